// Stand-in for Minecraft's DamageSources: makes the damage sources the mod uses.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    public DamageSource mobAttack(LivingEntity attacker) {
        return new DamageSource("mob_attack", attacker, attacker);
    }

    public DamageSource explosion(Entity direct, Entity causing) {
        // Always "explosion" here; Minecraft picks player explosion when both entities exist.
        return new DamageSource("explosion", direct, causing);
    }

    public DamageSource thorns(Entity causing) {
        return new DamageSource("thorns", causing, causing);
    }

    public DamageSource fall() {
        return new DamageSource("fall", null, null);
    }
}
