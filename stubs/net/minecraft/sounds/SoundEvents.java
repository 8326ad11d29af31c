// Stand-in for Minecraft's SoundEvents: the sounds the mod plays, by name.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public final class SoundEvents {
    /**
     * Each sound here is an unregistered bare name; Minecraft's sounds carry a namespaced location
     * and live in the sound registry.
     */
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = new SoundEvent("amethyst_block_resonate");
    public static final SoundEvent ANVIL_USE = new SoundEvent("anvil_use");
    public static final SoundEvent ARROW_HIT = new SoundEvent("arrow_hit");
    public static final SoundEvent BEACON_ACTIVATE = new SoundEvent("beacon_activate");
    public static final SoundEvent BEACON_POWER_SELECT = new SoundEvent("beacon_power_select");
    public static final SoundEvent BOTTLE_FILL = new SoundEvent("bottle_fill");
    public static final SoundEvent CHORUS_FRUIT_TELEPORT = new SoundEvent("chorus_fruit_teleport");
    public static final SoundEvent CROSSBOW_HIT = new SoundEvent("crossbow_hit");
    public static final SoundEvent DISPENSER_FAIL = new SoundEvent("dispenser_fail");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = new SoundEvent("enchantment_table_use");
    public static final SoundEvent ENDERMAN_TELEPORT = new SoundEvent("enderman_teleport");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = new SoundEvent("experience_orb_pickup");
    public static final SoundEvent FIRECHARGE_USE = new SoundEvent("firecharge_use");
    public static final SoundEvent FIREWORK_ROCKET_LARGE_BLAST = new SoundEvent("firework_rocket_large_blast");
    public static final SoundEvent GLASS_BREAK = new SoundEvent("glass_break");
    public static final SoundEvent ITEM_PICKUP = new SoundEvent("item_pickup");
    public static final SoundEvent MACE_SMASH_AIR = new SoundEvent("mace_smash_air");
    public static final SoundEvent MINECART_INSIDE = new SoundEvent("minecart_inside");
    public static final SoundEvent PLAYER_ATTACK_CRIT = new SoundEvent("player_attack_crit");
    public static final SoundEvent PLAYER_ATTACK_NODAMAGE = new SoundEvent("player_attack_nodamage");
    public static final SoundEvent PLAYER_ATTACK_STRONG = new SoundEvent("player_attack_strong");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = new SoundEvent("player_attack_sweep");
    public static final SoundEvent PLAYER_LEVELUP = new SoundEvent("player_levelup");
    public static final SoundEvent PLAYER_SPLASH = new SoundEvent("player_splash");
    public static final SoundEvent REDSTONE_TORCH_BURNOUT = new SoundEvent("redstone_torch_burnout");
    public static final SoundEvent SAND_BREAK = new SoundEvent("sand_break");
    public static final SoundEvent SHIELD_BLOCK = new SoundEvent("shield_block");
    public static final SoundEvent SHULKER_BULLET_HIT = new SoundEvent("shulker_bullet_hit");
    public static final SoundEvent SNOWBALL_THROW = new SoundEvent("snowball_throw");
    public static final SoundEvent SPIDER_HURT = new SoundEvent("spider_hurt");
    public static final SoundEvent STONE_BREAK = new SoundEvent("stone_break");
    public static final SoundEvent TOTEM_USE = new SoundEvent("totem_use");
    public static final SoundEvent TRIDENT_HIT = new SoundEvent("trident_hit");
    public static final SoundEvent WITHER_HURT = new SoundEvent("wither_hurt");
    public static final SoundEvent WITHER_SKELETON_HURT = new SoundEvent("wither_skeleton_hurt");
    public static final SoundEvent WOOD_PLACE = new SoundEvent("wood_place");
    /**
     * Direct holders here; Minecraft hands out reference holders bound to the sound registry.
     */
    public static final Holder<SoundEvent> ARMOR_EQUIP_IRON = Holder.direct(new SoundEvent("armor_equip_iron"));
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(new SoundEvent("generic_explode"));
    public static final Holder<SoundEvent> NOTE_BLOCK_BELL = Holder.direct(new SoundEvent("note_block_bell"));
    public static final Holder<SoundEvent> NOTE_BLOCK_HARP = Holder.direct(new SoundEvent("note_block_harp"));
    public static final Holder<SoundEvent> SOUL_ESCAPE = Holder.direct(new SoundEvent("soul_escape"));
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = Holder.direct(new SoundEvent("ui_button_click"));

    private SoundEvents() {
    }
}
