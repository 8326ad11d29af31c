// Stand-in for Minecraft's EquipmentSlot: hands and armor, armor indexed feet first.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD;

    public int getIndex() {
        return ordinal() - FEET.ordinal();
    }

    public boolean isArmor() {
        return ordinal() >= FEET.ordinal();
    }
}
