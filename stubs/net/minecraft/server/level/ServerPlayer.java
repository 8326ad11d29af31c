// Stand-in for Minecraft's ServerPlayer: opens menus (keeping the extra data it sends) and uses blocks.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    /** The extra data written for the last opened menu, as the client would receive it. */
    public RegistryFriendlyByteBuf menuData;
    private int containerCounter;

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        menuData = new RegistryFriendlyByteBuf();
        extraData.accept(menuData);
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }
}
