/*
 * Adds random perks to weapons and armor and makes and applies single-perk books, storing perks as
 * an Id/Level compound list in the item's custom data. roll either turns a plain book into a new
 * enchanted book with one weighted-random perk, or copies a weapon or armor piece and adds or
 * upgrades one perk its type allows. applyBook writes a book's perk onto a target in place,
 * refusing downgrades and new perks past the cap. Reads go through getPerks on a copied tag;
 * writes go through CustomData.update followed by a forced glint.
 */
package com.fenbenia.arsenalroulette.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

public final class WeaponRoller {
    /**
     * Custom data keys: PERKS_KEY holds the list of {Id, Level} compounds and BOOK_KEY flags a
     * stack as a perk book.
     */
    private static final String PERKS_KEY = "ArsenalDungeonsPerks";
    private static final String BOOK_KEY = "ArsenalDungeonsBook";
    /**
     * Cap on distinct perks per item; upgrading a perk already present is still allowed at the
     * cap.
     */
    private static final int MAX_PERKS = 5;

    /**
     * Each entry is id, display name, target, max level and weight; in pickWeighted a perk's
     * chance is its weight over the summed weights of the candidates passed in.
     */
    private static final List<PerkDef> PERKS = List.of(
            new PerkDef("radiance", "Radiance", Target.WEAPON, 3, 12),
            new PerkDef("critical_hit", "Critical Hit", Target.WEAPON, 3, 11),
            new PerkDef("poison_cloud", "Poison Cloud", Target.WEAPON, 3, 9),
            new PerkDef("fire_trail", "Fire Trail", Target.WEAPON, 2, 8),
            new PerkDef("leeching", "Leeching", Target.WEAPON, 3, 9),
            new PerkDef("committed", "Committed", Target.WEAPON, 3, 9),
            new PerkDef("echo", "Echo", Target.WEAPON, 3, 10),
            new PerkDef("exploding", "Exploding", Target.WEAPON, 3, 8),
            new PerkDef("gravity", "Gravity", Target.WEAPON, 2, 7),
            new PerkDef("rampaging", "Rampaging", Target.WEAPON, 3, 8),
            new PerkDef("refreshment", "Refreshment", Target.WEAPON, 3, 8),
            new PerkDef("shockwave", "Shockwave", Target.WEAPON, 3, 9),
            new PerkDef("stunning", "Stunning", Target.WEAPON, 3, 9),
            new PerkDef("swirling", "Swirling", Target.WEAPON, 3, 10),
            new PerkDef("thundering", "Thundering", Target.WEAPON, 3, 7),
            new PerkDef("void_strike", "Void Strike", Target.WEAPON, 3, 8),
            new PerkDef("weakening", "Weakening", Target.WEAPON, 3, 9),
            new PerkDef("freezing", "Freezing", Target.WEAPON, 3, 8),
            new PerkDef("chain_reaction", "Chain Reaction", Target.WEAPON, 3, 7),
            new PerkDef("protection", "Protection", Target.ARMOR, 3, 12),
            new PerkDef("chilling", "Chilling", Target.ARMOR, 3, 10),
            new PerkDef("snowball", "Snowball", Target.ARMOR, 2, 8),
            new PerkDef("cowardice", "Cowardice", Target.ARMOR, 3, 9),
            new PerkDef("final_shout", "Final Shout", Target.ARMOR, 2, 7),
            new PerkDef("swiftfooted", "Swiftfooted", Target.ARMOR, 3, 8),
            new PerkDef("burning", "Burning", Target.ARMOR, 3, 8),
            new PerkDef("potion_barrier", "Potion Barrier", Target.ARMOR, 3, 7),
            new PerkDef("surprise_gift", "Surprise Gift", Target.ARMOR, 3, 7),
            new PerkDef("deflect", "Deflect", Target.ARMOR, 3, 8),
            new PerkDef("death_barter", "Death Barter", Target.ARMOR, 1, 6)
    );

    private WeaponRoller() {
    }

    public static boolean isWeaponCandidate(ItemStack stack) {
        return isPerkTarget(stack) || isPlainBook(stack) || isPerkBook(stack);
    }

    public static boolean isPerkTarget(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        return stack.getItem() instanceof SwordItem
                || stack.getItem() instanceof ArmorItem
                || stack.getItem() instanceof AxeItem
                || stack.getItem() instanceof BowItem
                || stack.getItem() instanceof CrossbowItem
                || stack.getItem() instanceof TridentItem
                || stack.getItem() instanceof MaceItem;
    }

    public static boolean isPlainBook(ItemStack stack) {
        return stack.is(Items.BOOK);
    }

    /**
     * A stack counts as a perk book only with the BOOK_KEY flag and at least one perk entry that
     * survives getPerks filtering.
     */
    public static boolean isPerkBook(ItemStack stack) {
        return getCustomData(stack).getBoolean(BOOK_KEY) && !getPerks(stack).isEmpty();
    }

    public static RollResult roll(Level level, RandomSource random, ItemStack input) {
        // Plain books draw from the whole table regardless of target, starting from level 0, and
        // produce a new enchanted book; only Items.BOOK matches, so a finished perk book falls
        // through and fails as an invalid weapon.
        if (isPlainBook(input)) {
            PerkDef selected = pickWeighted(PERKS, random);
            ItemStack output = new ItemStack(Items.ENCHANTED_BOOK);
            AppliedPerk rolled = new AppliedPerk(selected.id(), rollLevel(selected, 0, random));
            setSingleBookPerk(output, rolled);
            stylePerkBook(output, selected);
            return RollResult.success(output, Component.translatable("message.arsenalroulette.book_result", selected.name()).withStyle(ChatFormatting.LIGHT_PURPLE));
        }

        if (!isPerkTarget(input)) {
            return RollResult.failure(input, Component.translatable("message.arsenalroulette.invalid_weapon"));
        }

        // Empty when every fitting perk is maxed or the item is full and has none left to upgrade;
        // pickWeighted must not receive an empty list.
        List<PerkDef> candidates = collectCandidates(input);
        if (candidates.isEmpty()) {
            return RollResult.failure(input, Component.translatable("message.arsenalroulette.no_legal_roll"));
        }

        PerkDef selected = pickWeighted(candidates, random);
        // The new level is rolled above the current one, and only the copy is modified, so the
        // caller's stack stays as it was.
        int currentLevel = getPerkLevel(input, selected.id());
        AppliedPerk rolled = new AppliedPerk(selected.id(), rollLevel(selected, currentLevel, random));
        ItemStack output = input.copy();
        applyOrUpgrade(output, rolled);
        return RollResult.success(output, Component.translatable("message.arsenalroulette.roll_result", selected.name(), rolled.level()).withStyle(ChatFormatting.GOLD));
    }

    /**
     * Unlike roll, this writes the perk straight into target; the book itself is not changed or
     * consumed here.
     */
    public static ApplyResult applyBook(ItemStack target, ItemStack book) {
        if (!isPerkTarget(target) || !isPerkBook(book)) {
            return ApplyResult.failure(Component.translatable("message.arsenalroulette.book_invalid").withStyle(ChatFormatting.RED));
        }

        // Books built by setSingleBookPerk hold exactly one entry, so the first entry is the perk.
        AppliedPerk perk = getPerks(book).getFirst();
        Optional<PerkDef> definition = byId(perk.id());
        // An id missing from PERKS, or an armor perk on a weapon and vice versa, is refused.
        if (definition.isEmpty() || !definition.get().target().matches(target)) {
            return ApplyResult.failure(Component.translatable("message.arsenalroulette.book_wrong_target").withStyle(ChatFormatting.RED));
        }

        int currentLevel = getPerkLevel(target, perk.id());
        // Only strict upgrades pass: a target with Echo 2 accepts an Echo 3 book but refuses
        // another Echo 2.
        if (currentLevel >= perk.level()) {
            return ApplyResult.failure(Component.translatable("message.arsenalroulette.book_not_upgrade").withStyle(ChatFormatting.RED));
        }
        // The cap blocks only a perk the target lacks; upgrading one already on a five-perk item
        // goes through.
        if (currentLevel == 0 && getPerks(target).size() >= MAX_PERKS) {
            return ApplyResult.failure(Component.translatable("message.arsenalroulette.full").withStyle(ChatFormatting.RED));
        }

        applyOrUpgrade(target, perk);
        return ApplyResult.success(Component.translatable("message.arsenalroulette.book_applied", definition.get().name(), perk.level()).withStyle(ChatFormatting.GOLD));
    }

    /**
     * Entries with a blank id or a level of 0 or below are dropped, and a stack with no custom
     * data yields an empty list.
     */
    public static List<AppliedPerk> getPerks(ItemStack stack) {
        List<AppliedPerk> perks = new ArrayList<>();
        ListTag list = getCustomData(stack).getList(PERKS_KEY, Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            String id = tag.getString("Id");
            int level = tag.getInt("Level");
            if (!id.isBlank() && level > 0) {
                perks.add(new AppliedPerk(id, level));
            }
        }
        return perks;
    }

    public static Optional<PerkDef> byId(String id) {
        return PERKS.stream().filter(perk -> perk.id().equals(id)).findFirst();
    }

    /**
     * A perk qualifies if it fits the item's type, is below its max level, and, when not yet
     * present, the item holds fewer than MAX_PERKS perks.
     */
    private static List<PerkDef> collectCandidates(ItemStack stack) {
        List<PerkDef> candidates = new ArrayList<>();
        for (PerkDef perk : PERKS) {
            if (!perk.target().matches(stack)) {
                continue;
            }
            int existingLevel = getPerkLevel(stack, perk.id());
            if (existingLevel >= perk.maxLevel()) {
                continue;
            }
            if (existingLevel == 0 && getPerks(stack).size() >= MAX_PERKS) {
                continue;
            }
            candidates.add(perk);
        }
        return candidates;
    }

    /**
     * Replaces the perk list with a single entry and sets the book flag, keeping any other custom
     * data keys on the stack.
     */
    private static void setSingleBookPerk(ItemStack stack, AppliedPerk perk) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putBoolean(BOOK_KEY, true);
            ListTag list = new ListTag();
            list.add(toTag(perk));
            tag.put(PERKS_KEY, list);
        });
        // Forces the enchanted glint, since perks live in custom data rather than as vanilla
        // enchantments.
        stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
    }

    private static void stylePerkBook(ItemStack stack, PerkDef perk) {
        // The name is built from the perk's English display name as a literal, not a translation
        // key.
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(perk.name() + " Dungeons Book")
                .withStyle(ChatFormatting.LIGHT_PURPLE));
    }

    /**
     * Rebuilds the list in order, replacing a matching entry in place with the higher of old and
     * new level, else appending; MAX_PERKS is not checked here, so callers check it.
     */
    private static void applyOrUpgrade(ItemStack stack, AppliedPerk perk) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            ListTag oldList = tag.getList(PERKS_KEY, Tag.TAG_COMPOUND);
            ListTag newList = new ListTag();
            boolean replaced = false;
            for (int i = 0; i < oldList.size(); i++) {
                CompoundTag old = oldList.getCompound(i);
                if (old.getString("Id").equals(perk.id())) {
                    newList.add(toTag(new AppliedPerk(perk.id(), Math.max(perk.level(), old.getInt("Level")))));
                    replaced = true;
                } else {
                    newList.add(old.copy());
                }
            }
            if (!replaced) {
                newList.add(toTag(perk));
            }
            tag.put(PERKS_KEY, newList);
        });
        stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
    }

    private static int getPerkLevel(ItemStack stack, String id) {
        for (AppliedPerk perk : getPerks(stack)) {
            if (perk.id().equals(id)) {
                return perk.level();
            }
        }
        return 0;
    }

    /**
     * Rolls from currentLevel + 1 up to maxLevel: 8% goes straight to max, 22% gives the minimum,
     * the rest is uniform. For max 3 from level 0, min is 1 and range 3: roll 0.05 gives 3, 0.2
     * gives 1, 0.5 gives 1 + nextInt(3).
     */
    private static int rollLevel(PerkDef perk, int currentLevel, RandomSource random) {
        int min = Math.max(1, currentLevel + 1);
        // When the minimum already reaches the cap, as for a max-1 perk or max 3 from level 2, the
        // cap is returned without drawing.
        if (min >= perk.maxLevel()) {
            return perk.maxLevel();
        }
        int range = perk.maxLevel() - min + 1;
        float roll = random.nextFloat();
        if (roll < 0.08F) {
            return perk.maxLevel();
        }
        if (roll < 0.30F) {
            return min;
        }
        return min + random.nextInt(range);
    }

    /**
     * Subtracts weights until the roll goes negative: with weights 12 and 11 (total 23), a roll of
     * 11 picks the first (11 - 12 = -1) and 12 picks the second (0, then -11).
     */
    private static PerkDef pickWeighted(List<PerkDef> candidates, RandomSource random) {
        int totalWeight = 0;
        for (PerkDef candidate : candidates) {
            totalWeight += candidate.weight();
        }
        int roll = random.nextInt(Math.max(1, totalWeight));
        for (PerkDef candidate : candidates) {
            roll -= candidate.weight();
            if (roll < 0) {
                return candidate;
            }
        }
        // Reached when no subtraction goes below zero, as when every weight is zero; an empty list
        // would throw here.
        return candidates.getLast();
    }

    private static CompoundTag getCustomData(ItemStack stack) {
        // copyTag returns a copy, so reading never alters the stack; writes go through
        // CustomData.update instead.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    private static CompoundTag toTag(AppliedPerk perk) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Id", perk.id());
        tag.putInt("Level", perk.level());
        return tag;
    }

    /**
     * Which item classes a perk may go on; WEAPON covers melee and ranged weapon classes, ARMOR
     * only ArmorItem.
     */
    public enum Target {
        WEAPON,
        ARMOR;

        public boolean matches(ItemStack stack) {
            return switch (this) {
                case WEAPON -> stack.getItem() instanceof SwordItem
                        || stack.getItem() instanceof AxeItem
                        || stack.getItem() instanceof BowItem
                        || stack.getItem() instanceof CrossbowItem
                        || stack.getItem() instanceof TridentItem
                        || stack.getItem() instanceof MaceItem;
                case ARMOR -> stack.getItem() instanceof ArmorItem;
            };
        }
    }

    /**
     * maxLevel caps rolled levels, weight sets draw odds in pickWeighted, and name feeds chat
     * messages and book names.
     */
    public record PerkDef(String id, String name, Target target, int maxLevel, int weight) {
    }

    public record AppliedPerk(String id, int level) {
    }

    /**
     * On failure the stack is the input passed in, unmodified; on success it is a new stack for
     * the caller to place.
     */
    public record RollResult(boolean success, ItemStack stack, Component message) {
        public static RollResult success(ItemStack stack, Component message) {
            return new RollResult(true, stack, message);
        }

        public static RollResult failure(ItemStack stack, Component message) {
            return new RollResult(false, stack, message);
        }
    }

    /**
     * Carries no stack because applyBook changes the target in place.
     */
    public record ApplyResult(boolean success, Component message) {
        public static ApplyResult success(Component message) {
            return new ApplyResult(true, message);
        }

        public static ApplyResult failure(Component message) {
            return new ApplyResult(false, message);
        }
    }
}
