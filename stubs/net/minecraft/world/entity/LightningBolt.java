// Stand-in for Minecraft's LightningBolt: kept in the level; this host does not use its cause.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    public LightningBolt(Level level) {
        super(level, 0, 0);
    }

    public void setCause(ServerPlayer cause) {
    }
}
