/*
 * Draws the roulette machine's animated contents each frame from the block entity's client state.
 * A coin pulse and a row of stored gold and redstone are drawn always; a spinning gilded reel,
 * three slot reels and the weapon are drawn only while a weapon is inserted. Each piece is placed
 * by moving to the block centre, turning by the machine's facing and pushing out along local -Z,
 * so everything follows the front face. Spin timing comes from getSpinProgress, eased by
 * slotPhysics. Insertion, coin and finish-glow effects each fade over their own tick countdown,
 * smoothed by partialTick.
 */
package com.fenbenia.arsenalroulette.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.fenbenia.arsenalroulette.block.RouletteMachineBlock;
import com.fenbenia.arsenalroulette.blockentity.RouletteMachineBlockEntity;
import com.fenbenia.arsenalroulette.registry.ModItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Quaternionf;

public class RouletteMachineRenderer implements BlockEntityRenderer<RouletteMachineBlockEntity> {
    /**
     * Six reel symbols; symbol indices are taken modulo this list's size, so adding or removing
     * entries changes which symbol a given seed lands on.
     */
    private static final List<ItemStack> REEL_SYMBOLS = List.of(
            new ItemStack(Items.DIAMOND_SWORD),
            new ItemStack(Items.ENCHANTED_BOOK),
            new ItemStack(Items.REDSTONE),
            new ItemStack(Items.GOLD_INGOT),
            new ItemStack(Items.LAPIS_LAZULI),
            new ItemStack(Items.AMETHYST_SHARD));
    /**
     * Fraction of overall spin progress at which each reel stops: reel 0 at 0.70, reel 1 at 0.82
     * and reel 2 at 0.94, so the reels settle left to right before the spin ends.
     */
    private static final float[] REEL_STOP_PROGRESS = {0.70f, 0.82f, 0.94f};

    public RouletteMachineRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(RouletteMachineBlockEntity machine, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        Direction facing = machine.getBlockState().getValue(RouletteMachineBlock.FACING);
        // The machine lights itself while spinning or after a roll.
        int light = machine.isSpinning() || machine.hasFinishedRoll() ? LightTexture.FULL_BRIGHT : packedLight;

        // These two run before the weapon check, so they show even on an empty machine; everything
        // after the early return needs a weapon.
        renderCoinPulse(machine, partialTick, poseStack, buffer, light, packedOverlay, facing);
        renderStoredPower(machine, poseStack, buffer, light, packedOverlay, facing);

        ItemStack weapon = machine.getWeapon();
        if (weapon.isEmpty()) {
            return;
        }

        float progress = machine.getSpinProgress(partialTick);
        float slotProg = slotPhysics(progress);
        // Vertical bob of up to ±0.052 blocks that shrinks to zero as progress reaches 1.
        float bounce = machine.isSpinning() ? Mth.sin((machine.getClientSpinSeed() + partialTick) * 0.35f) * 0.052f * (1f - progress) : 0f;
        // While spinning, the weapon makes 17 full turns over the eased spin (slotProg 0.5 gives
        // 3060 degrees) plus a seed-based starting angle; otherwise it follows raw progress.
        float spin = machine.isSpinning() ? machine.getClientSpinSeed() * 7f + slotProg * 360f * 17f : progress * 360f;
        // Insertion lasts 18 ticks: insertProg is 1 with the counter at 18 and falls to 0 as it
        // runs out, so insertDecay rises from 0 to 1 as the weapon settles.
        float insertProg = Mth.clamp((machine.getWeaponInsertionTicks() - partialTick) / 18f, 0f, 1f);
        float insertDecay = 1f - insertProg;

        renderSpinningWheel(machine, partialTick, poseStack, buffer, light, packedOverlay, facing, progress, slotProg);
        renderReels(machine, partialTick, poseStack, buffer, light, packedOverlay, facing);

        // Finish glow fades over 60 ticks, and glowPulse swings between 0 and 1 with world time,
        // so the weapon swells by up to 4% only while glowProg is above zero.
        float glowProg = machine.getFinishGlowTicks() > 0 ? Mth.clamp((machine.getFinishGlowTicks() - partialTick) / 60f, 0f, 1f) : 0f;
        float glowPulse = Mth.sin((machine.getLevel().getGameTime() + partialTick) * 0.12f) * 0.5f + 0.5f;
        float glowScale = 1f + glowPulse * 0.04f * glowProg;

        // The weapon starts 0.20 higher on insertion and drops into place as insertProg falls.
        float weaponY = 0.82f + bounce + insertProg * 0.20f;
        poseStack.pushPose();
        poseStack.translate(0.5, weaponY, 0.5);
        poseStack.mulPose(rotationForFacing(facing));
        // Pushed out from -0.52 to -0.62 as insertion completes; the extra 420-degree sweep plays
        // during insertion and then stays as a fixed angle offset.
        poseStack.translate(0.0, 0.0, -0.52 - insertDecay * 0.1f);
        poseStack.mulPose(new Quaternionf().rotateY((float) Math.toRadians(spin + insertDecay * 420.0f)));
        poseStack.mulPose(new Quaternionf().rotateX((float) Math.toRadians(68.0)));
        // Scale grows from 0.595 (0.70 × 0.85) at insertion to 0.70 once settled, then is
        // multiplied by the glow swell.
        float scale = 0.70f * (0.85f + insertDecay * 0.15f) * glowScale;
        poseStack.scale(scale, scale, scale);
        poseStack.translate(0.0, glowProg * (glowPulse * 0.02f), 0.0);
        int glowLight = glowProg > 0.01f ? LightTexture.FULL_BRIGHT : light;
        Minecraft.getInstance().getItemRenderer().renderStatic(weapon, ItemDisplayContext.GROUND, glowLight, packedOverlay, poseStack, buffer, machine.getLevel(), 0);
        poseStack.popPose();
    }

    /**
     * Gold and redstone share one running index, so the redstone continues the same row after the
     * gold; redstone is always drawn full bright.
     */
    private void renderStoredPower(RouletteMachineBlockEntity machine, PoseStack poseStack, MultiBufferSource buffer, int light, int packedOverlay, Direction facing) {
        int index = 0;
        for (int i = 0; i < machine.getGoldStored(); i++) {
            renderStoredPowerItem(new ItemStack(Items.GOLD_INGOT), index++, machine, poseStack, buffer, light, packedOverlay, facing);
        }
        for (int i = 0; i < machine.getRedstoneStored(); i++) {
            renderStoredPowerItem(new ItemStack(Items.REDSTONE), index++, machine, poseStack, buffer, LightTexture.FULL_BRIGHT, packedOverlay, facing);
        }
    }

    private void renderStoredPowerItem(ItemStack stack, int index, RouletteMachineBlockEntity machine, PoseStack poseStack, MultiBufferSource buffer, int light, int packedOverlay, Direction facing) {
        poseStack.pushPose();
        poseStack.translate(0.5, 0.96, 0.5);
        poseStack.mulPose(rotationForFacing(facing));
        // Items step 0.20 sideways starting at -0.20: index 0 at -0.20, index 1 at the centre,
        // index 2 at +0.20. Each is also turned 22 degrees more than the last.
        poseStack.translate(-0.20 + index * 0.20, 0.0, -0.50);
        poseStack.mulPose(new Quaternionf().rotateY((float) Math.toRadians(index * 22.0f)));
        poseStack.mulPose(new Quaternionf().rotateX((float) Math.toRadians(72.0)));
        poseStack.scale(0.28f, 0.28f, 0.28f);
        Minecraft.getInstance().getItemRenderer().renderStatic(stack, ItemDisplayContext.FIXED, light, packedOverlay, poseStack, buffer, machine.getLevel(), 90 + index);
        poseStack.popPose();
    }

    private void renderReels(RouletteMachineBlockEntity machine, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay, Direction facing) {
        float progress = machine.getSpinProgress(partialTick);
        float seedTime = machine.getClientSpinSeed() + partialTick;

        for (int i = 0; i < 3; i++) {
            // Each reel maps overall progress onto its own stop point. At progress 0.70, reel 0 is
            // at 1.0, reel 1 at about 0.85 and reel 2 at about 0.74. Once the machine stops
            // spinning, every reel counts as finished.
            float localProg = machine.isSpinning() ? Mth.clamp(progress / REEL_STOP_PROGRESS[i], 0f, 1f) : 1f;
            float easedProg = slotPhysics(localProg);
            int symbolIndex;
            if (machine.isSpinning()) {
                // While spinning, the symbol steps through the list as easedProg climbs, 999 steps
                // over a full reel. It is offset by reel index and seed, and the float remainder
                // is truncated to pick an entry.
                float totalSpin = easedProg * 999f;
                symbolIndex = (int) ((totalSpin + i * 2f + machine.getClientSpinSeed()) % REEL_SYMBOLS.size());
            } else {
                // Idle reels show a fixed symbol derived from the seed, two entries apart per
                // reel.
                symbolIndex = (machine.getClientSpinSeed() + i * 2) % REEL_SYMBOLS.size();
            }

            // Reels shake by up to 0.024 blocks, fading as each reel reaches its own stop.
            float settleWobble = machine.isSpinning() ? Mth.sin(seedTime * 0.45f + i) * 0.024f * (1f - localProg) : 0f;
            // At easedProg 1, reel 0 has turned 9 times, reel 1 11.5 times and reel 2 14 times;
            // the (1 - easedProg) * 0.5 factor enlarges the angle early in the spin.
            float reelSpin = machine.isSpinning() ? (float) Math.toRadians(easedProg * 360f * (9f + i * 2.5f) * (1f + (1f - easedProg) * 0.5f)) : 0f;

            poseStack.pushPose();
            poseStack.translate(0.5, 0.73 + settleWobble, 0.5);
            poseStack.mulPose(rotationForFacing(facing));
            // The three reels sit side by side at -0.17, 0 and +0.17.
            poseStack.translate((i - 1) * 0.17, 0.0, -0.50);
            poseStack.mulPose(new Quaternionf().rotateX((float) Math.toRadians(90.0)));
            poseStack.mulPose(new Quaternionf().rotateY(reelSpin));
            poseStack.scale(0.26f, 0.26f, 0.26f);
            Minecraft.getInstance().getItemRenderer().renderStatic(REEL_SYMBOLS.get(symbolIndex), ItemDisplayContext.FIXED, packedLight, packedOverlay, poseStack, buffer, machine.getLevel(), i);
            poseStack.popPose();
        }
    }

    private void renderSpinningWheel(RouletteMachineBlockEntity machine, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay, Direction facing, float progress, float slotProg) {
        if (!machine.isSpinning()) return;
        // A wobble of ±8 degrees fades with progress. vertBounce runs three full sine cycles
        // across the eased spin, with its height falling from 0.035 to 0.0175.
        float wobble = Mth.sin((machine.getClientSpinSeed() + partialTick) * 0.32f) * 8f * (1f - progress);
        float vertBounce = Mth.sin(slotProg * (float) Math.PI * 6f) * 0.035f * (1f - progress * 0.5f);
        poseStack.pushPose();
        poseStack.translate(0.5, 0.90 + vertBounce, 0.5);
        poseStack.mulPose(rotationForFacing(facing));
        poseStack.translate(0.0, 0.0, -0.52);
        // 20 full turns across the eased spin, plus the wobble.
        poseStack.mulPose(new Quaternionf().rotateZ((float) Math.toRadians(slotProg * 360f * 20f + wobble)));
        poseStack.mulPose(new Quaternionf().rotateX((float) Math.toRadians(88.0)));
        poseStack.scale(0.48f, 0.48f, 0.48f);
        Minecraft.getInstance().getItemRenderer().renderStatic(new ItemStack(ModItems.GILDED_REEL.get()), ItemDisplayContext.FIXED, packedLight, packedOverlay, poseStack, buffer, machine.getLevel(), 44);
        poseStack.popPose();
    }

    private void renderCoinPulse(RouletteMachineBlockEntity machine, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay, Direction facing) {
        if (machine.getCoinPulseTicks() <= 0) {
            return;
        }
        // The coin animation runs over 18 ticks. As decay goes from 0 to 1, the item sinks 0.25
        // blocks, moves 0.06 outward, spins two full turns and shrinks from scale 0.50 to 0.16.
        float progress = Mth.clamp((machine.getCoinPulseTicks() - partialTick) / 18f, 0f, 1f);
        float decay = 1f - progress;
        poseStack.pushPose();
        poseStack.translate(0.5, 0.98 - decay * 0.25, 0.5);
        poseStack.mulPose(rotationForFacing(facing));
        poseStack.translate(0.0, 0.0, -0.52 + decay * 0.06);
        poseStack.mulPose(new Quaternionf().rotateY((float) Math.toRadians(decay * 720f)));
        poseStack.mulPose(new Quaternionf().rotateX((float) Math.toRadians(86.0)));
        float scale = 0.34f * progress + 0.16f;
        poseStack.scale(scale, scale, scale);
        // The item shows which currency was just inserted.
        ItemStack coin = machine.isRedstonePulse() ? new ItemStack(Items.REDSTONE) : new ItemStack(Items.GOLD_INGOT);
        Minecraft.getInstance().getItemRenderer().renderStatic(coin, ItemDisplayContext.FIXED, LightTexture.FULL_BRIGHT, packedOverlay, poseStack, buffer, machine.getLevel(), 17);
        poseStack.popPose();
    }

    // Cubic ease-out: fast at the start, slowing down towards 1.
    private static float slotPhysics(float value) {
        // For example, 0.5 gives 1 - 0.5³ = 0.875. Inputs outside 0..1 are clamped, so the result
        // stays in 0..1.
        float t = Mth.clamp(value, 0f, 1f);
        float oneMinusT = 1f - t;
        return 1f - oneMinusT * oneMinusT * oneMinusT;
    }

    /**
     * Rotates about the vertical axis by the negated yaw of facing, so the callers' local offsets
     * are expressed relative to the machine's facing.
     */
    private static Quaternionf rotationForFacing(Direction facing) {
        return new Quaternionf().rotateY((float) Math.toRadians(-facing.toYRot()));
    }
}
