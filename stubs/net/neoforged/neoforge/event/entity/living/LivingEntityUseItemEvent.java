// Stand-in for NeoForge's LivingEntityUseItemEvent: here only Finish, when an item is used up.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public abstract class LivingEntityUseItemEvent extends Event {
    private final LivingEntity entity;

    protected LivingEntityUseItemEvent(LivingEntity entity) {
        this.entity = entity;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public static class Finish extends LivingEntityUseItemEvent {
        private final ItemStack item;

        /** The result (the empty bottle, for a drunk potion) is not kept: nothing reads it. */
        public Finish(LivingEntity entity, ItemStack item, int duration, ItemStack result) {
            super(entity);
            this.item = item;
        }

        /** The item that was used up. */
        public ItemStack getItem() {
            return item;
        }
    }
}
