/*
 * Tests the roulette machine from start to finish through the Game harness: placing it, loading an
 * item, fuelling it with gold and redstone, spinning, claiming, perk and enchanted books,
 * hopper-style automation, saving, client sync, lighting, rendering and drops. Every test starts
 * from a new Game.player() and most put the machine at POS. The helpers set a player's
 * RandomSource (Game.steered or pick) to fix what WeaponRoller picks, read the last chat message,
 * and advance the server level together with its client copy. A spin runs for 100 ticks after the
 * use that starts it, and several tests count ticks against that length.
 */
package com.fenbenia.arsenalroulette;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbenia.arsenalroulette.block.RouletteMachineBlock;
import com.fenbenia.arsenalroulette.blockentity.RouletteMachineBlockEntity;
import com.fenbenia.arsenalroulette.registry.ModBlockEntities;
import com.fenbenia.arsenalroulette.registry.ModBlocks;
import com.fenbenia.arsenalroulette.registry.ModItems;
import com.fenbenia.arsenalroulette.util.WeaponRoller;
import com.fenbenia.arsenalroulette.util.WeaponRoller.AppliedPerk;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

class RouletteMachineTest {
    /**
     * POS sits one block above the origin, so using the machine item against (0, 0, 0) places the
     * machine here.
     */
    static final BlockPos POS = new BlockPos(0, 1, 0);

    /** nextInt gives min(i, bound - 1), so a large i picks the last candidate; floats are f. */
    static RandomSource pick(int i, float f) {
        return new RandomSource() {
            public int nextInt(int bound) {
                // With a non-negative i, the result stays inside [0, bound). For example,
                // pick(999, f) gives 4 when the bound is 5, and pick(12, f) gives 12 when the
                // bound is 20.
                return Math.min(i, bound - 1);
            }

            public float nextFloat() {
                return f;
            }

            // nextDouble returns the same fraction as nextFloat, so draws of either type see f.
            public double nextDouble() {
                return f;
            }
        };
    }

    static String msg(ServerPlayer p) {
        // A translatable message is identified by its key after the 24-character prefix, so
        // message.arsenalroulette.power_full yields power_full. A literal message (one with no
        // key) is compared by its full text.
        MutableComponent m = (MutableComponent) p.messages.getLast();
        return m.getKey() == null ? m.getString() : m.getKey().substring(24);
    }

    static RouletteMachineBlockEntity place(ServerPlayer p, BlockPos pos) {
        // Flag 3 is the vanilla combination of updating neighbours and sending the change to
        // clients.
        p.level().setBlock(pos, ModBlocks.ROULETTE_MACHINE.get().defaultBlockState(), 3);
        return (RouletteMachineBlockEntity) p.level().getBlockEntity(pos);
    }

    /**
     * Two gold and one redstone is the full charge that the status line reports as 2/2 Gold, 1/1
     * Redstone. The machine is left ready to spin but is not started.
     */
    static RouletteMachineBlockEntity ready(ServerPlayer p, ItemStack item) {
        RouletteMachineBlockEntity m = place(p, POS);
        Game.use(p, POS, item);
        Game.use(p, POS, new ItemStack(Items.GOLD_INGOT, 2));
        Game.use(p, POS, new ItemStack(Items.REDSTONE));
        return m;
    }

    /** Game ticks: the server's, whose updates reach its client copy, then the client copy's. */
    static void ticks(Level level, int n) {
        for (int i = 0; i < n; i++) {
            level.tick();
            // clientCopy stays null unless a test assigns one, so most tests tick only the server.
            if (level.clientCopy != null) {
                level.clientCopy.tick();
            }
        }
    }

    static ItemStack roll(ItemStack item, RandomSource random, int times) {
        for (int i = 0; i < times; i++) {
            // Each roll takes the previous result as input, so perks build up over the given
            // number of rolls.
            item = WeaponRoller.roll(null, random, item).stack();
        }
        return item;
    }

    static ItemStack book(int sharpness, int protection) {
        // The helper starts from empty enchantments and sets both levels on one mutable copy, then
        // stores the result as the book's stored enchantments.
        ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        m.set(Enchantments.SHARPNESS, sharpness);
        m.set(Enchantments.PROTECTION, protection);
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        book.set(DataComponents.STORED_ENCHANTMENTS, m.toImmutable());
        return book;
    }

    /** A client-side machine in a ClientLevel, given the server machine's update packet. */
    static RouletteMachineBlockEntity client(RouletteMachineBlockEntity m) {
        ClientLevel c = new ClientLevel();
        // The block is set first so that a block entity exists, and only then is the packet's tag
        // applied to it, as a client would receive it.
        c.setBlock(POS, m.getBlockState(), 3);
        RouletteMachineBlockEntity cm = (RouletteMachineBlockEntity) c.getBlockEntity(POS);
        // The cast means the machine's update packet must be a ClientboundBlockEntityDataPacket.
        cm.handleUpdateTag(((ClientboundBlockEntityDataPacket) m.getUpdatePacket()).getTag(), c.registryAccess());
        return cm;
    }

    @SuppressWarnings("unchecked")
    static List<Item> render(RouletteMachineBlockEntity m) {
        List<ItemStack> drawn = Minecraft.getInstance().getItemRenderer().rendered;
        // The test renderer adds every stack it draws to this list, so clearing it first leaves
        // only this call's stacks.
        drawn.clear();
        ((BlockEntityRendererProvider<RouletteMachineBlockEntity>) ModLoader.renderers.blockEntityRenderers.get(ModBlockEntities.ROULETTE_MACHINE.get()))
                .create(new BlockEntityRendererProvider.Context()).render(m, 0.5f, new PoseStack(), null, 0, 0);
        return drawn.stream().map(ItemStack::getItem).toList();
    }

    @Test
    void placeLoadFuelSpinAndClaim() {
        ServerPlayer p = Game.player();
        Level level = p.level();
        // The machine is placed facing SOUTH.
        Game.use(p, new BlockPos(0, 0, 0), new ItemStack(ModItems.ROULETTE_MACHINE.get()));
        assertEquals(Direction.SOUTH, level.getBlockState(POS).getValue(RouletteMachineBlock.FACING));
        ItemStack swords = new ItemStack(Items.DIAMOND_SWORD, 2);
        // Loading takes a single item from the stack, so two swords leave one.
        Game.use(p, POS, swords);
        assertEquals(1, swords.getCount());
        ItemStack gold = new ItemStack(Items.GOLD_INGOT, 5);
        // The single ingot gives one stored gold. The five-stack then adds one more (5 to 4),
        // which brings the machine to the 2/2 limit.
        Game.use(p, POS, new ItemStack(Items.GOLD_INGOT));
        Game.use(p, POS, gold);
        assertEquals(4, gold.getCount());
        // A third gold is refused as power_full, and the stack stays at 4, as the next assertion
        // shows.
        Game.use(p, POS, gold);
        assertEquals("power_full", msg(p));
        ItemStack redstone = new ItemStack(Items.REDSTONE, 3);
        Game.use(p, POS, redstone);
        assertEquals(List.of(4, 2, "Power: 2/2 Gold, 1/1 Redstone"), List.of(gold.getCount(), redstone.getCount(), p.messages.getLast().getString()));
        // The spin reports its rolled perk as soon as it starts and uses up all its fuel at that
        // moment.
        p.random = Game.steered(0.5f);
        Game.use(p, POS, ItemStack.EMPTY);
        assertEquals("Rolled Radiance 1!", p.messages.getLast().getString());
        RouletteMachineBlockEntity m = (RouletteMachineBlockEntity) level.getBlockEntity(POS);
        assertEquals(0, m.getGoldStored() + m.getRedstoneStored());
        // After 99 ticks the machine is still spinning, and the 100th tick ends the spin and rings
        // the bell three times.
        ticks(level, 99);
        assertTrue(m.isSpinning());
        level.tick();
        assertEquals(3, level.sounds.stream().filter(SoundEvents.NOTE_BLOCK_BELL.value()::equals).count());
        // Claiming puts the rolled weapon into the selected slot and empties the machine. A plain
        // roll like this one launches no rockets.
        Game.use(p, POS, ItemStack.EMPTY);
        assertEquals("claimed", msg(p));
        ItemStack claimed = p.getInventory().getSelected();
        assertEquals(List.of(new AppliedPerk("radiance", 1)), WeaponRoller.getPerks(claimed));
        assertTrue(m.getWeapon().isEmpty());
        assertTrue(level.getEntities(FireworkRocketEntity.class).isEmpty());
    }

    @Test
    void refusesWithoutWeaponOrPowerWhileSpinningAndWithAFullInventory() {
        ServerPlayer p = Game.player();
        RouletteMachineBlockEntity m = place(p, POS);
        Game.use(p, POS, ItemStack.EMPTY);
        assertEquals("need_weapon", msg(p));
        // A perk book is made by rolling a plain book. With no loaded item to apply it to, the
        // book is refused and not consumed.
        ItemStack perkBook = WeaponRoller.roll(null, Game.steered(0f), new ItemStack(Items.BOOK)).stack();
        Game.use(p, POS, perkBook);
        assertEquals("book_needs_target", msg(p));
        assertEquals(1, perkBook.getCount());
        // An iron pickaxe is not taken as a weapon, so the machine still reports need_weapon.
        Game.use(p, POS, new ItemStack(Items.IRON_PICKAXE));
        assertEquals("need_weapon", msg(p));
        Game.use(p, POS, new ItemStack(Items.DIAMOND_SWORD));
        // Gold alone, without redstone, is not enough fuel to spin.
        Game.use(p, POS, new ItemStack(Items.GOLD_INGOT, 2));
        Game.use(p, POS, ItemStack.EMPTY);
        assertEquals("need_power", msg(p));
        Game.use(p, POS, new ItemStack(Items.REDSTONE));
        Game.use(p, POS, ItemStack.EMPTY);
        // The first empty-hand use starts the spin, and the second is refused while the spin runs.
        Game.use(p, POS, ItemStack.EMPTY);
        assertEquals("spinning", msg(p));
        ticks(p.level(), 100);
        // The test fills all 36 main inventory slots with full stacks, so the claim below has
        // nowhere to go and the finished roll stays in the machine.
        for (int i = 0; i < 36; i++) {
            p.getInventory().items.set(i, new ItemStack(Items.EMERALD, 64));
        }
        Game.use(p, POS, new ItemStack(Items.EMERALD, 64));
        assertEquals("no_inventory_space", msg(p));
        assertTrue(m.hasFinishedRoll());
    }

    @Test
    void rollsAddOrUpgradePerksTurnBooksIntoPerkBooksAndJackpotsFire() {
        ServerPlayer p = Game.player();
        Level level = p.level();
        // Four steered rolls and then one pick roll prepare the axe. The machine's steered(0f)
        // spin then leaves the five perks listed below, and that result fires three rockets.
        ItemStack full = roll(roll(new ItemStack(Items.IRON_AXE), Game.steered(0f), 4), pick(999, 0.2f), 1);
        RouletteMachineBlockEntity m = ready(p, full);
        p.random = Game.steered(0f);
        Game.use(p, POS, ItemStack.EMPTY);
        ticks(level, 100);
        assertEquals(List.of(new AppliedPerk("radiance", 3), new AppliedPerk("critical_hit", 3), new AppliedPerk("poison_cloud", 3),
                new AppliedPerk("fire_trail", 2), new AppliedPerk("chain_reaction", 3)), WeaponRoller.getPerks(m.getWeapon()));
        assertEquals(3, level.getEntities(FireworkRocketEntity.class).size());

        // The claim puts the axe in the selected slot, and it is loaded back into a freshly
        // fuelled machine. The assertions on m expect this new fuel.
        Game.use(p, POS, ItemStack.EMPTY);
        ready(p, p.getInventory().getSelected());
        Game.use(p, POS, ItemStack.EMPTY);
        // When no roll is allowed, the spin does not start and the fuel is kept.
        assertEquals("no_legal_roll", msg(p));
        assertEquals(List.of(2, 1, false), List.of(m.getGoldStored(), m.getRedstoneStored(), m.isSpinning()));

        ServerPlayer q = Game.player();
        // A second player gets its own machine at POS, loaded with a plain book.
        RouletteMachineBlockEntity books = ready(q, new ItemStack(Items.BOOK));
        q.random = Game.steered(0.5f);
        Game.use(q, POS, ItemStack.EMPTY);
        ticks(q.level(), 100);
        // Spinning a plain book turns it into a named perk book, and this roll launches no
        // rockets.
        assertTrue(WeaponRoller.isPerkBook(books.getWeapon()));
        assertEquals("Radiance Dungeons Book", books.getWeapon().get(DataComponents.CUSTOM_NAME).getString());
        assertTrue(q.level().getEntities(FireworkRocketEntity.class).isEmpty());
    }

    @Test
    void perkBooksApplyOnlyAsFittingUpgradesWithRoom() {
        ServerPlayer p = Game.player();
        RouletteMachineBlockEntity m = place(p, POS);
        // The sword is rolled four times before loading. After the radiance book is applied below,
        // it holds five perks.
        Game.use(p, POS, roll(new ItemStack(Items.DIAMOND_SWORD), pick(999, 0f), 4));
        ItemStack armorBook = roll(new ItemStack(Items.BOOK), pick(999, 0f), 1);
        ItemStack radiance = roll(new ItemStack(Items.BOOK), Game.steered(0f), 1);
        ItemStack again = radiance.copy();
        ItemStack critical = roll(new ItemStack(Items.BOOK), pick(12, 0f), 1);
        // Books that are refused are not consumed, as the count check at the end confirms.
        Game.use(p, POS, armorBook);
        assertEquals("book_wrong_target", msg(p));
        // A book that applies is used up, and its perk ends up as the last entry at level 3.
        Game.use(p, POS, radiance);
        assertEquals("Applied Radiance 3.", p.messages.getLast().getString());
        assertTrue(radiance.isEmpty());
        // The same perk at the same level is refused as not an upgrade, and the crit book is
        // refused as full.
        Game.use(p, POS, again);
        assertEquals("book_not_upgrade", msg(p));
        Game.use(p, POS, critical);
        assertEquals("full", msg(p));
        assertEquals(List.of(1, 1, 1), List.of(armorBook.getCount(), again.getCount(), critical.getCount()));
        assertEquals(new AppliedPerk("radiance", 3), WeaponRoller.getPerks(m.getWeapon()).getLast());
        assertEquals(5, WeaponRoller.getPerks(m.getWeapon()).size());
    }

    @Test
    void enchantedBooksApplyCompatibleEnchantmentsForTwoLevelsEach() {
        ServerPlayer p = Game.player();
        RouletteMachineBlockEntity m = place(p, POS);
        Game.use(p, POS, new ItemStack(Items.DIAMOND_SWORD));
        p.experienceLevel = 3;
        ItemStack book = book(2, 1);
        // With only 3 levels against a cost of 4, nothing is applied: the book and the XP stay as
        // they were, as checked below.
        Game.use(p, POS, book);
        assertEquals("Need 4 XP levels.", msg(p));
        // Protection alone does not fit a sword, so this book is refused.
        Game.use(p, POS, book(0, 4));
        assertEquals("None of these enchantments are compatible.", msg(p));
        Game.use(p, POS, new ItemStack(Items.ENCHANTED_BOOK));
        assertEquals("Book has no enchantments.", msg(p));
        assertEquals(List.of(1, 3), List.of(book.getCount(), p.experienceLevel));
        assertTrue(m.getWeapon().get(DataComponents.ENCHANTMENTS) == null);
        p.experienceLevel = 10;
        // With 10 levels the book is applied and consumed. It costs 4 levels, and only sharpness
        // lands on the sword.
        Game.use(p, POS, book);
        assertEquals("Applied! Cost: 4 levels.", msg(p));
        ItemEnchantments result = m.getWeapon().get(DataComponents.ENCHANTMENTS);
        assertEquals(List.of(0, 6, 2, 0), List.of(book.getCount(), p.experienceLevel, result.getLevel(Enchantments.SHARPNESS),
                result.getLevel(Enchantments.PROTECTION)));
        ItemStack same = book(2, 0);
        // A book holding only the sharpness level the sword already has is refused, and no XP is
        // charged.
        Game.use(p, POS, same);
        assertEquals("None of these enchantments are compatible.", msg(p));
        assertEquals(List.of(1, 6), List.of(same.getCount(), p.experienceLevel));
    }

    @Test
    void plainBooksEnchantTheLoadedItemForThreeLevels() {
        ServerPlayer p = Game.player();
        RouletteMachineBlockEntity m = place(p, POS);
        Game.use(p, POS, new ItemStack(Items.DIAMOND_SWORD));
        ItemStack books = new ItemStack(Items.BOOK, 2);
        p.experienceLevel = 2;
        // With 2 levels the use is refused, and neither the books nor the levels change.
        Game.use(p, POS, books);
        assertEquals("Need at least 3 XP levels to enchant.", msg(p));
        assertEquals(List.of(2, 2), List.of(books.getCount(), p.experienceLevel));
        assertTrue(m.getWeapon().get(DataComponents.ENCHANTMENTS) == null);
        p.experienceLevel = 5;
        // One book from the stack is used, 3 of the 5 levels are spent, and the sword gets
        // Sharpness 3.
        Game.use(p, POS, books);
        assertEquals(List.of(1, 2, 3), List.of(books.getCount(), p.experienceLevel,
                m.getWeapon().get(DataComponents.ENCHANTMENTS).getLevel(Enchantments.SHARPNESS)));
    }

    /** As a hopper pushes through a face: slot after slot until the stack goes in; returns what is left. */
    static ItemStack push(Level level, BlockPos pos, Direction face, ItemStack stack) {
        IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, face);
        for (int i = 0; i < handler.getSlots() && !stack.isEmpty(); i++) {
            // The stack is inserted for real (simulate is false), and each slot receives whatever
            // the previous slot returned.
            stack = handler.insertItem(i, stack, false);
        }
        return stack;
    }

    /** As a hopper pulls through a face: the first slot that gives anything. */
    static ItemStack pull(Level level, BlockPos pos, Direction face) {
        IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, face);
        for (int i = 0; i < handler.getSlots(); i++) {
            // One item is taken for real from each slot in turn until a slot gives something.
            ItemStack taken = handler.extractItem(i, 1, false);
            if (!taken.isEmpty()) {
                return taken;
            }
        }
        return ItemStack.EMPTY;
    }

    @Test
    void automationFeedsFuelAndItemFromTheTopAndSidesAndTakesOnlyTheResultFromTheBottom() {
        ServerPlayer p = Game.player();
        Level level = p.level();
        RouletteMachineBlockEntity m = place(p, POS);
        // The bottom face refuses fuel, so the single ingot comes back.
        assertEquals(1, push(level, POS, Direction.DOWN, new ItemStack(Items.GOLD_INGOT)).getCount());
        // A side face accepts one book as the loaded item and returns the other two.
        assertEquals(2, push(level, POS, Direction.EAST, new ItemStack(Items.BOOK, 3)).getCount());
        assertTrue(push(level, POS, Direction.UP, new ItemStack(Items.GOLD_INGOT)).isEmpty());
        // Only one ingot goes in from the side, because gold is limited to two, and four come
        // back.
        assertEquals(4, push(level, POS, Direction.EAST, new ItemStack(Items.GOLD_INGOT, 5)).getCount());
        // One redstone fills the redstone store, and two come back.
        assertEquals(2, push(level, POS, Direction.UP, new ItemStack(Items.REDSTONE, 3)).getCount());
        assertEquals(List.of(2, 1, true), List.of(m.getGoldStored(), m.getRedstoneStored(), m.getWeapon().is(Items.BOOK)));
        // Once the machine is full and loaded, the top returns each four-stack untouched, whether
        // it is fuel, the same item or a new one.
        for (Item refused : List.of(Items.EMERALD, Items.GOLD_INGOT, Items.REDSTONE, Items.BOOK)) {
            assertEquals(4, push(level, POS, Direction.UP, new ItemStack(refused, 4)).getCount());
        }
        assertEquals(List.of(2, 1, 1), List.of(m.getGoldStored(), m.getRedstoneStored(), m.getWeapon().getCount()));
        // Before a spin, no face gives out fuel or the loaded item.
        for (Direction face : Direction.values()) {
            assertTrue(pull(level, POS, face).isEmpty());
        }
        Game.use(p, POS, ItemStack.EMPTY);
        level.tick();
        // During the spin nothing can be pulled from the side or the bottom.
        assertTrue(pull(level, POS, Direction.EAST).isEmpty());
        assertTrue(pull(level, POS, Direction.DOWN).isEmpty());
        // This brings the spin to its 100th tick. After that only the bottom gives the result, a
        // perk book, and the machine is left empty.
        ticks(level, 99);
        assertTrue(pull(level, POS, Direction.UP).isEmpty());
        assertTrue(WeaponRoller.isPerkBook(pull(level, POS, Direction.DOWN)));
        assertTrue(m.getWeapon().isEmpty());

        BlockPos other = new BlockPos(2, 1, 0);
        place(p, other);
        // A perk book pushed in through the top is loaded, but spinning it is refused as
        // invalid_weapon.
        push(level, other, Direction.UP, WeaponRoller.roll(null, Game.steered(0f), new ItemStack(Items.BOOK)).stack());
        Game.use(p, other, new ItemStack(Items.GOLD_INGOT, 2));
        Game.use(p, other, new ItemStack(Items.REDSTONE));
        Game.use(p, other, ItemStack.EMPTY);
        assertEquals("invalid_weapon", msg(p));
    }

    @Test
    void stateIsSavedLoadedSyncedAndShownInBlockStateAndLight() {
        ServerPlayer p = Game.player();
        Level level = p.level();
        RouletteMachineBlockEntity m = place(p, POS);
        // The idle machine gives off light level 2. Once it holds a weapon and one gold, POWERED
        // is set and the light rises to 9.
        assertEquals(2, level.getBlockState(POS).getLightEmission(level, POS));
        Game.use(p, POS, new ItemStack(Items.DIAMOND_SWORD));
        Game.use(p, POS, new ItemStack(Items.GOLD_INGOT));
        assertTrue(level.getBlockState(POS).getValue(RouletteMachineBlock.POWERED));
        assertEquals(9, level.getBlockState(POS).getLightEmission(level, POS));
        RouletteMachineBlockEntity copy = new RouletteMachineBlockEntity(POS, m.getBlockState());
        // A machine loaded from the save keeps its stored gold, its redstone and its weapon.
        copy.loadWithComponents(m.saveWithoutMetadata(level.registryAccess()), level.registryAccess());
        assertEquals(List.of(1, 0, true), List.of(copy.getGoldStored(), copy.getRedstoneStored(), copy.getWeapon().is(Items.DIAMOND_SWORD)));
        CompoundTag old = new CompoundTag();
        old.putInt("RedstoneStored", 5);
        // Loading a second tag into the same copy clears the sword, so keys that are absent do not
        // keep the earlier values.
        copy.loadWithComponents(old, level.registryAccess());
        assertEquals(List.of(2, 0, true), List.of(copy.getGoldStored(), copy.getRedstoneStored(), copy.getWeapon().isEmpty()));

        // This makes the gold 2 in total, and with the redstone the machine can spin.
        Game.use(p, POS, new ItemStack(Items.GOLD_INGOT));
        Game.use(p, POS, new ItemStack(Items.REDSTONE));
        p.random = Game.steered(0.5f);
        Game.use(p, POS, ItemStack.EMPTY);
        level.tick();
        assertTrue(level.getBlockState(POS).getValue(RouletteMachineBlock.SPINNING));
        // While spinning, the light level is 13. A client copy built from the update packet
        // matches the spin state, progress and perks.
        assertEquals(13, level.getBlockState(POS).getLightEmission(level, POS));
        RouletteMachineBlockEntity cm = client(m);
        assertEquals(List.of(true, m.getSpinProgress(0), WeaponRoller.getPerks(m.getWeapon())),
                List.of(cm.isSpinning(), cm.getSpinProgress(0), WeaponRoller.getPerks(cm.getWeapon())));
        // When the spin ends, SPINNING is cleared, the light returns to 2, and a new client copy
        // sees the finished roll.
        ticks(level, 99);
        assertFalse(level.getBlockState(POS).getValue(RouletteMachineBlock.SPINNING));
        assertEquals(2, level.getBlockState(POS).getLightEmission(level, POS));
        assertTrue(client(m).hasFinishedRoll());
    }

    @Test
    void rendererDrawsTheCoinPulseAndStoredFuel() {
        ServerPlayer p = Game.player();
        RouletteMachineBlockEntity m = place(p, POS);
        Game.use(p, POS, new ItemStack(Items.GOLD_INGOT, 2));
        Game.use(p, POS, new ItemStack(Items.REDSTONE));
        // With two gold and one redstone stored, the renderer draws these four stacks in this
        // order.
        assertEquals(List.of(Items.REDSTONE, Items.GOLD_INGOT, Items.GOLD_INGOT, Items.REDSTONE), render(client(m)));
    }

    @Test
    void replacingTheMachineDropsTheLoadedItem() {
        ServerPlayer p = Game.player();
        Level level = p.level();
        ready(p, new ItemStack(Items.DIAMOND_SWORD));
        assertTrue(level.getEntities(ItemEntity.class).isEmpty());
        // The machine is removed in the middle of its spin, and the loaded sword drops as the only
        // item entity.
        Game.use(p, POS, ItemStack.EMPTY);
        level.removeBlock(POS, false);
        assertTrue(level.getBlockState(POS).is(Blocks.AIR));
        List<ItemEntity> drops = level.getEntities(ItemEntity.class);
        assertEquals(1, drops.size());
        assertTrue(drops.getFirst().getItem().is(Items.DIAMOND_SWORD));
    }

    @Test
    void aClientCopyFedByTheServersUpdatesDrawsAndSparksTheSpinAsItRuns() {
        ServerPlayer p = Game.player();
        Level level = p.level();
        ClientLevel c = new ClientLevel();
        // With a client copy attached, every ticks call also ticks the client, and the server's
        // updates reach it. After ready, the client therefore has its own machine at POS.
        level.clientCopy = c;
        ready(p, new ItemStack(Items.DIAMOND_SWORD));
        RouletteMachineBlockEntity cm = (RouletteMachineBlockEntity) c.getBlockEntity(POS);
        // While the machine is idle, the client spawns no particles.
        ticks(level, 3);
        assertTrue(c.particles.isEmpty());
        p.random = Game.steered(0.5f);
        Game.use(p, POS, ItemStack.EMPTY);
        // Twenty ticks into the spin, the client has spawned only ENCHANT particles.
        ticks(level, 20);
        assertEquals(List.of(ParticleTypes.ENCHANT), c.particles.stream().distinct().toList());
        // Mid-spin the renderer draws five stacks, starting with a gilded reel and ending with the
        // sword, and the insertion counter is already 0.
        List<Item> drawn = render(cm);
        assertEquals(5, drawn.size());
        assertSame(ModItems.GILDED_REEL.get(), drawn.getFirst());
        assertSame(Items.DIAMOND_SWORD, drawn.getLast());
        assertEquals(0, cm.getWeaponInsertionTicks());
        // At 90 ticks into the spin there is no INSTANT_EFFECT yet. At 100 ticks it appears and
        // the client copy reports the roll as finished.
        ticks(level, 70);
        assertFalse(c.particles.contains(ParticleTypes.INSTANT_EFFECT));
        ticks(level, 10);
        assertTrue(c.particles.contains(ParticleTypes.INSTANT_EFFECT));
        assertTrue(cm.hasFinishedRoll());
    }
}
