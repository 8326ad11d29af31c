/*
 * Applies item perks on the server by reacting to login, tooltip, anvil, damage, death, item-use
 * and projectile events. Perk data is read through WeaponRoller: perkLevel looks up one perk on
 * one stack, and armorPerkLevel adds that perk's levels over the armor slots and caps the sum at
 * 5. Incoming damage goes through a fixed pipeline: attacker weapon perks, then attacker armor,
 * then reactive armor, then defender armor, and void strike last. The processingPerks flag stops
 * the area hits made inside that pipeline from running it again. perkCooldowns limits how often
 * weapon perks can fire for each attacker.
 */
package com.fenbenia.arsenalroulette;

import com.fenbenia.arsenalroulette.registry.ModItems;
import com.fenbenia.arsenalroulette.util.WeaponRoller;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = "arsenalroulette")
public final class CommonEvents {
    /**
     * Key of a boolean in the player's persistent data. It is written only after the guidebook is
     * added, so a player whose inventory was full at login is offered the book again on a later
     * login.
     */
    private static final String STARTER_GUIDE_KEY = "arsenalroulette:starter_guidebook_given";

    private CommonEvents() {
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only a ServerPlayer continues, so the inventory and persistent data are changed only on
        // the server-side player.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        CompoundTag persistentData = player.getPersistentData();
        // CompoundTag.getBoolean returns false for a missing key, so a player who has never
        // received the book goes on to the gift.
        if (persistentData.getBoolean(STARTER_GUIDE_KEY)) {
            return;
        }

        ItemStack guidebook = new ItemStack(ModItems.GUIDEBOOK.get());
        // getFreeSlot and getSlotWithRemainingSpace both return -1 when nothing fits. canStore is
        // therefore true if there is an empty slot or a guidebook stack with room for one more.
        boolean canStore = player.getInventory().getFreeSlot() >= 0
                || player.getInventory().getSlotWithRemainingSpace(guidebook) >= 0;

        if (canStore) {
            // The flag is set only in this branch, so once the book has been stored the early
            // return above skips every later login.
            player.getInventory().add(guidebook);
            persistentData.putBoolean(STARTER_GUIDE_KEY, true);
            // The true argument shows the message in the action bar instead of chat.
            player.displayClientMessage(
                    Component.translatable("message.arsenalroulette.starter_guidebook")
                            .withStyle(ChatFormatting.GOLD),
                    true);
            return;
        }

        // No flag is written here, so the storage check runs again on every login until the player
        // has room.
        player.displayClientMessage(Component.translatable("message.arsenalroulette.no_inventory_space")
                .withStyle(ChatFormatting.RED), true);
    }

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        // Items without perks return an empty list and get no extra tooltip lines.
        List<WeaponRoller.AppliedPerk> perks = WeaponRoller.getPerks(event.getItemStack());
        if (perks.isEmpty()) {
            return;
        }

        // The header is added before the definition lookups, so it still appears when none of the
        // perk ids resolve to a definition.
        event.getToolTip().add(Component.literal("Arsenal Dungeons Perks").withStyle(ChatFormatting.DARK_PURPLE));
        for (WeaponRoller.AppliedPerk perk : perks) {
            // byId returns an Optional, so a perk whose id has no registered definition adds no
            // line at all.
            WeaponRoller.byId(perk.id()).ifPresent(definition -> {
                // roman spells only levels 1 to 3. A level-4 perk is shown as "Name 4".
                event.getToolTip().add(Component.literal(definition.name() + " " + roman(perk.level()))
                        .withStyle(ChatFormatting.LIGHT_PURPLE));
                // perkTooltipValue returns an empty string for ids it does not know, so those
                // perks get a name line but no detail line.
                String details = perkTooltipValue(perk.id(), perk.level());
                if (!details.isEmpty()) {
                    event.getToolTip().add(Component.literal(" ➥ " + details).withStyle(ChatFormatting.DARK_GRAY));
                }
            });
        }

        // This hint comes after the early return for empty perk lists, so it is shown only on a
        // perk book that carries at least one perk.
        if (WeaponRoller.isPerkBook(event.getItemStack())) {
            event.getToolTip().add(Component.literal("Use in an anvil with matching weapon or armor.")
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    @SubscribeEvent
    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        // Left slot is the item being upgraded and right slot is the perk book. Any other
        // right-slot item leaves the event alone.
        ItemStack target = event.getLeft();
        ItemStack book = event.getRight();
        if (target.isEmpty() || book.isEmpty() || !WeaponRoller.isPerkBook(book)) {
            return;
        }

        // applyBook writes into a copy, so the stack in the left slot stays unchanged until the
        // player takes the output.
        ItemStack output = target.copy();
        WeaponRoller.ApplyResult result = WeaponRoller.applyBook(output, book);
        // On failure no output, cost or material cost is set by this handler.
        if (!result.success()) {
            return;
        }

        event.setOutput(output);
        // The result costs three experience levels and uses up one item from the right slot.
        event.setCost(3L);
        event.setMaterialCost(1);
    }

    /**
     * Re-entrancy guard for onIncomingDamage. Perk effects such as swirling, shockwave, chain
     * reaction and burning call hurt on other entities, which fires the damage event again. While
     * this is true, those nested events return at once with their amount unchanged. It is one
     * static flag for all levels and threads.
     */
    private static boolean processingPerks = false;

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        // Client copies of entities get no perk processing, so random rolls, effects and cooldown
        // updates happen only on the server.
        if (victim.level().isClientSide) return;
        if (processingPerks) return;
        // The flag is set before any perk runs, and the finally block clears it even if a perk
        // throws.
        processingPerks = true;

        try {
            // Worked example at full victim health: base 10, critical_hit level 2 procs (×1.85)
            // giving 18.5, then cowardice 1 at full attacker health (×1.08) giving 19.98,
            // protection 1 (×0.92) giving about 18.38, then void_strike 1 (×1.25) giving about
            // 22.98.
            float amount = event.getAmount();
            Entity sourceEntity = event.getSource().getEntity();

            // Attacker perks need a living source that is not the victim. Self-inflicted damage
            // and damage with no entity skip them, but defender armor perks below still run.
            if (sourceEntity instanceof LivingEntity attacker && attacker != victim) {
                // Weapon perks run first, so attacker armor multiplies the weapon-boosted value.
                // Reactive armor sees the amount after both but cannot change it.
                amount = applyAttackerWeaponPerks(attacker, victim, amount);
                amount = applyAttackerArmorPerks(attacker, amount);
                applyReactiveArmorPerks(victim, attacker, amount);
            }

            // Defender armor runs for every incoming damage, including damage with no entity
            // source. Protection therefore scales the already boosted amount.
            amount = applyDefenderArmorPerks(victim, amount);

            if (sourceEntity instanceof LivingEntity attacker && attacker != victim) {
                // Void strike multiplies only after the defender perks have run. final_shout's
                // low-health check and the burning trigger therefore see the amount before this
                // boost.
                amount = applyVoidStrike(attacker, victim, amount);
            }

            // Negative totals are clamped to zero before they are written back to the event.
            event.setAmount(Math.max(0, amount));
        } finally {
            processingPerks = false;
        }
    }

    // ── Death Events ──

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide) return;

        // A successful barter cancels the death and returns, so kill perks never fire for a death
        // that was bartered away.
        if (checkDeathBarter(victim)) {
            event.setCanceled(true);
            return;
        }

        Entity source = event.getSource().getEntity();
        // Deaths with no living responsible entity, such as falls or lava, trigger no kill perks.
        if (!(source instanceof LivingEntity killer)) return;

        // Every kill perk reads the killer's main-hand item at the moment of death.
        applyExploding(victim, killer);
        applyRampaging(killer);
        applyRefreshment(killer);
    }

    // ── Item Use Events ──

    @SubscribeEvent
    public static void onItemUseFinish(LivingEntityUseItemEvent.Finish event) {
        if (event.getEntity().level().isClientSide) return;

        ItemStack used = event.getItem();
        // Only a drunk potion item counts. Water bottles are excluded, while a potion with no
        // contents component still passes.
        if (used.getItem() != Items.POTION) return;
        // The stack may have no potion contents component. get then returns null, and the water
        // check is skipped.
        PotionContents contents = used.get(DataComponents.POTION_CONTENTS);
        if (contents != null && contents.is(Potions.WATER)) return;

        LivingEntity user = event.getEntity();
        // Both potion perks are read from armor and run on every qualifying drink, one after the
        // other.
        applyPotionBarrier(user);
        applySurpriseGift(user);
    }

    // ── Projectile Events ──

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (event.getProjectile().level().isClientSide) return;
        // Projectiles without a living owner, such as those from dispensers, are never deflected.
        if (!(event.getProjectile().getOwner() instanceof LivingEntity shooter)) return;
        if (!(event.getRayTraceResult() instanceof EntityHitResult hit)) return;
        if (!(hit.getEntity() instanceof LivingEntity target)) return;
        // A projectile hitting its own owner is ignored. This also stops a reflected projectile
        // from being deflected again by the entity that reflected it.
        if (shooter == target) return;

        int deflect = armorPerkLevel(target, "deflect");
        if (deflect <= 0) return;
        // Chance is 0.08 + 0.06 × level. At level 2 a roll below 0.20 deflects. At the armor cap
        // of 5 the chance is 0.38.
        if (target.getRandom().nextFloat() >= 0.08F + deflect * 0.06F) return;

        // Cancelling the impact keeps the projectile alive and unharmed so it can be re-aimed
        // below.
        event.setCanceled(true);

        Projectile proj = event.getProjectile();
        // The aim is the normalized vector from the projectile to the shooter's feet. The y
        // component gets an extra 0.2 of lift, speed is 1.5 and inaccuracy 0.1.
        Vec3 reflectDir = proj.position().vectorTo(shooter.position()).normalize();
        proj.shoot(reflectDir.x, reflectDir.y + 0.2, reflectDir.z, 1.5F, 0.1F);
        // The deflector becomes the owner, so if the projectile hits the original shooter, that
        // hit counts as coming from the deflector.
        proj.setOwner(target);

        spawnParticleBurst(null, target, perkParticle("deflect"), 8, 0.4);
        target.level().playSound(null, target.blockPosition(), SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 1.0F, 1.5F);
    }

    // ── Death Barter ──

    private static boolean checkDeathBarter(LivingEntity entity) {
        if (!(entity instanceof ServerPlayer player)) return false;
        // Only a player whose health has already reached zero can barter. A death event fired with
        // health left does nothing here.
        if (player.getHealth() > 0) return false;

        int level = armorPerkLevel(player, "death_barter");
        if (level <= 0) return false;

        // Experience is the payment whenever the player has any total or any level. Fifty emeralds
        // are taken only when both are zero. With too few emeralds the method returns false and
        // the death goes ahead.
        if (player.totalExperience <= 0 && player.experienceLevel <= 0) {
            int emeralds = countEmeralds(player);
            if (emeralds < 50) return false;
            removeEmeralds(player, 50);
            player.displayClientMessage(Component.translatable("message.arsenalroulette.death_barter_emeralds")
                            .withStyle(ChatFormatting.GOLD),
                    true);
        } else {
            // Paying with experience clears all of it at once: total, level and bar progress,
            // whatever the amount.
            player.totalExperience = 0;
            player.experienceLevel = 0;
            player.experienceProgress = 0.0F;
            player.displayClientMessage(Component.translatable("message.arsenalroulette.death_barter_xp")
                            .withStyle(ChatFormatting.GOLD),
                    true);
        }

        // Revived health is 4 + 2 × level. Because armorPerkLevel caps at 5, this ranges from 6 at
        // level 1 to 14 at level 5.
        player.setHealth(4.0F + level * 2.0F);
        // Resistance amplifier 2 (Resistance III) lasts 100 ticks, and Regeneration II lasts 200
        // ticks, which is 5 and 10 seconds at 20 ticks per second.
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 100, 2));
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200, 1));

        player.level().playSound(null, player.blockPosition(), SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 1.0F, 1.0F);
        spawnParticleBurst(null, player, ParticleTypes.TOTEM_OF_UNDYING, 20, 0.8);

        // Keeps health above zero before the caller cancels the death.
        if (player.getHealth() <= 0) player.setHealth(1.0F);
        return true;
    }

    /**
     * Adds up emerald stacks over every slot of the inventory container, not only the hotbar and
     * main grid.
     */
    private static int countEmeralds(ServerPlayer player) {
        int count = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(Items.EMERALD)) {
                count += stack.getCount();
            }
        }
        return count;
    }

    /**
     * Takes emeralds from slots in index order and stops once the amount is met. For example,
     * stacks of 30 then 64 lose all 30, and then 20 from the second. The caller has already
     * checked that enough exist.
     */
    private static void removeEmeralds(ServerPlayer player, int amount) {
        int remaining = amount;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(Items.EMERALD)) {
                int toRemove = Math.min(remaining, stack.getCount());
                stack.shrink(toRemove);
                remaining -= toRemove;
                if (remaining <= 0) break;
            }
        }
    }

    // ── Attacker Weapon Perks ──

    private static float applyAttackerWeaponPerks(LivingEntity attacker, LivingEntity victim, float amount) {
        // The main-hand item supplies the perks even when the damage came from a projectile the
        // attacker owns.
        ItemStack weapon = attacker.getMainHandItem();

        long gameTime = attacker.level().getGameTime();
        Long lastProc = perkCooldowns.get(attacker.getUUID());
        // All weapon perks are skipped within 6 ticks of the last time they ran for this attacker.
        // For example, after a run at tick 100, a hit at tick 104 keeps its amount unchanged and
        // one at tick 106 runs the perks again. The timestamp is updated only when the perks run.
        if (lastProc != null && gameTime - lastProc < PERK_COOLDOWN_TICKS) {
            return amount;
        }
        // Ended windows are dropped, so the map holds only recent attackers.
        perkCooldowns.values().removeIf(last -> gameTime - last >= PERK_COOLDOWN_TICKS);
        // Keyed by UUID, so the entry follows the entity even across different hit targets.
        perkCooldowns.put(attacker.getUUID(), gameTime);

        // Committed runs first, so the crit and echo multipliers below scale its boosted value.
        amount = applyCommitted(attacker, victim, amount);

        int crit = perkLevel(weapon, "critical_hit");
        // Chance is 0.10 + 0.08 × level and the multiplier is 1.35 + 0.25 × level. At level 2 that
        // is a 26% chance to multiply by 1.85.
        if (crit > 0 && attacker.getRandom().nextFloat() < (0.10F + crit * 0.08F)) {
            amount *= (1.35F + crit * 0.25F);
            spawnParticleBurst(attacker, victim, perkParticle("critical_hit"), 12, 0.5);
            attacker.level().playSound(null, victim.blockPosition(), SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.PLAYERS, 1.0F, 1.2F);
        }

        int echo = perkLevel(weapon, "echo");
        if (echo > 0 && attacker.getRandom().nextFloat() < (0.08F + echo * 0.06F)) {
            // Echo adds a share of the current amount. At level 1, 10 becomes 10 + 10 × 0.40 = 14
            // with a 14% chance.
            amount += amount * (0.30F + echo * 0.10F);
            spawnParticleBurst(attacker, victim, perkParticle("echo"), 8, 0.4);
            attacker.level().playSound(null, victim.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 0.6F, 0.9F + echo * 0.15F);
        }

        // Each helper returns at once when the perk is absent and perkLevel gives 0.
        applyWeakening(victim, perkLevel(weapon, "weakening"));
        applyStunning(victim, perkLevel(weapon, "stunning"), attacker);
        applyFreezing(victim, perkLevel(weapon, "freezing"));
        applyGravity(victim, perkLevel(weapon, "gravity"));
        applyThundering(attacker, victim, perkLevel(weapon, "thundering"));

        int poisonLevel = perkLevel(weapon, "poison_cloud");
        if (poisonLevel > 0 && attacker.getRandom().nextFloat() < (0.14F + poisonLevel * 0.08F)) {
            // Duration is 70 + 35 × level ticks at amplifier level - 1. Level 2 gives Poison II
            // for 140 ticks. The attacker is passed as the effect source.
            victim.addEffect(new MobEffectInstance(MobEffects.POISON, 70 + poisonLevel * 35, Math.max(0, poisonLevel - 1)), attacker);
            spawnPoisonCloud(victim, attacker);
            attacker.level().playSound(null, victim.blockPosition(), SoundEvents.SPIDER_HURT, SoundSource.PLAYERS, 0.5F, 0.7F + poisonLevel * 0.15F);
        }

        int fireLevel = perkLevel(weapon, "fire_trail");
        if (fireLevel > 0 && attacker.getRandom().nextFloat() < (0.18F + fireLevel * 0.12F)) {
            // The fire duration is 2 + level seconds.
            victim.igniteForSeconds(2 + fireLevel);
            spawnParticleBurst(attacker, victim, perkParticle("fire_trail"), 10, 0.6);
            attacker.level().playSound(null, victim.blockPosition(), SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 0.5F, 1.3F);
        }

        int swirling = perkLevel(weapon, "swirling");
        if (swirling > 0) {
            // Swirling and shockwave have no overall chance here. Each target inside the area
            // rolls its own chance instead.
            applySwirlingDamage(attacker, swirling);
        }

        int shockwave = perkLevel(weapon, "shockwave");
        if (shockwave > 0) {
            applyShockwaveDamage(attacker, shockwave);
        }

        int radiance = perkLevel(weapon, "radiance");
        if (radiance > 0 && attacker.getRandom().nextFloat() < (0.10F + radiance * 0.07F)) {
            // Radiance heals the attacker a flat 1 + level health, independent of the damage
            // dealt.
            attacker.heal(1.0F + radiance);
            spawnRadianceEffect(attacker);
            attacker.level().playSound(null, attacker.blockPosition(), SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 0.6F, 1.1F + radiance * 0.10F);
        }

        int leeching = perkLevel(weapon, "leeching");
        if (leeching > 0) {
            // The heal is a share of the amount after committed, crit and echo, floored at 0.25.
            // At level 1 (7%), 10 damage heals 0.7 and 3 damage heals 0.25 instead of 0.21.
            float heal = Math.max(0.25F, amount * (0.04F + leeching * 0.03F));
            attacker.heal(heal);
            spawnLeechingEffect(attacker);
        }

        int chainReaction = perkLevel(weapon, "chain_reaction");
        // Chain reaction rolls 0.06 + 0.04 × level once per hit and then damages every nearby
        // target with no further roll.
        if (chainReaction > 0 && attacker.getRandom().nextFloat() < (0.06F + chainReaction * 0.04F)) {
            applyChainReaction(victim, chainReaction, attacker);
        }

        // Synergies can raise the amount again after leeching has already used the earlier value.
        amount = applyWeaponSynergies(attacker, victim, amount, weapon);
        // Weapon-type visuals play on every hit that gets past the cooldown, whether or not any
        // perk fired.
        spawnWeaponAttackEffect(attacker, victim, weapon);
        return amount;
    }

    private static float applyWeaponSynergies(LivingEntity attacker, LivingEntity victim, float amount, ItemStack weapon) {
        boolean hasCommitted = perkLevel(weapon, "committed") > 0;
        boolean hasCritical = perkLevel(weapon, "critical_hit") > 0;
        boolean hasPoison = perkLevel(weapon, "poison_cloud") > 0;
        boolean hasWeakening = perkLevel(weapon, "weakening") > 0;

        // This extra ×1.25 needs both perks present but rolls on its own 12%, independent of
        // whether the critical hit itself fired.
        if (hasCommitted && hasCritical && attacker.getRandom().nextFloat() < 0.12F) {
            amount *= 1.25F;
            spawnParticleBurst(attacker, victim, ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, 1.0f, 0.5f, 0.0f), 6, 0.3);
        }
        if (hasPoison && hasWeakening) {
            if (!victim.hasEffect(MobEffects.WEAKNESS)) {
                victim.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 60, 0));
                attacker.level().playSound(null, victim.blockPosition(), SoundEvents.WITHER_SKELETON_HURT, SoundSource.PLAYERS, 0.4F, 0.7F);
            }
        }
        return amount;
    }

    private static float applyCommitted(LivingEntity attacker, LivingEntity victim, float amount) {
        int level = perkLevel(attacker.getMainHandItem(), "committed");
        if (level <= 0) return amount;

        if (victim.getHealth() < victim.getMaxHealth()) {
            // The bonus grows with the victim's missing health before this hit. At 10 of 20 health
            // and level 2, the ratio is 0.5 and the multiplier is 1 + 0.5 × 0.5 × 2 = 1.5. A
            // victim at full health takes no bonus.
            float missingRatio = 1.0f - (victim.getHealth() / victim.getMaxHealth());
            amount *= (1.0f + missingRatio * 0.5f * level);
            spawnParticleBurst(attacker, victim, perkParticle("committed"), 6 + level * 2, 0.35);
            attacker.level().playSound(null, victim.blockPosition(), SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.PLAYERS, 0.45F, 0.75F + level * 0.12F);
        }
        return amount;
    }

    private static void applyWeakening(LivingEntity victim, int level) {
        if (level <= 0) return;
        victim.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100 + level * 40, Math.max(0, level - 1)));
        spawnParticleBurst(null, victim, perkParticle("weakening"), 6 + level * 2, 0.45);
        victim.level().playSound(null, victim.blockPosition(), SoundEvents.WITHER_HURT, SoundSource.PLAYERS, 0.35F, 1.4F);
    }

    private static void applyStunning(LivingEntity victim, int level, Entity attacker) {
        // The chance is 0.08 + 0.06 × level. On success, Slowness V and Weakness V last 40 + 20 ×
        // level ticks.
        if (level <= 0 || victim.getRandom().nextFloat() >= (0.08F + level * 0.06F)) return;
        victim.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40 + level * 20, 4));
        victim.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 40 + level * 20, 4));
        spawnParticleBurst(null, victim, perkParticle("stunning"), 8, 0.3);
        victim.level().playSound(null, victim.blockPosition(), SoundEvents.PLAYER_ATTACK_NODAMAGE, SoundSource.PLAYERS, 0.7F, 0.6F);
    }

    private static void applyFreezing(LivingEntity victim, int level) {
        if (level <= 0) return;
        // Freezing has no roll. Slowness and Mining Fatigue both last 80 + 40 × level ticks with
        // amplifier level - 1.
        victim.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80 + level * 40, Math.max(0, level - 1)));
        victim.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 80 + level * 40, Math.max(0, level - 1)));
        spawnParticleBurst(null, victim, perkParticle("freezing"), 6, 0.3);
        victim.level().playSound(null, victim.blockPosition(), SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 0.4F, 1.6F + level * 0.1F);
    }

    private static void applyGravity(LivingEntity victim, int level) {
        if (level <= 0) return;
        victim.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 10 + level * 5, 0));
        // vectorTo a point 1.5 blocks straight up sets the velocity to (0, 1.5, 0) and replaces
        // any horizontal motion. hurtMarked makes the server send the new motion to clients.
        victim.setDeltaMovement(victim.position().vectorTo(new Vec3(victim.getX(), victim.getY() + 1.5, victim.getZ())));
        victim.hurtMarked = true;
        spawnParticleBurst(null, victim, perkParticle("gravity"), 8, 0.4);
        victim.level().playSound(null, victim.blockPosition(), SoundEvents.SHULKER_BULLET_HIT, SoundSource.PLAYERS, 0.6F, 0.7F);
    }

    private static void applyThundering(LivingEntity attacker, LivingEntity victim, int level) {
        // The chance is 0.04 + 0.06 × level, so level 1 strikes 10% of the time.
        if (level <= 0 || attacker.getRandom().nextFloat() >= (0.04F + level * 0.06F)) return;

        // The cast relies on onIncomingDamage having already returned for client-side levels.
        ServerLevel serverLevel = (ServerLevel) victim.level();
        serverLevel.sendParticles(
                ParticleTypes.ELECTRIC_SPARK,
                victim.getX(),
                victim.getY() + victim.getBbHeight() * 0.55D,
                victim.getZ(),
                18 + level * 6,
                0.35D,
                0.45D,
                0.35D,
                0.08D
        );
        LightningBolt lightning = EntityType.LIGHTNING_BOLT.create(serverLevel);
        if (lightning != null) {
            lightning.moveTo(victim.getX(), victim.getY(), victim.getZ());
            // Only a server player is recorded as the bolt's cause. Bolts from mob attackers have
            // no cause.
            lightning.setCause(attacker instanceof ServerPlayer sp ? sp : null);
            serverLevel.addFreshEntity(lightning);
        }
    }

    private static void applySwirlingDamage(LivingEntity attacker, int level) {
        // The area is the attacker's box grown by 2 blocks, and the original victim is not
        // excluded. Nested hurt calls meet processingPerks set to true, so they get no perks of
        // their own.
        var area = attacker.getBoundingBox().inflate(2.0);
        var targets = attacker.level().getEntitiesOfClass(LivingEntity.class, area,
            e -> e != attacker && e.isAlive());
        boolean hit = false;
        for (LivingEntity target : targets) {
            if (attacker.getRandom().nextFloat() < (0.30F + level * 0.10F)) {
                // Each target rolls 0.30 + 0.10 × level on its own and takes 2 + level mob-attack
                // damage from the attacker.
                target.hurt(attacker.damageSources().mobAttack(attacker), 2.0F + level);
                spawnParticleBurst(attacker, target, perkParticle("swirling"), 6, 0.3);
                hit = true;
            }
        }
        if (hit) {
            spawnParticleBurst(null, attacker, ParticleTypes.SWEEP_ATTACK, 3 + level, 0.75);
            attacker.level().playSound(null, attacker.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 0.7F, 1.35F);
        }
    }

    private static void applyShockwaveDamage(LivingEntity attacker, int level) {
        // Wider than swirling, at 3 blocks. The chance is 0.25 + 0.10 × level per target and the
        // damage is 3 + level.
        var area = attacker.getBoundingBox().inflate(3.0);
        var targets = attacker.level().getEntitiesOfClass(LivingEntity.class, area,
            e -> e != attacker && e.isAlive());
        boolean hit = false;
        for (LivingEntity target : targets) {
            if (attacker.getRandom().nextFloat() < (0.25F + level * 0.10F)) {
                target.hurt(attacker.damageSources().mobAttack(attacker), 3.0F + level);
                spawnParticleBurst(attacker, target, perkParticle("shockwave"), 6, 0.5);
                hit = true;
            }
        }
        if (hit) {
            spawnParticleBurst(null, attacker, ParticleTypes.GUST, 5 + level * 2, 0.8);
            attacker.level().playSound(null, attacker.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 0.45F, 1.55F);
        }
    }

    private static void applyChainReaction(LivingEntity victim, int level, LivingEntity attacker) {
        // The area is centred on the victim, and both the victim and the attacker are excluded.
        // Damage comes from an explosion source credited to the victim, 3 + 2 × level, for example
        // 7 at level 2.
        var area = victim.getBoundingBox().inflate(3.0);
        var targets = victim.level().getEntitiesOfClass(LivingEntity.class, area,
            e -> e != victim && e != attacker && e.isAlive());
        for (LivingEntity target : targets) {
            target.hurt(victim.damageSources().explosion(victim, victim), 3.0F + level * 2.0F);
            spawnParticleBurst(victim, target, perkParticle("chain_reaction"), 10 + level * 3, 0.45);
            spawnParticleBurst(null, target, ParticleTypes.ELECTRIC_SPARK, 8 + level * 2, 0.35);
        }
        spawnParticleBurst(null, victim, ParticleTypes.EXPLOSION_EMITTER, 15 + level * 4, 0.8);
        victim.level().playSound(null, victim.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 1.0F, 0.95F + level * 0.08F);
    }

    // ── Kill Perks ──

    private static void applyExploding(LivingEntity victim, LivingEntity killer) {
        ItemStack weapon = killer.getMainHandItem();
        int level = perkLevel(weapon, "exploding");
        if (level <= 0) return;
        spawnParticleBurst(null, victim, perkParticle("exploding"), 20, 1.0);
        killer.level().playSound(null, victim.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 1.0F, 1.2F);

        var area = victim.getBoundingBox().inflate(2.5);
        // Targets within 2.5 blocks of the corpse take 3 + 2 × level damage and burn for 1 + 0.5 ×
        // level seconds. These hurt calls fire the damage event again, which applies perks to them
        // only if processingPerks is false at that moment.
        var targets = victim.level().getEntitiesOfClass(LivingEntity.class, area,
            e -> e != killer && e != victim && e.isAlive());
        for (LivingEntity target : targets) {
            target.hurt(killer.damageSources().mobAttack(killer), 3.0F + level * 2.0F);
            target.igniteForSeconds(1 + level * 0.5F);
        }
    }

    private static void applyRampaging(LivingEntity killer) {
        int level = perkLevel(killer.getMainHandItem(), "rampaging");
        if (level <= 0) return;
        // Speed and Haste last 100 + 40 × level ticks with amplifier level - 1. Level 2 gives
        // Speed II and Haste II for 180 ticks.
        killer.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 100 + level * 40, level - 1));
        killer.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 100 + level * 40, level - 1));
        spawnParticleBurst(null, killer, perkParticle("rampaging"), 10, 0.5);
        killer.level().playSound(null, killer.blockPosition(), SoundEvents.PLAYER_SPLASH, SoundSource.PLAYERS, 0.5F, 1.6F);
    }

    private static void applyRefreshment(LivingEntity killer) {
        if (!(killer instanceof ServerPlayer player)) return;
        int level = perkLevel(player.getMainHandItem(), "refreshment");
        if (level <= 0) return;
        // The chance is 0.20 + 0.15 × level, so 50% at level 2. The weapon level is not capped
        // here, so level 6 or above always succeeds.
        if (player.getRandom().nextFloat() >= (0.20F + level * 0.15F)) return;
        // Only the item cooldowns of these three items are cleared. Other cooldowns stay.
        player.getCooldowns().removeCooldown(Items.POTION);
        player.getCooldowns().removeCooldown(Items.HONEY_BOTTLE);
        player.getCooldowns().removeCooldown(Items.MILK_BUCKET);
        spawnParticleBurst(null, player, perkParticle("refreshment"), 12 + level * 3, 0.45);
        player.level().playSound(null, player.blockPosition(), SoundEvents.BOTTLE_FILL, SoundSource.PLAYERS, 0.6F, 1.65F);
    }

    private static float applyVoidStrike(LivingEntity attacker, LivingEntity victim, float amount) {
        int level = perkLevel(attacker.getMainHandItem(), "void_strike");
        if (level <= 0) return amount;
        // Level 2 multiplies the damage by 1.5. There is no roll, so it applies on every hit from
        // a living attacker, even when weapon perks were skipped by the cooldown.
        float multiplier = 1.0f + level * 0.25f;
        spawnParticleBurst(attacker, victim, ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, 0.4f, 0.2f, 0.7f), 8, 0.4);
        attacker.level().playSound(null, victim.blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.8F, 0.7F);
        return amount * multiplier;
    }

    // ── Attacker Armor Perks ──

    private static float applyAttackerArmorPerks(LivingEntity attacker, float amount) {
        int cowardice = armorPerkLevel(attacker, "cowardice");
        // Applies only while the attacker is within 0.25 health of its maximum, in effect at full
        // health. Each level adds 8%.
        if (cowardice > 0 && attacker.getHealth() > attacker.getMaxHealth() - 0.25F) {
            amount *= (1.0F + cowardice * 0.08F);
            spawnParticleBurst(null, attacker, perkParticle("cowardice"), 5 + cowardice * 2, 0.35);
        }

        int swiftfooted = armorPerkLevel(attacker, "swiftfooted");
        if (swiftfooted > 0) {
            // Speed is refreshed for 40 ticks on each hit. The tickCount modulo 10 check limits
            // particles and sound to hits that land on every tenth tick of the attacker's life.
            attacker.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 40, swiftfooted - 1));
            if (attacker.tickCount % 10 == 0) {
                spawnParticleBurst(null, attacker, perkParticle("swiftfooted"), 4 + swiftfooted, 0.25);
                attacker.level().playSound(null, attacker.blockPosition(), SoundEvents.SOUL_ESCAPE.value(), SoundSource.PLAYERS, 0.25F, 1.6F);
            }
        }
        return amount;
    }

    // ── Defender Armor Perks ──

    private static float applyDefenderArmorPerks(LivingEntity defender, float amount) {
        int protection = armorPerkLevel(defender, "protection");
        if (protection > 0) {
            // Each protection level removes 8% of the damage, with the factor floored at 0.55.
            // Level 3 multiplies by 0.76.
            amount *= Math.max(0.55F, 1.0F - protection * 0.08F);
            spawnParticleBurst(null, defender, perkParticle("protection"), 5 + protection * 2, 0.4);
            defender.level().playSound(null, defender.blockPosition(), SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 0.35F, 1.2F);
        }

        int finalShout = armorPerkLevel(defender, "final_shout");
        // Triggers when the health left after this hit would be at most 35% of max. With 20 max
        // health, 12 health taking 6 leaves 6, which is at or below 7, so it fires. No effect is
        // removed beforehand, so the buffs are reapplied on each qualifying hit.
        if (finalShout > 0 && (defender.getHealth() - amount) <= (defender.getMaxHealth() * 0.35F)) {
            defender.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 80 + finalShout * 35, Math.max(0, finalShout - 1)));
            defender.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 80 + finalShout * 30, 0));
            spawnParticleBurst(null, defender, perkParticle("final_shout"), 8, 0.5);
            defender.level().playSound(null, defender.blockPosition(), SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 0.7F, 1.2F);
        }

        // Burning retaliation needs damage still above zero after protection.
        if (amount > 0) {
            applyBurning(defender);
        }

        return amount;
    }

    private static void applyBurning(LivingEntity defender) {
        int level = armorPerkLevel(defender, "burning");
        if (level <= 0) return;

        var area = defender.getBoundingBox().inflate(1.5);
        // The filter keeps living entities within 1.5 blocks whose last-hurt-by mob is the
        // defender, that is, entities the defender itself most recently damaged.
        var attackers = defender.level().getEntitiesOfClass(LivingEntity.class, area,
            e -> e != defender && e.isAlive() && e.getLastHurtByMob() == defender);
        for (LivingEntity attacker : attackers) {
            if (defender.getRandom().nextFloat() < (0.20F + level * 0.10F)) {
                // Each match rolls 0.20 + 0.10 × level on its own. A hit deals 1 + level thorns
                // damage and sets it burning for 1 + 0.5 × level seconds.
                attacker.hurt(defender.damageSources().thorns(defender), 1.0F + level);
                attacker.igniteForSeconds(1 + level * 0.5F);
                spawnParticleBurst(null, attacker, perkParticle("burning"), 6, 0.3);
                defender.level().playSound(null, attacker.blockPosition(), SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 0.35F, 1.6F);
            }
        }
    }

    // ── Reactive Armor Perks ──

    private static void applyReactiveArmorPerks(LivingEntity defender, LivingEntity attacker, float amount) {
        int chilling = armorPerkLevel(defender, "chilling");
        // The chance is 0.18 + 0.08 × level. Slowness on the attacker lasts 70 + 30 × level ticks
        // and is credited to the defender.
        if (chilling > 0 && defender.getRandom().nextFloat() < (0.18F + chilling * 0.08F)) {
            attacker.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 70 + chilling * 30, Math.max(0, chilling - 1)), defender);
            spawnParticleBurst(null, attacker, perkParticle("chilling"), 6, 0.3);
            defender.level().playSound(null, attacker.blockPosition(), SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 0.4F, 1.8F + chilling * 0.1F);
        }

        int snowball = armorPerkLevel(defender, "snowball");
        if (snowball > 0 && defender.getRandom().nextFloat() < (0.12F + snowball * 0.08F)) {
            attacker.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 60 + snowball * 30, Math.max(0, snowball - 1)), defender);
            if (defender.level() instanceof ServerLevel serverLevel) {
                // The snowball is created with the defender as its owner, aimed from eye to eye
                // with 0.1 of extra lift. Its impact goes through onProjectileImpact, where the
                // attacker's deflect perk may send it back.
                Snowball snowballEntity = new Snowball(serverLevel, defender);
                Vec3 to = attacker.getEyePosition();
                Vec3 from = defender.getEyePosition();
                Vec3 dir = to.subtract(from).normalize();
                snowballEntity.shoot(dir.x, dir.y + 0.1, dir.z, 1.5F, 0.2F);
                serverLevel.addFreshEntity(snowballEntity);
                serverLevel.sendParticles(ParticleTypes.SNOWFLAKE, defender.getX(), defender.getEyeY(), defender.getZ(), 8 + snowball * 4, 0.25, 0.20, 0.25, 0.03);
                serverLevel.sendParticles(ParticleTypes.ITEM_SNOWBALL, attacker.getX(), attacker.getY() + attacker.getBbHeight() * 0.5, attacker.getZ(), 10 + snowball * 4, 0.35, 0.35, 0.35, 0.06);
            }
            defender.level().playSound(null, defender.blockPosition(), SoundEvents.SNOWBALL_THROW, SoundSource.PLAYERS, 0.8F, 1.2F);
            defender.level().playSound(null, attacker.blockPosition(), SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 0.35F, 1.8F);
        }
    }

    // ── Potion Perks ──

    private static void applyPotionBarrier(LivingEntity user) {
        int level = armorPerkLevel(user, "potion_barrier");
        if (level <= 0) return;
        // The amplifier equals the level, so level 1 already gives Resistance II for 100 ticks.
        // From level 4 the amplifier gives Resistance V or higher, which cancels all damage that
        // Resistance reduces.
        user.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 60 + level * 40, level));
        spawnParticleBurst(null, user, perkParticle("potion_barrier"), 10, 0.6);
        user.level().playSound(null, user.blockPosition(), SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 0.6F, 1.4F);
    }

    private static void applySurpriseGift(LivingEntity user) {
        int level = armorPerkLevel(user, "surprise_gift");
        if (level <= 0 || !(user instanceof ServerPlayer player)) return;
        // The chance is 0.20 + 0.10 × level, so 40% at level 2.
        if (player.getRandom().nextFloat() >= (0.20F + level * 0.10F)) return;

        // The same roll picks both the item and its contents. Roll 4 is always a splash Fire
        // Resistance, roll 5 always a lingering Regeneration, and every other roll a drinkable
        // potion.
        int roll = player.getRandom().nextInt(8);
        ItemStack potion = switch (roll) {
            case 0 -> new ItemStack(Items.POTION, 1);
            case 1 -> new ItemStack(Items.POTION, 1);
            case 2 -> new ItemStack(Items.POTION, 1);
            case 3 -> new ItemStack(Items.POTION, 1);
            case 4 -> new ItemStack(Items.SPLASH_POTION, 1);
            case 5 -> new ItemStack(Items.LINGERING_POTION, 1);
            default -> new ItemStack(Items.POTION, 1);
        };
        applySurpriseGiftEffect(potion, roll, level, player);

        // The gift is dropped as an item one block above the player instead of being put into the
        // inventory.
        ItemEntity drop = new ItemEntity(player.level(), player.getX(), player.getY() + 1.0, player.getZ(), potion);
        player.level().addFreshEntity(drop);
        spawnParticleBurst(null, player, perkParticle("surprise_gift"), 8, 0.4);
        player.level().playSound(null, player.blockPosition(), SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.55F, 1.45F);
    }

    private static void applySurpriseGiftEffect(ItemStack potion, int roll, int level, ServerPlayer player) {
        Holder<Potion> potionHolder = switch (roll) {
            case 0 -> Potions.SWIFTNESS;
            case 1 -> Potions.HEALING;
            case 2 -> Potions.STRENGTH;
            case 3 -> Potions.LEAPING;
            case 4 -> Potions.FIRE_RESISTANCE;
            case 5 -> Potions.REGENERATION;
            case 6 -> Potions.WATER_BREATHING;
            default -> Potions.NIGHT_VISION;
        };
        // The chosen potion is written into the stack's potion-contents component, which gives it
        // its effect.
        potion.set(DataComponents.POTION_CONTENTS, new PotionContents(potionHolder));
    }

    // ── Helper Methods ──

    private static void spawnPoisonCloud(LivingEntity victim, LivingEntity attacker) {
        if (!(victim.level() instanceof ServerLevel serverLevel)) return;
        var area = victim.getBoundingBox().inflate(1.5);
        var targets = victim.level().getEntitiesOfClass(LivingEntity.class, area,
            e -> e != victim && e != attacker && e.isAlive());
        for (LivingEntity target : targets) {
            target.addEffect(new MobEffectInstance(MobEffects.POISON, 60, 0));
        }
        spawnParticleBurst(null, victim, ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, 0.1f, 0.8f, 0.1f), 15, 0.6);
        serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER, victim.getX(), victim.getY() + 0.5, victim.getZ(), 6, 0.5, 0.3, 0.5, 0.05);
    }

    private static void spawnRadianceEffect(LivingEntity entity) {
        if (!(entity.level() instanceof ServerLevel serverLevel)) return;
        spawnParticleBurst(null, entity, perkParticle("radiance"), 10, 0.5);
        serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER, entity.getX(), entity.getY() + 0.5, entity.getZ(), 8, 0.5, 0.3, 0.5, 0.08);
    }

    private static void spawnLeechingEffect(LivingEntity entity) {
        if (!(entity.level() instanceof ServerLevel serverLevel)) return;
        spawnParticleBurst(null, entity, perkParticle("leeching"), 6, 0.4);
    }

    private static void spawnParticleBurst(LivingEntity source, LivingEntity target, ParticleOptions particle, int count, double spread) {
        if (!(target.level() instanceof ServerLevel serverLevel)) return;
        // Particles are centred at the target's mid-height with the same spread on every axis and
        // speed 0.05. Nothing is sent for client-side levels.
        serverLevel.sendParticles(particle, target.getX(), target.getY() + target.getBbHeight() / 2.0F, target.getZ(), count, spread, spread, spread, 0.05);
    }

    /**
     * Six ticks is 0.3 seconds at 20 ticks per second. Entries store the game time of the
     * attacker's level when weapon perks last ran, and stale entries are pruned in
     * applyAttackerWeaponPerks.
     */
    private static final long PERK_COOLDOWN_TICKS = 6;
    private static final Map<UUID, Long> perkCooldowns = new ConcurrentHashMap<>();

    private static void spawnWeaponAttackEffect(LivingEntity attacker, LivingEntity victim, ItemStack weapon) {
        if (!(attacker.level() instanceof ServerLevel serverLevel)) return;
        String type = weaponTypeTag(weapon);

        // This is the horizontal direction from attacker to victim, normalized. When the two
        // overlap to within 0.01 it defaults to +Z, which avoids dividing by near zero.
        double dx = victim.getX() - attacker.getX();
        double dz = victim.getZ() - attacker.getZ();
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len > 0.01) { dx /= len; dz /= len; } else { dx = 0; dz = 1.0; }
        // atan2(-dx, dz) in degrees gives yaw 0 facing +Z. For example, dx = 1 and dz = 0 gives
        // atan2(-1, 0) = -90.
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));

        switch (type) {
            case "sword" -> {
                double px = victim.getX();
                double py = victim.getY() + victim.getBbHeight() * 0.5;
                double pz = victim.getZ();
                for (int i = 0; i < 4; i++) {
                    // Four sweep particles sit 0.6 blocks from the victim's centre, at yaw offsets
                    // of -20, -7, 6 and 19 degrees.
                    double angle = Math.toRadians(yaw - 20 + i * 13);
                    double sx = Math.sin(angle) * 0.6;
                    double sz = Math.cos(angle) * 0.6;
                    serverLevel.sendParticles(ParticleTypes.SWEEP_ATTACK, px + sx, py, pz + sz, 1, 0, 0, 0, 0.01);
                }
                serverLevel.playSound(null, victim.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 0.6F, 1.1F);
            }
            case "axe" -> {
                serverLevel.sendParticles(ParticleTypes.CRIT, victim.getX(), victim.getY() + victim.getBbHeight() * 0.5, victim.getZ(), 8, 0.25, 0.20, 0.25, 0.15);
                serverLevel.sendParticles(ParticleTypes.SMALL_GUST, victim.getX(), victim.getY() + victim.getBbHeight() * 0.3, victim.getZ(), 3, 0.30, 0.10, 0.30, 0.02);
                serverLevel.playSound(null, victim.blockPosition(), SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.PLAYERS, 0.7F, 0.7F);
            }
            case "pickaxe" -> {
                serverLevel.sendParticles(ParticleTypes.END_ROD, victim.getX(), victim.getY() + victim.getBbHeight() * 0.5, victim.getZ(), 6, 0.15, 0.15, 0.15, 0.04);
                serverLevel.playSound(null, victim.blockPosition(), SoundEvents.STONE_BREAK, SoundSource.PLAYERS, 0.5F, 1.3F);
            }
            case "shovel" -> {
                serverLevel.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, victim.getX(), victim.getY() + victim.getBbHeight() * 0.3, victim.getZ(), 5, 0.20, 0.10, 0.20, 0.01);
                serverLevel.playSound(null, victim.blockPosition(), SoundEvents.SAND_BREAK, SoundSource.PLAYERS, 0.5F, 1.1F);
            }
            case "hoe" -> {
                serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER, victim.getX(), victim.getY() + victim.getBbHeight() * 0.5, victim.getZ(), 5, 0.20, 0.15, 0.20, 0.04);
                serverLevel.playSound(null, victim.blockPosition(), SoundEvents.NOTE_BLOCK_HARP.value(), SoundSource.PLAYERS, 0.4F, 1.6F);
            }
            case "bow" -> {
                serverLevel.sendParticles(ParticleTypes.GUST, victim.getX(), victim.getY() + victim.getBbHeight() * 0.5, victim.getZ(), 4, 0.1, 0.1, 0.1, 0.02);
                serverLevel.playSound(null, victim.blockPosition(), SoundEvents.ARROW_HIT, SoundSource.PLAYERS, 0.6F, 1.0F);
            }
            case "crossbow" -> {
                serverLevel.sendParticles(ParticleTypes.SMOKE, victim.getX(), victim.getY() + victim.getBbHeight() * 0.5, victim.getZ(), 6, 0.20, 0.10, 0.20, 0.01);
                serverLevel.playSound(null, victim.blockPosition(), SoundEvents.CROSSBOW_HIT, SoundSource.PLAYERS, 0.6F, 1.0F);
            }
            case "trident" -> {
                serverLevel.sendParticles(ParticleTypes.DRIPPING_WATER, victim.getX(), victim.getY() + victim.getBbHeight() * 0.5, victim.getZ(), 8, 0.20, 0.20, 0.20, 0.05);
                serverLevel.sendParticles(ParticleTypes.GLOW, victim.getX(), victim.getY() + victim.getBbHeight() * 0.5, victim.getZ(), 4, 0.15, 0.15, 0.15, 0.02);
                serverLevel.playSound(null, victim.blockPosition(), SoundEvents.TRIDENT_HIT, SoundSource.PLAYERS, 0.7F, 1.2F);
            }
            case "mace" -> {
                serverLevel.sendParticles(ParticleTypes.EXPLOSION, victim.getX(), victim.getY() + victim.getBbHeight() * 0.3, victim.getZ(), 3, 0.3, 0.1, 0.3, 0.02);
                serverLevel.sendParticles(ParticleTypes.SMALL_GUST, victim.getX(), victim.getY() + victim.getBbHeight() * 0.5, victim.getZ(), 6, 0.3, 0.15, 0.3, 0.04);
                serverLevel.playSound(null, victim.blockPosition(), SoundEvents.MACE_SMASH_AIR, SoundSource.PLAYERS, 0.8F, 1.0F);
            }
            default -> {
                serverLevel.sendParticles(ParticleTypes.CRIT, victim.getX(), victim.getY() + victim.getBbHeight() * 0.5, victim.getZ(), 5, 0.20, 0.15, 0.20, 0.05);
                serverLevel.playSound(null, victim.blockPosition(), SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.PLAYERS, 0.5F, 1.0F);
            }
        }
    }

    /**
     * Checks run in this order and the first matching item class wins. An empty hand or any other
     * item returns "other", which selects the default visuals.
     */
    private static String weaponTypeTag(ItemStack stack) {
        if (stack.getItem() instanceof SwordItem) return "sword";
        if (stack.getItem() instanceof AxeItem) return "axe";
        if (stack.getItem() instanceof PickaxeItem) return "pickaxe";
        if (stack.getItem() instanceof ShovelItem) return "shovel";
        if (stack.getItem() instanceof HoeItem) return "hoe";
        if (stack.getItem() instanceof BowItem) return "bow";
        if (stack.getItem() instanceof CrossbowItem) return "crossbow";
        if (stack.getItem() instanceof TridentItem) return "trident";
        if (stack.getItem() instanceof MaceItem) return "mace";
        return "other";
    }

    /**
     * Sums the perk over all armor slots, then caps the result at 5. A helmet at 2, a chestplate
     * at 3 and boots at 2 give 7, which becomes 5.
     */
    private static int armorPerkLevel(LivingEntity entity, String id) {
        int total = 0;
        for (ItemStack stack : entity.getArmorSlots()) {
            total += perkLevel(stack, id);
        }
        return Math.min(5, total);
    }

    /**
     * Returns the level of the first perk with this id and ignores later duplicates. Returns 0 for
     * stacks without the perk.
     */
    private static int perkLevel(ItemStack stack, String id) {
        for (WeaponRoller.AppliedPerk perk : WeaponRoller.getPerks(stack)) {
            if (perk.id().equals(id)) {
                return perk.level();
            }
        }
        return 0;
    }

    /**
     * Values outside 1 to 3, including 0 and negatives, fall back to plain decimal text.
     */
    private static String roman(int value) {
        return switch (value) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            default -> Integer.toString(value);
        };
    }

    /**
     * Unknown ids fall back to the CRIT particle, so a new perk id still produces particles before
     * it gets a case here.
     */
    private static ParticleOptions perkParticle(String perkId) {
        return switch (perkId) {
            case "critical_hit" -> ParticleTypes.ENCHANTED_HIT;
            case "echo" -> ParticleTypes.SWEEP_ATTACK;
            case "swirling" -> ParticleTypes.SWEEP_ATTACK;
            case "shockwave" -> ParticleTypes.EXPLOSION;
            case "chain_reaction" -> ParticleTypes.FLAME;
            case "exploding" -> ParticleTypes.EXPLOSION_EMITTER;
            case "poison_cloud" -> ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, 0.1f, 0.8f, 0.1f);
            case "fire_trail" -> ParticleTypes.FLAME;
            case "freezing" -> ParticleTypes.ITEM_SNOWBALL;
            case "thundering" -> ParticleTypes.ELECTRIC_SPARK;
            case "committed" -> ParticleTypes.CRIT;
            case "void_strike" -> ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, 0.4f, 0.2f, 0.7f);
            case "leeching" -> ParticleTypes.HEART;
            case "radiance" -> ParticleTypes.INSTANT_EFFECT;
            case "weakening" -> ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, 0.6f, 0.2f, 0.8f);
            case "stunning" -> ParticleTypes.CLOUD;
            case "gravity" -> ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, 0.5f, 0.2f, 0.9f);
            case "rampaging" -> ParticleTypes.CLOUD;
            case "refreshment" -> ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, 0.2f, 0.9f, 0.2f);
            case "protection" -> ParticleTypes.WITCH;
            case "chilling" -> ParticleTypes.ITEM_SNOWBALL;
            case "snowball" -> ParticleTypes.ITEM_SNOWBALL;
            case "burning" -> ParticleTypes.FLAME;
            case "cowardice" -> ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, 1.0f, 0.8f, 0.0f);
            case "final_shout" -> ParticleTypes.HEART;
            case "swiftfooted" -> ParticleTypes.CLOUD;
            case "potion_barrier" -> ParticleTypes.WITCH;
            case "surprise_gift" -> ParticleTypes.HAPPY_VILLAGER;
            case "deflect" -> ParticleTypes.CLOUD;
            case "death_barter" -> ParticleTypes.TOTEM_OF_UNDYING;
            default -> ParticleTypes.CRIT;
        };
    }

    /**
     * Percentages are computed from the level at display time. critical_hit at level 2 reads "+85%
     * dmg, 26% chance", matching the 1.85 multiplier and 0.26 roll. Unknown ids return an empty
     * string, which the tooltip handler skips.
     */
    private static String perkTooltipValue(String perkId, int level) {
        return switch (perkId) {
            case "critical_hit" -> String.format("+%d%% dmg, %d%% chance", 35 + level * 25, 10 + level * 8);
            case "echo" -> String.format("+%d%% bonus, %d%% chance", 30 + level * 10, 8 + level * 6);
            case "swirling" -> String.format("AoE %d dmg, %d%% chance", 2 + level, 30 + level * 10);
            case "shockwave" -> String.format("AoE %d dmg, %d%% chance", 3 + level, 25 + level * 10);
            case "poison_cloud" -> String.format("Poison %ds, %d%% chance", 2 + level, 14 + level * 8);
            case "fire_trail" -> String.format("Ignite %ds, %d%% chance", 2 + level, 18 + level * 12);
            case "freezing" -> String.format("Slow %ds, %d%% chance", 2 + level, 100);
            case "thundering" -> String.format("Lightning, %d%% chance", 4 + level * 6);
            case "leeching" -> String.format("Heal %d%% of dmg", 4 + level * 3);
            case "radiance" -> String.format("Heal %d HP, %d%% chance", 1 + level, 10 + level * 7);
            case "exploding" -> String.format("AoE %d on kill", 3 + level * 2);
            case "chain_reaction" -> String.format("Chain %d dmg, %d%% chance", 3 + level * 2, 6 + level * 4);
            case "rampaging" -> String.format("Speed+Haste %ds", 2 + level);
            case "refreshment" -> String.format("Clear CD, %d%% chance", 20 + level * 15);
            case "committed" -> String.format("+%d%% vs injured", 50 * level);
            case "void_strike" -> String.format("+%d%% dmg", 25 * level);
            case "weakening" -> String.format("Weakness %ds", 3 + level);
            case "stunning" -> String.format("Stun %ds, %d%% chance", 1 + level, 8 + level * 6);
            case "gravity" -> String.format("Launch, %ds", 1 + level);
            case "protection" -> String.format("- %d%% dmg taken", 8 * level);
            case "chilling" -> String.format("Slow, %d%% chance", 18 + level * 8);
            case "snowball" -> String.format("Weaken, %d%% chance", 12 + level * 8);
            case "burning" -> String.format("Thorns+Fire, %d%% chance", 20 + level * 10);
            case "cowardice" -> String.format("+%d%% dmg", 8 * level);
            case "final_shout" -> String.format("Auto-buffs at low HP");
            case "swiftfooted" -> String.format("Speed boost");
            case "potion_barrier" -> String.format("Dmg resist on drink");
            case "surprise_gift" -> String.format("Free potions, %d%% chance", 20 + level * 10);
            case "deflect" -> String.format("Reflect, %d%% chance", 8 + level * 6);
            case "death_barter" -> String.format("Survive death (costs all XP or 50 Emeralds)");
            default -> "";
        };
    }
}
