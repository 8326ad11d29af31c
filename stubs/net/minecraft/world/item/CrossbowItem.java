// Stand-in for Minecraft's CrossbowItem: known by its class; it does not stack.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(Properties properties) {
        super(properties.stacksTo(1));
    }
}
