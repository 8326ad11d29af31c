// Stand-in for Minecraft's GuiGraphics: notes the text and items drawn, so they can be read back.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public final List<String> texts = new ArrayList<>();
    public final List<ItemStack> items = new ArrayList<>();
    public int fills;
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() {
        return pose;
    }

    /**
     * Only counts the call: nothing is drawn and the colour is ignored.
     */
    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        fills++;
    }

    public int drawString(Font font, String text, float x, float y, int color, boolean dropShadow) {
        texts.add(text);
        return font.width(text);
    }

    public int drawString(Font font, FormattedCharSequence text, float x, float y, int color, boolean dropShadow) {
        return drawString(font, text.text(), x, y, color, dropShadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text.getString(), x - font.width(text.getString()) / 2.0F, y, color, true);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        items.add(stack);
    }

    /**
     * Empty here; Minecraft draws the stack count and durability bar.
     */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
    }
}
