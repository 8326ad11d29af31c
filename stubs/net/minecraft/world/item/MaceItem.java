// Stand-in for Minecraft's MaceItem: known by its class; it does not stack.
package net.minecraft.world.item;

public class MaceItem extends Item {
    public MaceItem(Properties properties) {
        super(properties.stacksTo(1));
    }
}
