// Stand-in for Minecraft's Direction: the six faces, with horizontal yaw.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0, -1), UP(0, 1, 0, -1), NORTH(0, 0, -1, 2), SOUTH(0, 0, 1, 0), WEST(-1, 0, 0, 1), EAST(1, 0, 0, 3);

    private final int stepX;
    private final int stepY;
    private final int stepZ;
    /** Horizontal index clockwise from south (south, west, north, east); -1 for up and down. */
    private final int horizontal;

    Direction(int stepX, int stepY, int stepZ, int horizontal) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
        this.horizontal = horizontal;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    public float toYRot() {
        return (horizontal & 3) * 90.0F;
    }

    public Direction getClockWise() {
        // For UP or DOWN, -1 + 1 gives index 0, so SOUTH comes back, where Minecraft throws.
        return fromHorizontal(horizontal + 1);
    }

    public boolean isHorizontal() {
        return horizontal >= 0;
    }

    public static Direction fromYRot(double yRot) {
        return fromHorizontal((int) Math.floor(yRot / 90.0 + 0.5));
    }

    private static Direction fromHorizontal(int index) {
        return switch (index & 3) {
            case 0 -> SOUTH;
            case 1 -> WEST;
            case 2 -> NORTH;
            default -> EAST;
        };
    }
}
