// Example host, a stand-in for the game and Forge's mod loader, not the real ones: loads the mod as Forge does and plays typed commands.
package example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public class ExampleHost {
    private static final InteractionHand HAND = InteractionHand.MAIN_HAND;
    /** The mod is loaded once per run, as the game does; each host then makes a new world. */
    private static String modId;
    private static final List<Class<?>> SUBSCRIBERS = new ArrayList<>();
    private static final Map<ResourceKey<?>, List<Item>> TABS = new LinkedHashMap<>();
    private static final List<ResourceKey<Level>> DIMENSIONS = new ArrayList<>();

    public final MinecraftServer server;
    private final PrintStream out;
    private final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    private final Map<ServerPlayer, Integer> messagesShown = new HashMap<>();
    private final Map<Integer, UUID> numbered = new LinkedHashMap<>();

    public ExampleHost(PrintStream out) {
        this.out = out;
        loadMod();
        server = new MinecraftServer(DIMENSIONS);
    }

    public static void main(String[] args) throws IOException {
        ExampleHost host = new ExampleHost(System.out);
        host.printLoaded();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                host.run(line.trim());
            }
        }
    }

    /** Finds the mod's classes and dimension files beside its mods.toml, constructs the mod and fires its registers. */
    private static synchronized void loadMod() {
        if (modId != null) {
            return;
        }
        Path root;
        try {
            root = Path.of(ExampleHost.class.getClassLoader().getResource("META-INF/mods.toml").toURI()).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        Class<?> modClass = null;
        for (Path file : walk(root)) {
            String name = root.relativize(file).toString();
            if (name.endsWith(".class")) {
                Class<?> type = loadClass(name.substring(0, name.length() - 6).replace(file.getFileSystem().getSeparator(), "."));
                if (type.isAnnotationPresent(Mod.class)) {
                    modClass = type;
                }
                if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) {
                    SUBSCRIBERS.add(type);
                }
            } else if (file.getParent().getFileName().toString().equals("dimension") && name.endsWith(".json")
                    && file.getParent().getParent().getParent().equals(root.resolve("data"))) {
                String namespace = file.getParent().getParent().getFileName().toString();
                String path = file.getFileName().toString().replace(".json", "");
                DIMENSIONS.add(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(namespace, path)));
            }
        }
        if (modClass == null) {
            throw new IllegalStateException("No @Mod class under " + root);
        }
        IEventBus modBus = new EventBus();
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
        try {
            modClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (ForgeRegistry<?> registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS, ForgeRegistries.BLOCK_ENTITY_TYPES)) {
            modBus.post(new RegisterEvent(registry));
        }
        for (ResourceKey<?> tab : CreativeModeTabs.allTabs()) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab);
            modBus.post(event);
            TABS.put(tab, event.getEntries());
        }
        SUBSCRIBERS.forEach(MinecraftForge.EVENT_BUS::register);
        modId = modClass.getAnnotation(Mod.class).value();
    }

    private static List<Path> walk(Path root) {
        try (Stream<Path> files = Files.walk(root)) {
            return files.filter(Files::isRegularFile).sorted().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Class<?> loadClass(String name) {
        try {
            return Class.forName(name, false, ExampleHost.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public void printLoaded() {
        out.println("loaded mod " + modId);
        for (ForgeRegistry<?> registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS, ForgeRegistries.BLOCK_ENTITY_TYPES)) {
            out.println(registry.getName() + ": " + registry.getEntries().keySet().stream().filter(id -> id.namespace().equals(modId)).toList());
        }
        TABS.forEach((tab, items) -> out.println("tab " + tab + ": " + items));
        out.println("event subscribers: " + SUBSCRIBERS.stream().map(Class::getName).toList());
        out.println("dimensions: " + Stream.concat(Stream.of(Level.OVERWORLD), DIMENSIONS.stream()).toList());
    }

    public static Map<ResourceKey<?>, List<Item>> tabs() {
        return TABS;
    }

    /** Runs one command line, printing it, its output, then the messages the mod sent. */
    public void run(String line) {
        out.println("> " + line);
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "join" -> join(words[1]);
                case "leave" -> leave(words[1]);
                case "give" -> give(words[1], words[2]);
                case "hold" -> hold(words[1], words[2]);
                case "spawn" -> spawn(words[1], Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                case "data" -> data(words[1], words[2], words[3]);
                case "sneak" -> player(words[1]).setShiftKeyDown(words[2].equals("on"));
                case "interact" -> interact(words[1], words[2]);
                case "use" -> use(words[1]);
                case "useon" -> useOn(words[1], new BlockPos(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4])));
                case "walk" -> walk(words[1], Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                case "attack" -> attack(words[1], words[2]);
                case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                case "show" -> show(words.length > 1 ? words[1] : null);
                case "blocks" -> blocks(words[1]);
                case "save" -> save();
                default -> throw new IllegalArgumentException("unknown command " + words[0]);
            }
        } catch (IndexOutOfBoundsException e) {
            out.println("error: missing argument");
        } catch (IllegalArgumentException e) {
            out.println("error: " + e.getMessage());
        }
        for (ServerPlayer player : players.values()) {
            List<String> messages = player.messages;
            for (int i = messagesShown.getOrDefault(player, 0); i < messages.size(); i++) {
                out.println(player.getName() + ": " + messages.get(i));
            }
            messagesShown.put(player, messages.size());
        }
    }

    private void join(String name) {
        ServerPlayer player = players.get(name);
        if (player != null && server.m_6846_().m_11259_(player.m_20148_()) != null) {
            throw new IllegalArgumentException(name + " is already online");
        }
        if (player == null) {
            player = new ServerPlayer(server, server.m_129783_(), name);
            player.setPos(0, 64, 0);
            players.put(name, player);
        }
        player.m_9236_().m_7967_(player);
        server.m_6846_().add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        out.println(name + " joined: " + describe(player));
    }

    private void leave(String name) {
        ServerPlayer player = player(name);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().remove(player);
        player.m_9236_().removeEntity(player);
        out.println(name + " left");
    }

    /** The server saves its data, as at each save and at a restart; levels, blocks and players stay. */
    private void save() {
        server.m_129785_().forEach(level -> level.m_8895_().save());
        out.println("saved");
    }

    private void give(String name, String itemId) {
        ServerPlayer player = player(name);
        ResourceLocation id = ResourceLocation.m_135820_(itemId);
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        if (item == null) {
            throw new IllegalArgumentException("unknown item " + itemId);
        }
        out.println(player.m_36356_(new ItemStack(item)) ? "gave " + item + " to " + name : name + "'s inventory is full");
    }

    private void hold(String name, String itemId) {
        ServerPlayer player = player(name);
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (!stack.isEmpty() && stack.m_41720_().toString().equals(itemId)) {
                player.m_150109_().selected = slot;
                out.println(name + " holds " + stack);
                return;
            }
        }
        throw new IllegalArgumentException(name + " has no " + itemId);
    }

    private void spawn(String typeId, double x, double y, double z) {
        EntityType<?> type = EntityType.m_20632_(typeId).orElseThrow(() -> new IllegalArgumentException("unknown entity type " + typeId));
        Entity entity = type.m_20615_(server.m_129783_());
        if (entity == null) {
            throw new IllegalArgumentException(typeId + " cannot be spawned");
        }
        entity.setPos(x, y, z);
        server.m_129783_().m_7967_(entity);
        out.println("spawned #" + number(entity) + " " + type);
    }

    private void data(String target, String key, String value) {
        Entity entity = target(target);
        if (value.matches("-?\\d+")) {
            entity.getPersistentData().m_128405_(key, Integer.parseInt(value));
        } else {
            entity.getPersistentData().m_128359_(key, value);
        }
        out.println(target + " data: " + entity.getPersistentData());
    }

    private void interact(String name, String target) {
        ServerPlayer player = player(name);
        Entity entity = target(target);
        PlayerInteractEvent.EntityInteractSpecific specific = new PlayerInteractEvent.EntityInteractSpecific(player, HAND, entity);
        PlayerInteractEvent.EntityInteract general = new PlayerInteractEvent.EntityInteract(player, HAND, entity);
        InteractionResult result;
        if (MinecraftForge.EVENT_BUS.post(specific)) {
            result = specific.getCancellationResult();
        } else if (MinecraftForge.EVENT_BUS.post(general)) {
            result = general.getCancellationResult();
        } else {
            // When neither event is cancelled, only the held item's entity interaction runs here;
            // the entity's own interaction, which the game tries before the item's, is skipped.
            ItemStack stack = player.m_21120_(HAND);
            result = !stack.isEmpty() && entity instanceof LivingEntity living ? stack.m_41720_().m_6880_(stack, player, living, HAND) : InteractionResult.PASS;
        }
        out.println("interact: " + result);
    }

    private void use(String name) {
        ServerPlayer player = player(name);
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, HAND);
        ItemStack stack = player.m_21120_(HAND);
        InteractionResult result = MinecraftForge.EVENT_BUS.post(event) ? event.getCancellationResult()
                : stack.isEmpty() ? InteractionResult.PASS : stack.m_41720_().m_7203_(player.m_9236_(), player, HAND).result();
        out.println("use: " + result);
    }

    private void useOn(String name, BlockPos pos) {
        ServerPlayer player = player(name);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, HAND, pos);
        ItemStack stack = player.m_21120_(HAND);
        InteractionResult result = MinecraftForge.EVENT_BUS.post(event) ? event.getCancellationResult()
                : stack.isEmpty() ? InteractionResult.PASS : stack.m_41720_().m_6225_(new UseOnContext(player, HAND, pos));
        out.println("useon: " + result);
    }

    private void walk(String target, double x, double y, double z) {
        Entity entity = target(target);
        entity.setPos(x, y, z);
        Level level = entity.m_9236_();
        // The game calls the block's step hook from movement while an entity stands on it; here it
        // is called once per walk command, on the block 0.2 below the new position, with no ground
        // or sneaking check.
        BlockPos below = BlockPos.containing(x, y - 0.2, z);
        BlockState state = level.m_8055_(below);
        state.block().m_141947_(level, below, state, entity);
        out.println(target + " now: " + describe(entity));
    }

    private void attack(String name, String target) {
        ServerPlayer player = player(name);
        Entity entity = target(target);
        // Only the two Forge events are posted and no damage is dealt, unlike a real attack; the
        // outcome just reports whether either event was cancelled.
        boolean landed = !MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player, entity))
                && !(entity instanceof LivingEntity living && MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(living)));
        out.println(landed ? "the hit landed" : "the hit did not land");
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            server.tickServer();
        }
        out.println("ticked " + count + ", game time " + server.m_129783_().m_46467_());
    }

    private void show(String target) {
        if (target != null) {
            Entity entity = target(target);
            out.println(describe(entity));
            if (entity instanceof LivingEntity living && !living.m_21120_(HAND).isEmpty()) {
                ItemStack stack = living.m_21120_(HAND);
                List<Component> tooltip = new ArrayList<>();
                stack.m_41720_().m_7373_(stack, entity.m_9236_(), tooltip, TooltipFlag.NORMAL);
                out.println("tooltip: " + tooltip);
            }
            return;
        }
        server.m_6846_().m_11314_().forEach(player -> out.println(describe(player)));
        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                if (!(entity instanceof ServerPlayer)) {
                    out.println(describe(entity));
                }
            }
        }
    }

    private void blocks(String dimension) {
        ResourceLocation id = ResourceLocation.m_135820_(dimension);
        ServerLevel level = id == null ? null : server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, id));
        if (level == null) {
            throw new IllegalArgumentException("no dimension " + dimension);
        }
        Map<String, Integer> counts = new TreeMap<>();
        level.getBlocks().values().forEach(state -> counts.merge(state.block().toString(), 1, Integer::sum));
        out.println(dimension + " blocks: " + counts);
        level.getBlockEntities().forEach((pos, blockEntity) -> out.println("block entity at " + pos + ": " + blockEntity.saveWithoutMetadata()));
    }

    private String describe(Entity entity) {
        String where = " in " + entity.m_9236_().m_46472_() + String.format(" at %.2f %.2f %.2f", entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
        if (entity instanceof ItemEntity item) {
            return "dropped " + item.getItem() + where;
        }
        if (!(entity instanceof ServerPlayer player)) {
            return "#" + number(entity) + " " + entity.m_6095_() + where + ", data " + entity.getPersistentData();
        }
        StringBuilder text = new StringBuilder(player.getName() + where + ", " + player.f_8941_.m_9290_() + ", data " + player.getPersistentData());
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (!stack.isEmpty()) {
                text.append("\n  slot ").append(slot).append(slot == player.m_150109_().selected ? " (held): " : ": ").append(stack);
            }
        }
        return text.toString();
    }

    private int number(Entity entity) {
        for (Map.Entry<Integer, UUID> entry : numbered.entrySet()) {
            if (entry.getValue().equals(entity.m_20148_())) {
                return entry.getKey();
            }
        }
        numbered.put(numbered.size() + 1, entity.m_20148_());
        return numbered.size();
    }

    /** An online player by name. */
    public ServerPlayer player(String name) {
        ServerPlayer player = players.get(name);
        if (player == null || server.m_6846_().m_11259_(player.m_20148_()) == null) {
            throw new IllegalArgumentException("no online player " + name);
        }
        return player;
    }

    /** An online player's name, or #N for an entity that spawn or show numbered. */
    public Entity target(String target) {
        if (!target.startsWith("#")) {
            return player(target);
        }
        UUID uuid = numbered.get(Integer.parseInt(target.substring(1)));
        for (ServerLevel level : server.m_129785_()) {
            Entity entity = uuid == null ? null : level.m_8791_(uuid);
            if (entity != null) {
                return entity;
            }
        }
        throw new IllegalArgumentException("no entity " + target);
    }
}
