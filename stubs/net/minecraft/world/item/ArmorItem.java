// Stand-in for Minecraft's ArmorItem: known by its class; it does not stack.
package net.minecraft.world.item;

public class ArmorItem extends Item {
    public ArmorItem(Properties properties) {
        super(properties.stacksTo(1));
    }
}
