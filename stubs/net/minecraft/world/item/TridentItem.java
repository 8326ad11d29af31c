// Stand-in for Minecraft's TridentItem: known by its class; it does not stack.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Properties properties) {
        super(properties.stacksTo(1));
    }
}
