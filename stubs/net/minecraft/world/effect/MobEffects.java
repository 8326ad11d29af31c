// Stand-in for Minecraft's MobEffects: the status effects the mod gives.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    /**
     * Direct holders here; Minecraft's effects are reference holders bound to the effect registry.
     */
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = Holder.direct(new MobEffect("damage_resistance"));
    public static final Holder<MobEffect> DIG_SLOWDOWN = Holder.direct(new MobEffect("dig_slowdown"));
    public static final Holder<MobEffect> DIG_SPEED = Holder.direct(new MobEffect("dig_speed"));
    public static final Holder<MobEffect> LEVITATION = Holder.direct(new MobEffect("levitation"));
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = Holder.direct(new MobEffect("movement_slowdown"));
    public static final Holder<MobEffect> MOVEMENT_SPEED = Holder.direct(new MobEffect("movement_speed"));
    public static final Holder<MobEffect> POISON = Holder.direct(new MobEffect("poison"));
    public static final Holder<MobEffect> REGENERATION = Holder.direct(new MobEffect("regeneration"));
    public static final Holder<MobEffect> WEAKNESS = Holder.direct(new MobEffect("weakness"));

    private MobEffects() {
    }
}
