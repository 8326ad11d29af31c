/*
 * Runs a roulette machine that holds gold and redstone as plain counters (up to 2 and 1) plus one
 * loaded item, and on startRoll has WeaponRoller reroll that item, clears the fuel and starts a
 * 100-tick spin. serverTick counts the spin down, plays the click and finish sounds and launches
 * fireworks on a jackpot, while clientTick advances the same visual timers and spawns particles.
 * The counters and item are also exposed as a four-slot WorldlyContainer whose slots are computed
 * views, so hoppers go through insertGold, insertRedstone and setWeapon. Most state changes end in
 * syncState, which marks the entity dirty, updates the POWERED and SPINNING block properties and
 * pushes the full saved tag to clients.
 */
package com.fenbenia.arsenalroulette.blockentity;

import com.fenbenia.arsenalroulette.block.RouletteMachineBlock;
import com.fenbenia.arsenalroulette.registry.ModBlockEntities;
import com.fenbenia.arsenalroulette.util.WeaponRoller;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.wrapper.SidedInvWrapper;

import org.jetbrains.annotations.Nullable;

public class RouletteMachineBlockEntity extends BlockEntity implements WorldlyContainer {
    private static final int GOLD_REQUIRED = 2;
    private static final int REDSTONE_REQUIRED = 1;
    /**
     * Length of one spin; getSpinProgress divides by it, so changing it rescales the animation as
     * well as the wait.
     */
    private static final int ROLL_TICKS = 100;
    private static final int SLOT_COUNT = 4;
    private static final int GOLD_SLOT = 0;
    private static final int REDSTONE_SLOT = 1;
    private static final int WEAPON_INPUT_SLOT = 2;
    private static final int WEAPON_OUTPUT_SLOT = 3;
    /**
     * Every face but the bottom reaches these; the bottom reaches only the output slot.
     */
    private static final int[] INPUT_SLOTS = new int[]{GOLD_SLOT, REDSTONE_SLOT, WEAPON_INPUT_SLOT};
    private static final int[] OUTPUT_SLOTS = new int[]{WEAPON_OUTPUT_SLOT};

    /**
     * The single loaded item; the input slot and, after a finished roll, the output slot both show
     * this same stack.
     */
    private ItemStack weapon = ItemStack.EMPTY;
    private int goldStored;
    private int redstoneStored;
    /**
     * Countdown for the current spin; any value above 0 means spinning.
     */
    private int spinTicks;
    private int coinPulseTicks;
    private int weaponInsertionTicks;
    private boolean redstonePulse;
    /**
     * Starts at a random 0–1023 on each roll and rises by one per spinning tick; clientTick takes
     * it modulo 2 and 3 to pace particles.
     */
    private int clientSpinSeed;
    private boolean finishedRoll;
    private boolean jackpot;
    /**
     * Set to 60 when a spin ends and counted down by countVisualTicks.
     */
    private int finishGlowTicks;

    public RouletteMachineBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ROULETTE_MACHINE.get(), pos, state);
    }

    /**
     * Sounds fire at 62, 38 and 18 ticks left, rising in pitch: 62 gives 1 + 38 × 0.008 = 1.304,
     * 38 gives 1.496 and 18 gives 1.656.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, RouletteMachineBlockEntity machine) {
        // The server counts the visual counters as clients do, so each update it sends is current.
        countVisualTicks(machine);
        if (machine.spinTicks <= 0) return;

        // Decrementing before the checks means the tick after startRoll sees 99 and the finish
        // branch runs on exactly the 100th tick.
        machine.spinTicks--;

        // Casino-style click ticks as the roulette decelerates
        if (machine.spinTicks == 62 || machine.spinTicks == 38 || machine.spinTicks == 18) {
            float pitch = 1.0F + (ROLL_TICKS - machine.spinTicks) * 0.008F;
            level.playSound(null, pos, SoundEvents.NOTE_BLOCK_BELL.value(), SoundSource.BLOCKS, 0.65F, pitch);
        }

        if (machine.spinTicks == 0) {
            machine.finishedRoll = true;
            machine.finishGlowTicks = 60;

            // Completion chime
            level.playSound(null, pos, SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.BLOCKS, 1.0F, 1.7F);
            level.playSound(null, pos, SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS, 0.45F, 1.25F);

            // Jackpot celebration — fireworks!
            if (machine.jackpot && level instanceof ServerLevel serverLevel) {
                for (int i = 0; i < 3; i++) {
                    FireworkRocketEntity firework = new FireworkRocketEntity(
                        serverLevel,
                        pos.getX() + 0.5, pos.getY() + 1.2, pos.getZ() + 0.5,
                        new ItemStack(Items.FIREWORK_ROCKET)
                    );
                    serverLevel.addFreshEntity(firework);
                }
                level.playSound(null, pos, SoundEvents.FIREWORK_ROCKET_LARGE_BLAST,
                    SoundSource.AMBIENT, 2.0F, 1.0F);
            }
        }

        // Called on every spinning tick, so clients get a fresh spinTicks each tick rather than
        // only at start and finish.
        machine.syncState();
    }

    /** Counts the visual timers down and, while spinning, the spin seed up. */
    private static void countVisualTicks(RouletteMachineBlockEntity machine) {
        if (machine.coinPulseTicks > 0) machine.coinPulseTicks--;
        if (machine.weaponInsertionTicks > 0) machine.weaponInsertionTicks--;
        if (machine.finishGlowTicks > 0) machine.finishGlowTicks--;
        if (machine.spinTicks > 0) machine.clientSpinSeed++;
    }

    /**
     * Between server updates the client counts its own copies of the timers, so animations keep
     * moving; particles appear only while spinTicks is above 0.
     */
    public static void clientTick(Level level, BlockPos pos, BlockState state, RouletteMachineBlockEntity machine) {
        countVisualTicks(machine);

        if (machine.spinTicks <= 0) return;

        Direction facing = state.getValue(RouletteMachineBlock.FACING);
        // 0.55 blocks along the facing places particles just outside the front face, whichever way
        // the block is turned.
        double frontX = facing.getStepX() * 0.55;
        double frontZ = facing.getStepZ() * 0.55;

        // Rising enchantment particles in front of the machine
        if (machine.clientSpinSeed % 3 == 0) {
            double x = pos.getX() + 0.5 + frontX + (level.random.nextDouble() - 0.5) * 0.3;
            double y = pos.getY() + 0.85 + level.random.nextDouble() * 0.35;
            double z = pos.getZ() + 0.5 + frontZ + (level.random.nextDouble() - 0.5) * 0.3;
            level.addParticle(ParticleTypes.ENCHANT, x, y, z,
                facing.getStepX() * 0.04, 0.06, facing.getStepZ() * 0.04);
        }

        // Instant effect sparks near the end
        if (machine.spinTicks <= 10 && machine.clientSpinSeed % 2 == 0) {
            double x = pos.getX() + 0.5 + frontX;
            double y = pos.getY() + 0.9;
            double z = pos.getZ() + 0.5 + frontZ;
            level.addParticle(ParticleTypes.INSTANT_EFFECT, x, y, z, 0.0, 0.05, 0.0);
        }
    }

    /**
     * Works only on the server; on the client, or with no level, it fails with an empty message
     * and changes nothing.
     */
    public StartResult startRoll(ServerPlayer player) {
        if (level == null || level.isClientSide) return StartResult.failure(Component.empty());

        WeaponRoller.RollResult result = WeaponRoller.roll(level, player.getRandom(), weapon);
        // A failed roll returns its message in red and leaves the fuel, item and timers untouched.
        if (!result.success()) {
            return StartResult.failure(result.message().copy().withStyle(ChatFormatting.RED));
        }

        // Consume the stored fuel only after a successful roll.
        weapon = result.stack();
        goldStored = 0;
        redstoneStored = 0;
        spinTicks = ROLL_TICKS;
        // Uses the player's random source so each spin's particle phase differs.
        clientSpinSeed = player.getRandom().nextInt(1024);
        finishedRoll = false;

        // Detect jackpot — any perk at or above max level
        jackpot = detectJackpot(result);

        level.playSound(null, worldPosition, SoundEvents.UI_BUTTON_CLICK.value(),
            SoundSource.BLOCKS, 0.75F, 1.2F);
        level.playSound(null, worldPosition, SoundEvents.MINECART_INSIDE, SoundSource.BLOCKS, 0.4F, 1.65F);
        syncState();
        return StartResult.success(result.message().copy().withStyle(ChatFormatting.GOLD));
    }

    /**
     * Accepts only what fills the remaining gold capacity: with 1 stored and 5 offered it accepts
     * 1. The return value is how many the caller should take; when full it returns 0 with no sync.
     */
    public int insertGold(int offered) {
        int accepted = Math.min(offered, GOLD_REQUIRED - goldStored);
        if (accepted <= 0) return 0;

        goldStored += accepted;
        coinPulseTicks = 18;
        // Records that the latest pulse came from gold; insertRedstone sets it to true.
        redstonePulse = false;
        syncState();
        return accepted;
    }

    public int insertRedstone(int offered) {
        int accepted = Math.min(offered, REDSTONE_REQUIRED - redstoneStored);
        if (accepted <= 0) return 0;

        redstoneStored += accepted;
        coinPulseTicks = 18;
        redstonePulse = true;
        syncState();
        return accepted;
    }

    /**
     * Stores a copy and clears the finished flag, so a new item never shows in the output slot
     * until it is rolled.
     */
    public void setWeapon(ItemStack stack) {
        this.weapon = stack.copy();
        this.finishedRoll = false;
        this.weaponInsertionTicks = 18;
        syncState();
    }

    /**
     * Clears the item with every roll flag and timer, including an active spin, and returns the
     * stack as it was.
     */
    public ItemStack removeWeapon() {
        ItemStack removed = weapon;
        weapon = ItemStack.EMPTY;
        finishedRoll = false;
        jackpot = false;
        spinTicks = 0;
        weaponInsertionTicks = 0;
        finishGlowTicks = 0;
        syncState();
        return removed;
    }

    public ItemStack getWeapon() {
        return weapon;
    }

    public int getGoldStored() {
        return goldStored;
    }

    public int getRedstoneStored() {
        return redstoneStored;
    }

    public boolean isFullyPowered() {
        return goldStored >= GOLD_REQUIRED && redstoneStored >= REDSTONE_REQUIRED;
    }

    public boolean isSpinning() {
        return spinTicks > 0;
    }

    /**
     * Needs an item loaded, so the output slot empties as soon as the item is taken.
     */
    public boolean hasFinishedRoll() {
        return finishedRoll && !weapon.isEmpty();
    }

    public boolean isJackpot() {
        return jackpot;
    }

    /**
     * Jackpot = any perk reached its maximum level
     */
    private static boolean detectJackpot(WeaponRoller.RollResult result) {
        List<WeaponRoller.AppliedPerk> perks = WeaponRoller.getPerks(result.stack());
        for (WeaponRoller.AppliedPerk perk : perks) {
            Optional<WeaponRoller.PerkDef> def = WeaponRoller.byId(perk.id());
            if (def.isPresent() && perk.level() >= def.get().maxLevel()) return true;
        }
        return false;
    }

    /**
     * Mid-spin example: spinTicks 50 and partialTick 0.5 give 1 − 49.5 / 100 = 0.505. When idle it
     * reports 1 after a finished roll and 0 otherwise.
     */
    public float getSpinProgress(float partialTick) {
        if (spinTicks <= 0) return finishedRoll ? 1.0F : 0.0F;
        return 1.0F - ((spinTicks - partialTick) / ROLL_TICKS);
    }

    public int getClientSpinSeed() {
        return clientSpinSeed;
    }

    public int getCoinPulseTicks() {
        return coinPulseTicks;
    }

    public int getWeaponInsertionTicks() {
        return weaponInsertionTicks;
    }

    public boolean isRedstonePulse() {
        return redstonePulse;
    }

    public int getFinishGlowTicks() {
        return finishGlowTicks;
    }

    private NonNullList<ItemStack> containerItems = NonNullList.withSize(SLOT_COUNT, ItemStack.EMPTY);

    @Override
    public int[] getSlotsForFace(Direction side) {
        return side == Direction.DOWN ? OUTPUT_SLOTS : INPUT_SLOTS;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Nothing enters from below, the face used for extraction.
        if (side == Direction.DOWN) return false;
        return switch (slot) {
            // Fuel is accepted only while below the required count, and an item only while none is
            // loaded. Extra items stay outside.
            case GOLD_SLOT -> stack.is(Items.GOLD_INGOT) && goldStored < GOLD_REQUIRED;
            case REDSTONE_SLOT -> stack.is(Items.REDSTONE) && redstoneStored < REDSTONE_REQUIRED;
            case WEAPON_INPUT_SLOT -> weapon.isEmpty() && (WeaponRoller.isWeaponCandidate(stack) || WeaponRoller.isPerkBook(stack));
            default -> false;
        };
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        // A slot takes no more than a roll needs: 2 gold, 1 redstone or one item. Hoppers and pipes
        // keep the rest.
        return stack.is(Items.GOLD_INGOT) ? GOLD_REQUIRED : stack.is(Items.REDSTONE) ? REDSTONE_REQUIRED : 1;
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Extraction works only from below, only on the output slot and only once a roll has
        // finished.
        return side == Direction.DOWN && slot == WEAPON_OUTPUT_SLOT && hasFinishedRoll();
    }

    @Override
    public int getContainerSize() {
        return SLOT_COUNT;
    }

    /**
     * The output slot is not checked because it only mirrors the weapon.
     */
    @Override
    public boolean isEmpty() {
        return weapon.isEmpty() && goldStored == 0 && redstoneStored == 0;
    }

    @Override
    public ItemStack getItem(int slot) {
        return switch (slot) {
            // Fuel slots are built fresh from the counters on each call, so changing the returned
            // stack does not change the stored count.
            case GOLD_SLOT -> goldStored > 0 ? new ItemStack(Items.GOLD_INGOT, goldStored) : ItemStack.EMPTY;
            case REDSTONE_SLOT -> redstoneStored > 0 ? new ItemStack(Items.REDSTONE, redstoneStored) : ItemStack.EMPTY;
            case WEAPON_INPUT_SLOT -> weapon;
            case WEAPON_OUTPUT_SLOT -> hasFinishedRoll() ? weapon : ItemStack.EMPTY;
            default -> ItemStack.EMPTY;
        };
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        // Checked first, so a finished item leaves through removeWeapon and its roll state is
        // reset with it.
        if (slot == WEAPON_OUTPUT_SLOT && hasFinishedRoll()) {
            return removeWeapon();
        }
        if (slot == GOLD_SLOT) {
            // Partial removal: asking for 5 with 2 stored returns 2 and leaves 0.
            int removed = Math.min(amount, goldStored);
            goldStored -= removed;
            syncState();
            return removed > 0 ? new ItemStack(Items.GOLD_INGOT, removed) : ItemStack.EMPTY;
        }
        if (slot == REDSTONE_SLOT) {
            int removed = Math.min(amount, redstoneStored);
            redstoneStored -= removed;
            syncState();
            return removed > 0 ? new ItemStack(Items.REDSTONE, removed) : ItemStack.EMPTY;
        }
        // The amount is ignored here; the whole item always comes out.
        if (slot == WEAPON_INPUT_SLOT && !weapon.isEmpty()) {
            return removeWeapon();
        }
        return ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return getItem(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // Empty stacks are ignored, so setting a slot to empty never clears it; only removeItem,
        // removeWeapon and clearContent do.
        if (stack.isEmpty()) return;
        switch (slot) {
            case GOLD_SLOT -> {
                if (stack.is(Items.GOLD_INGOT)) {
                    // Goes through insertGold, which clamps to capacity; any excess in the stack
                    // is not stored.
                    insertGold(stack.getCount());
                }
            }
            case REDSTONE_SLOT -> {
                if (stack.is(Items.REDSTONE)) {
                    insertRedstone(stack.getCount());
                }
            }
            case WEAPON_INPUT_SLOT -> {
                if (weapon.isEmpty() && (WeaponRoller.isWeaponCandidate(stack) || WeaponRoller.isPerkBook(stack))) {
                    // Only one item is kept even if the stack holds more.
                    setWeapon(stack.copyWithCount(1));
                }
            }
            default -> {}
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // 64 is 8 blocks squared, measured from the block centre.
        return level != null
            && level.getBlockEntity(worldPosition) == this
            && player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5) <= 64.0;
    }

    @Override
    public void clearContent() {
        // Resets items and roll flags but not the pulse, insertion or glow timers, and calls only
        // setChanged, not syncState, so the block properties and clients are not updated here.
        weapon = ItemStack.EMPTY;
        goldStored = 0;
        redstoneStored = 0;
        finishedRoll = false;
        jackpot = false;
        spinTicks = 0;
        setChanged();
    }

    public IItemHandler getItemHandler(Direction side) {
        // Each side reaches only the slots of getSlotsForFace, under the face rules above.
        return new SidedInvWrapper(this, side);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // An empty item is left out, and loading reads a missing Weapon key as empty.
        if (!weapon.isEmpty()) {
            tag.put("Weapon", weapon.save(registries));
        }
        tag.putInt("GoldStored", goldStored);
        tag.putInt("RedstoneStored", redstoneStored);
        tag.putInt("SpinTicks", spinTicks);
        tag.putInt("CoinPulseTicks", coinPulseTicks);
        tag.putInt("WeaponInsertionTicks", weaponInsertionTicks);
        tag.putBoolean("RedstonePulse", redstonePulse);
        tag.putInt("ClientSpinSeed", clientSpinSeed);
        tag.putBoolean("FinishedRoll", finishedRoll);
        tag.putBoolean("Jackpot", jackpot);
        tag.putInt("FinishGlowTicks", finishGlowTicks);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        weapon = tag.contains("Weapon") ? ItemStack.parseOptional(registries, tag.getCompound("Weapon")) : ItemStack.EMPTY;
        // Without a GoldStored key, gold is read from RedstoneStored capped at 2 and redstone
        // becomes 0; RedstoneStored 3 alone loads as 2 gold and 0 redstone.
        goldStored = tag.contains("GoldStored") ? tag.getInt("GoldStored") : Math.min(tag.getInt("RedstoneStored"), GOLD_REQUIRED);
        redstoneStored = tag.contains("GoldStored") ? tag.getInt("RedstoneStored") : 0;
        // Missing keys read as 0 or false, which means idle with no animation.
        spinTicks = tag.getInt("SpinTicks");
        coinPulseTicks = tag.getInt("CoinPulseTicks");
        weaponInsertionTicks = tag.getInt("WeaponInsertionTicks");
        redstonePulse = tag.getBoolean("RedstonePulse");
        clientSpinSeed = tag.getInt("ClientSpinSeed");
        finishedRoll = tag.getBoolean("FinishedRoll");
        jackpot = tag.getBoolean("Jackpot");
        finishGlowTicks = tag.getInt("FinishGlowTicks");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Writes the full saved state into the update tag so clients receive spin and timer
        // values, not only the item.
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet is built from getUpdateTag, so it carries the same full state.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Sets POWERED while any fuel is stored and SPINNING while spinTicks is above 0. Flag 3
     * notifies neighbours and sends the change to clients.
     */
    private void syncState() {
        setChanged();
        if (level == null) return;

        BlockState state = getBlockState();
        BlockState updated = state
            .setValue(RouletteMachineBlock.POWERED, goldStored > 0 || redstoneStored > 0)
            .setValue(RouletteMachineBlock.SPINNING, spinTicks > 0);
        // When neither property changed, sendBlockUpdated is still called so clients get the new
        // block entity data.
        if (updated != state) {
            level.setBlock(worldPosition, updated, 3);
        } else {
            level.sendBlockUpdated(worldPosition, state, state, 3);
        }
    }

    /**
     * Public entry to the same sync for code outside this class.
     */
    public void syncToClient() {
        syncState();
    }

    /**
     * Lets the caller tell success from failure and show the message, gold for success and red for
     * a rejected roll.
     */
    public record StartResult(boolean success, Component message) {
        public static StartResult success(Component message) {
            return new StartResult(true, message);
        }

        public static StartResult failure(Component message) {
            return new StartResult(false, message);
        }
    }
}
