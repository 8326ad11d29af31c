// Stand-in for Minecraft's ShovelItem: known by its class; it does not stack.
package net.minecraft.world.item;

public class ShovelItem extends Item {
    public ShovelItem(Properties properties) {
        super(properties.stacksTo(1));
    }
}
