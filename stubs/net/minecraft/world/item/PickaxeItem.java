// Stand-in for Minecraft's PickaxeItem: known by its class; it does not stack.
package net.minecraft.world.item;

public class PickaxeItem extends Item {
    public PickaxeItem(Properties properties) {
        super(properties.stacksTo(1));
    }
}
