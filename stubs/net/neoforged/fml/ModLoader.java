// Stand-in for NeoForge's mod loader (FML), and the launcher of this stand-in host. It does the
// loader's part and no more: it builds the mod bus, constructs the @Mod class named by
// META-INF/neoforge.mods.toml, registers its @EventBusSubscriber classes (this host is the physical
// client, so client classes too), then posts the registry and setup events in the game's order.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    public static String modId;
    public static EntityRenderersEvent.RegisterRenderers renderers;
    public static RegisterMenuScreensEvent screens;

    private ModLoader() {
    }

    /** Loads the mod once; later calls do nothing. */
    public static synchronized void load() throws Exception {
        if (modId != null) {
            return;
        }
        URL metadata = ModLoader.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (metadata == null) {
            throw new IllegalStateException("No META-INF/neoforge.mods.toml on the class path");
        }
        String id = readModId(metadata);
        List<String> files = filesBeside(metadata);
        List<Class<?>> classes = new ArrayList<>();
        for (String name : files) {
            if (name.endsWith(".class") && !name.endsWith("module-info.class")) {
                classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, ModLoader.class.getClassLoader()));
            } else if (name.startsWith("data/" + id + "/recipe/") && name.endsWith(".json")) {
                try (InputStream in = ModLoader.class.getClassLoader().getResourceAsStream(name)) {
                    RecipeManager.load(in);
                }
            }
        }
        IEventBus modBus = BusBuilder.builder().build();
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(id)) {
                // Needs a public constructor taking only the mod bus; NeoForge also accepts none,
                // or a ModContainer and Dist alongside it.
                type.getConstructor(IEventBus.class).newInstance(modBus);
            }
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            // The Dist list is not checked, so server-only subscribers register too; a NeoForge
            // client skips them.
            if (subscriber != null && subscriber.modid().equals(id)) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            }
        }
        Language.getInstance().load(id);
        // Only these five registries get a RegisterEvent; NeoForge posts one for every registry.
        for (ResourceKey<? extends Registry<?>> key : List.of(Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE,
                Registries.MENU, Registries.CREATIVE_MODE_TAB)) {
            modBus.post(new RegisterEvent(key));
        }
        // No FMLCommonSetupEvent is posted first, as NeoForge does.
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new RegisterCapabilitiesEvent());
        renderers = modBus.post(new EntityRenderersEvent.RegisterRenderers());
        screens = modBus.post(new RegisterMenuScreensEvent());
        modId = id;
    }

    private static String readModId(URL metadata) throws IOException {
        try (InputStream in = metadata.openStream()) {
            // Takes the first modId = "..." in the text by pattern; NeoForge parses the TOML and
            // loads every mod listed.
            Matcher matcher = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!matcher.find()) {
                throw new IllegalStateException("No modId in " + metadata);
            }
            return matcher.group(1);
        }
    }

    /** The files of the class folder that holds the metadata. */
    private static List<String> filesBeside(URL metadata) throws IOException, URISyntaxException {
        Path root = Path.of(metadata.toURI()).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            return files.map(path -> root.relativize(path).toString().replace('\\', '/')).toList();
        }
    }

    public static void main(String[] args) throws Exception {
        load();
        System.out.println("Loaded mod " + modId);
        print("blocks", Registry.of(Registries.BLOCK).holders().map(Holder.Reference::id));
        print("items", Registry.of(Registries.ITEM).holders().map(Holder.Reference::id));
        print("block entity types", Registry.of(Registries.BLOCK_ENTITY_TYPE).holders().map(Holder.Reference::id));
        print("menu types", Registry.of(Registries.MENU).holders().map(Holder.Reference::id));
        Registry.<CreativeModeTab>of(Registries.CREATIVE_MODE_TAB).holders().forEach(tab -> print(
                "creative tab " + tab.id() + " \"" + tab.value().getDisplayName().getString() + "\"",
                tab.value().getDisplayItems().stream().map(Object::toString)));
        print("item handler capability", Capabilities.ItemHandler.BLOCK.providers.keySet().stream().map(Object::toString));
        print("block entity renderers", renderers.blockEntityRenderers.keySet().stream().map(Object::toString));
        print("menu screens", screens.screens.keySet().stream().map(Object::toString));
    }

    private static void print(String label, Stream<String> entries) {
        System.out.println(label + ": " + entries.filter(entry -> entry.contains(modId + ":")).collect(Collectors.joining(", ")));
    }
}
