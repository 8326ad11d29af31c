// Stand-in for Minecraft's Mirror: mirroring, as the rotation it gives a facing.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    public Rotation getRotation(Direction direction) {
        boolean alongZ = direction.getStepZ() != 0;
        return this == LEFT_RIGHT && alongZ || this == FRONT_BACK && direction.getStepX() != 0 ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}
