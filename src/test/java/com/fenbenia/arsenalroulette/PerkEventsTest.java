/*
 * Drives the perk handlers by posting NeoForge events and dealing damage in the test level. It
 * covers anvil combining, tooltips, weapon and armour damage factors, cooldowns, kill perks, death
 * barter, potion perks and projectile deflection. book() makes perk books the way the game does,
 * calling WeaponRoller.roll with a scripted random until the first perk matches, and perked()
 * applies books with WeaponRoller.applyBook. Chance-based behaviour is pinned with Game.steered.
 * Every test starts from a fresh Game.player() level.
 */
package com.fenbenia.arsenalroulette;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbenia.arsenalroulette.util.WeaponRoller;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import org.junit.jupiter.api.Test;

class PerkEventsTest {
    @Test
    void anvilPutsTheBookPerkOnACopyOfTheItem() {
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        AnvilUpdateEvent event = anvil(sword, book("critical_hit", 2));
        // The output carries the book's perk and costs 3 levels and 1 book.
        assertEquals(List.of(new WeaponRoller.AppliedPerk("critical_hit", 2)), WeaponRoller.getPerks(event.getOutput()));
        assertEquals(3, event.getCost());
        assertEquals(1, event.getMaterialCost());
        // The input sword is left without perks, so the output must be a separate stack.
        assertTrue(WeaponRoller.getPerks(sword).isEmpty());
    }

    @Test
    void anvilLeavesPlainAndRefusedBooksToTheGame() {
        ItemStack maxed = perked(Items.DIAMOND_SWORD, "critical_hit", 3);
        // Three cases the handler leaves alone: a plain book, a protection book on a sword, and a
        // level 2 book on a sword that already has level 3.
        for (AnvilUpdateEvent event : List.of(anvil(new ItemStack(Items.DIAMOND_SWORD), new ItemStack(Items.BOOK)),
                anvil(new ItemStack(Items.DIAMOND_SWORD), book("protection", 1)), anvil(maxed, book("critical_hit", 2)))) {
            assertTrue(event.getOutput().isEmpty());
            // Cost keeps the event's starting 10 and material cost stays 0, as no output is set.
            assertEquals(10, event.getCost());
            assertEquals(0, event.getMaterialCost());
        }
    }

    @Test
    void tooltipShowsPerksAndTheBookHint() {
        // The header comes first, then each perk's name and level, then its effect line.
        assertEquals(List.of("Arsenal Dungeons Perks", "Critical Hit II", " ➥ +85% dmg, 26% chance"),
                tooltip(perked(Items.DIAMOND_SWORD, "critical_hit", 2)));
        // A perk book adds the anvil hint line at the end.
        assertEquals(List.of("Arsenal Dungeons Perks", "Protection III", " ➥ - 24% dmg taken", "Use in an anvil with matching weapon or armor."),
                tooltip(book("protection", 3)));
        // An item with no perks gets no lines.
        assertEquals(List.of(), tooltip(new ItemStack(Items.DIAMOND_SWORD)));
    }

    @Test
    void weaponPerksRaiseTheHitAndApplyTheirEffects() {
        ServerPlayer player = Game.player();
        player.setItemSlot(EquipmentSlot.MAINHAND, perked(Items.DIAMOND_SWORD, "committed", 2, "void_strike", 2, "weakening", 1));
        // The zombie stands at z 1.5, just in front of the player at z 2.5, facing north. A health
        // of 10 is half of its full 20.
        Zombie zombie = zombie(player, 0.5, 1.5);
        // 2 x 1.5 (committed, victim at half health) x 1.5 (void strike)
        assertEquals(4.5f, hit(player, zombie, 10, 2), 1e-4f);
        // Weakening 1 gives Weakness for 140 ticks at amplifier 0.
        assertEquals(new MobEffectInstance(MobEffects.WEAKNESS, 140, 0), zombie.getEffect(MobEffects.WEAKNESS));
    }

    @Test
    void weaponPerksWaitSixTicksPerAttackerButVoidStrikeDoesNot() {
        ServerPlayer player = Game.player();
        player.setItemSlot(EquipmentSlot.MAINHAND, perked(Items.DIAMOND_SWORD, "committed", 2, "void_strike", 2));
        Zombie zombie = zombie(player, 0.5, 1.5);
        assertEquals(4.5f, hit(player, zombie, 10, 2), 1e-4f);
        // A second hit right away gives 2 × 1.5 = 3: the committed factor is skipped and only void
        // strike applies.
        assertEquals(3f, hit(player, zombie, 10, 2), 1e-4f);
        for (int i = 0; i < 5; i++) {
            player.level().tick();
        }
        // After five ticks it is still 3; after the sixth, the full 4.5 returns.
        assertEquals(3f, hit(player, zombie, 10, 2), 1e-4f);
        player.level().tick();
        assertEquals(4.5f, hit(player, zombie, 10, 2), 1e-4f);
    }

    @Test
    void swirlingSideHitsDoNotRetriggerPerks() {
        ServerPlayer player = Game.player();
        // Steering the player's random to 0 fixes the outcome of every chance roll.
        player.random = Game.steered(0f);
        player.setItemSlot(EquipmentSlot.MAINHAND, perked(Items.DIAMOND_SWORD, "swirling", 3, "void_strike", 3));
        Zombie zombie = zombie(player, 0.5, 1.5);
        // The second zombie stands beside the player and only the side hit can reach it.
        Zombie near = zombie(player, 1.5, 2.5);
        hit(player, zombie, 20, 4);
        // Expected: the neighbour loses 5, and the target loses 5 plus 4 × 1.75 = 12 from 20.
        assertEquals(15f, near.getHealth(), 1e-4f);
        assertEquals(20 - 5 - 4 * 1.75f, zombie.getHealth(), 1e-4f);
    }

    @Test
    void armorPerksOnBothSidesWithTheCapAtFiveAndNoNegativeDamage() {
        ServerPlayer player = Game.player();
        player.setItemSlot(EquipmentSlot.HEAD, perked(Items.IRON_HELMET, "cowardice", 2));
        Zombie zombie = zombie(player, 0.5, 1.5);
        // The zombie's random is steered too, so its chilling perk triggers.
        zombie.random = Game.steered(0f);
        zombie.setItemSlot(EquipmentSlot.HEAD, perked(Items.IRON_HELMET, "protection", 3));
        zombie.setItemSlot(EquipmentSlot.CHEST, perked(Items.IRON_CHESTPLATE, "protection", 3, "chilling", 3));
        // cowardice x1.16 at full health, protection 3 + 3 capped at 5: x0.6
        assertEquals(10 * 1.16f * 0.6f, hit(player, zombie, 20, 10), 1e-4f);
        // Chilling 3 on the victim slows the attacker for 160 ticks at amplifier 2.
        assertEquals(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 160, 2), player.getEffect(MobEffects.MOVEMENT_SLOWDOWN));

        zombie.setHealth(20);
        zombie.hurt(zombie.damageSources().fall(), 10);
        // Protection applies to non-attack damage too: 10 fall damage × 0.6 = 6, taking 20 down to
        // 14.
        assertEquals(14f, zombie.getHealth(), 1e-4f);
        zombie.hurt(zombie.damageSources().fall(), -5);
        // A negative amount neither heals nor hurts.
        assertEquals(14f, zombie.getHealth(), 1e-4f);
    }

    @Test
    void killPerksFireWhenTheVictimDies() {
        ServerPlayer player = Game.player();
        player.random = Game.steered(0f);
        player.setItemSlot(EquipmentSlot.MAINHAND, perked(Items.DIAMOND_SWORD, "exploding", 3, "rampaging", 2, "refreshment", 1));
        player.getCooldowns().addCooldown(Items.POTION, 100);
        Zombie zombie = zombie(player, 0.5, 1.5);
        // The second zombie is 2 blocks from the victim.
        Zombie near = zombie(player, 2.5, 1.5);
        hit(player, zombie, 2, 5);
        assertFalse(zombie.isAlive());
        // Exploding 3 takes 9 from the neighbour (20 to 11) and sets 50 fire ticks, while the
        // wielder stays at 20.
        assertEquals(11f, near.getHealth(), 1e-4f);
        assertEquals(50, near.getRemainingFireTicks());
        assertEquals(20f, player.getHealth());
        // Rampaging 2 gives Speed and Haste for 180 ticks at amplifier 1.
        assertEquals(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 180, 1), player.getEffect(MobEffects.MOVEMENT_SPEED));
        assertEquals(new MobEffectInstance(MobEffects.DIG_SPEED, 180, 1), player.getEffect(MobEffects.DIG_SPEED));
        // Refreshment clears the 100-tick potion cooldown.
        assertFalse(player.getCooldowns().isOnCooldown(Items.POTION));
    }

    @Test
    void deathBarterTakesAllXpOrFiftyEmeraldsElseThePlayerDies() {
        ServerPlayer xp = barterer();
        xp.experienceLevel = 3;
        xp.experienceProgress = 0.5f;
        // Three levels plus progress buy the save: health is set to 8, all experience is zeroed,
        // and Resistance is given for 100 ticks at amplifier 2.
        assertFalse(dies(xp));
        assertEquals(8f, xp.getHealth());
        assertEquals(0, xp.experienceLevel + xp.totalExperience);
        assertEquals(0f, xp.experienceProgress);
        assertEquals(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 100, 2), xp.getEffect(MobEffects.DAMAGE_RESISTANCE));
        assertEquals("message.arsenalroulette.death_barter_xp", ((MutableComponent) xp.messages.getLast()).getKey());

        ServerPlayer rich = barterer();
        rich.getInventory().setItem(0, new ItemStack(Items.EMERALD, 40));
        rich.getInventory().setItem(5, new ItemStack(Items.EMERALD, 20));
        assertFalse(dies(rich));
        assertEquals(8f, rich.getHealth());
        // 40 + 20 = 60 emeralds, 50 taken: slot 0 is emptied first, then slot 5 goes from 20 to
        // 10.
        assertEquals(0, rich.getInventory().getItem(0).getCount());
        assertEquals(10, rich.getInventory().getItem(5).getCount());
        assertEquals("message.arsenalroulette.death_barter_emeralds", ((MutableComponent) rich.messages.getLast()).getKey());

        ServerPlayer poor = barterer();
        poor.getInventory().setItem(0, new ItemStack(Items.EMERALD, 49));
        // 49 emeralds with no experience is not enough, so the player dies and keeps the emeralds.
        assertTrue(dies(poor));
        assertEquals(0f, poor.getHealth());
        assertEquals(49, poor.getInventory().getItem(0).getCount());
    }

    @Test
    void drinkingAPotionGivesTheBarrierAndAGift() {
        ServerPlayer player = potionDrinker();
        drink(player, Items.POTION, Potions.HEALING);
        // Potion barrier 2 gives Resistance for 140 ticks at amplifier 2.
        assertEquals(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 140, 2), player.getEffect(MobEffects.DAMAGE_RESISTANCE));
        ItemEntity gift = player.level().getEntities(ItemEntity.class).getFirst();
        // The gift spawns at the player's x and z, 1 block up, and with the steered random it is a
        // swiftness potion.
        assertEquals(List.of(0.5, 1.0, 2.5), List.of(gift.getX(), gift.getY(), gift.getZ()));
        assertTrue(gift.getItem().is(Items.POTION));
        assertTrue(gift.getItem().get(DataComponents.POTION_CONTENTS).is(Potions.SWIFTNESS));
    }

    @Test
    void onlyNonWaterPotionsCount() {
        for (Item drunk : List.of(Items.POTION, Items.HONEY_BOTTLE)) {
            ServerPlayer player = potionDrinker();
            // Neither a water potion nor a honey bottle triggers anything, even when the honey
            // bottle carries healing contents.
            drink(player, drunk, drunk == Items.POTION ? Potions.WATER : Potions.HEALING);
            assertNull(player.getEffect(MobEffects.DAMAGE_RESISTANCE));
            assertTrue(player.level().getEntities(ItemEntity.class).isEmpty());
        }
        ServerPlayer player = potionDrinker();
        ItemStack bare = new ItemStack(Items.POTION);
        // A potion with no contents still counts, even though the result stack here is the same
        // potion rather than a bottle.
        NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(player, bare, 0, bare));
        assertTrue(player.hasEffect(MobEffects.DAMAGE_RESISTANCE));
    }

    @Test
    void deflectSendsTheProjectileBackAsTheDeflectorsOwn() {
        ServerPlayer player = Game.player();
        // The deflector stands north of the player at z -2.5, with a roll of 0.13.
        Zombie zombie = deflector(player, 0.13f);
        Snowball ball = new Snowball(player.level(), player);
        ball.setPos(0.5, 1, -2);
        // The impact is cancelled, ownership passes to the zombie, and the ball heads back along
        // +z faster than 1.4 with no sideways motion.
        assertTrue(NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(ball, new EntityHitResult(zombie))).isCanceled());
        assertSame(zombie, ball.getOwner());
        assertEquals(0, ball.getDeltaMovement().x, 1e-9);
        assertTrue(ball.getDeltaMovement().z > 1.4);
    }

    @Test
    void deflectFailsOnAMissedRollAndOnTheShootersOwnProjectile() {
        ServerPlayer player = Game.player();
        Zombie zombie = deflector(player, 0.15f);
        Snowball ball = new Snowball(player.level(), player);
        // With a roll of 0.15 the ball hits as normal.
        assertFalse(NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(ball, new EntityHitResult(zombie))).isCanceled());
        Zombie self = deflector(player, 0f);
        Snowball own = new Snowball(player.level(), self);
        // With a roll of 0, the zombie's own snowball is still not deflected, and its owner and
        // zero motion stay as they were.
        assertFalse(NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(own, new EntityHitResult(self))).isCanceled());
        assertSame(player, ball.getOwner());
        assertSame(self, own.getOwner());
        assertEquals(0, own.getDeltaMovement().length());
    }

    private static ItemStack book(String id, int level) {
        Game.load();
        // Tries up to 300 candidates and throws AssertionError with the id if none matches.
        for (int n = 0; n < 300; n++) {
            int pick = n;
            RandomSource random = new RandomSource() {
                @Override
                public int nextInt(int bound) {
                    // Bounds above 3 get the candidate n; bounds of 3 or less get level - 1.
                    return bound > 3 ? pick : level - 1;
                }

                @Override
                public float nextFloat() {
                    return 0.5f;
                }

                @Override
                public double nextDouble() {
                    return 0.5;
                }
            };
            ItemStack book = WeaponRoller.roll(null, random, new ItemStack(Items.BOOK)).stack();
            // Only the rolled book's first perk is compared.
            if (WeaponRoller.getPerks(book).getFirst().equals(new WeaponRoller.AppliedPerk(id, level))) {
                return book;
            }
        }
        throw new AssertionError(id);
    }

    private static ItemStack perked(Item item, Object... perks) {
        ItemStack stack = new ItemStack(item);
        // Perks are given as alternating id and level pairs, and each applyBook must succeed.
        for (int i = 0; i < perks.length; i += 2) {
            assertTrue(WeaponRoller.applyBook(stack, book((String) perks[i], (Integer) perks[i + 1])).success());
        }
        return stack;
    }

    private static AnvilUpdateEvent anvil(ItemStack left, ItemStack right) {
        // The event starts with cost 10 and an empty name; the anvil tests check whether the
        // handler changed these.
        return NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(left, right, "", 10, null));
    }

    private static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // Handlers append their lines to the list, which is then turned into plain strings.
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, null, lines));
        return lines.stream().map(Component::getString).toList();
    }

    private static Zombie zombie(ServerPlayer player, double x, double z) {
        Zombie zombie = new Zombie(player.level());
        zombie.setPos(x, 0, z);
        player.level().addFreshEntity(zombie);
        return zombie;
    }

    private static float hit(LivingEntity attacker, LivingEntity victim, float health, float amount) {
        victim.setHealth(health);
        victim.hurt(attacker.damageSources().mobAttack(attacker), amount);
        // Returns the health actually lost, so the result includes every perk factor and is capped
        // by the starting health.
        return health - victim.getHealth();
    }

    private static ServerPlayer barterer() {
        ServerPlayer player = Game.player();
        // Death barter is worn on two pieces, head and feet.
        player.setItemSlot(EquipmentSlot.HEAD, perked(Items.IRON_HELMET, "death_barter", 1));
        player.setItemSlot(EquipmentSlot.FEET, perked(Items.IRON_BOOTS, "death_barter", 1));
        return player;
    }

    private static boolean dies(ServerPlayer player) {
        // 100 fall damage is far more than 20 health, so only a barter can save the player.
        player.hurt(player.damageSources().fall(), 100);
        return !player.isAlive();
    }

    private static ServerPlayer potionDrinker() {
        ServerPlayer player = Game.player();
        // The steered random makes the surprise gift roll succeed.
        player.random = Game.steered(0f);
        player.setItemSlot(EquipmentSlot.CHEST, perked(Items.IRON_CHESTPLATE, "potion_barrier", 2, "surprise_gift", 1));
        return player;
    }

    /** What the game posts when a survival player drinks: the item drunk, and the empty bottle. */
    private static void drink(ServerPlayer player, Item drunk, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(drunk);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        // The empty glass bottle is the result stack the game passes for a survival player.
        NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(player, stack, 0, new ItemStack(Items.GLASS_BOTTLE)));
    }

    private static Zombie deflector(ServerPlayer player, float roll) {
        // Placed north of the player, on the path of a ball thrown from z -2.
        Zombie zombie = zombie(player, 0.5, -2.5);
        zombie.random = Game.steered(roll);
        zombie.setItemSlot(EquipmentSlot.FEET, perked(Items.IRON_BOOTS, "deflect", 1));
        return zombie;
    }
}
