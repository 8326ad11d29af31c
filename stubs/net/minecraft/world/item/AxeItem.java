// Stand-in for Minecraft's AxeItem: known by its class; it does not stack.
package net.minecraft.world.item;

public class AxeItem extends Item {
    public AxeItem(Properties properties) {
        super(properties.stacksTo(1));
    }
}
