package com.sollelin;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Forge loads the class through the mod id in this annotation.
 */
@net.minecraftforge.fml.common.Mod(GokioMod.MOD_ID)
public class GokioMod {
    public static final String MOD_ID = "sollelin";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * The deferred registers only gather suppliers. Nothing is created until the registers are
     * attached to the mod event bus in the constructor.
     */
    public static final net.minecraftforge.registries.DeferredRegister<net.minecraft.world.item.Item> ITEMS =
        net.minecraftforge.registries.DeferredRegister.create(net.minecraftforge.registries.ForgeRegistries.ITEMS, MOD_ID);

    public static final net.minecraftforge.registries.DeferredRegister<net.minecraft.world.level.block.Block> BLOCKS =
        net.minecraftforge.registries.DeferredRegister.create(net.minecraftforge.registries.ForgeRegistries.BLOCKS, MOD_ID);

    public static final net.minecraftforge.registries.DeferredRegister<net.minecraft.world.level.block.entity.BlockEntityType<?>> BLOCK_ENTITY_TYPES =
        net.minecraftforge.registries.DeferredRegister.create(net.minecraftforge.registries.ForgeRegistries.BLOCK_ENTITY_TYPES, MOD_ID);

    /**
     * The trap blocks share one property chain copied from the same vanilla block, with a strength
     * of 2.0.
     */
    public static final net.minecraftforge.registries.RegistryObject<net.minecraft.world.level.block.Block> GOKIO_TRAP =
        BLOCKS.register("gokio_trap", () -> new com.sollelin.block.GokioTrapBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_60926_(net.minecraft.world.level.block.Blocks.f_50075_).m_60978_(2.0f).m_60955_()));

    public static final net.minecraftforge.registries.RegistryObject<net.minecraft.world.level.block.Block> GOKIO_PLAYER_TRAP =
        BLOCKS.register("gokio_player_trap", () -> new com.sollelin.block.PlayerTrapBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_60926_(net.minecraft.world.level.block.Blocks.f_50075_).m_60978_(2.0f).m_60955_()));

    /**
     * A hardness of -1.0 makes the prison wall unbreakable by normal mining, and the very large
     * resistance keeps explosions from destroying it.
     */
    public static final net.minecraftforge.registries.RegistryObject<net.minecraft.world.level.block.Block> PLAYER_PRISON_WALL =
        BLOCKS.register("player_prison_wall", () -> new com.sollelin.block.PlayerPrisonWallBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_60926_(net.minecraft.world.level.block.Blocks.f_50505_).m_60913_(-1.0f, 3600000.0f)));

    /**
     * Every monquio-style item stacks to 1, so each stack is a single item.
     */
    public static final net.minecraftforge.registries.RegistryObject<net.minecraft.world.item.Item> GOKIO_MONQUIO =
        ITEMS.register("gokio_monquio", () -> new com.sollelin.item.GokioMonquioItem(new net.minecraft.world.item.Item.Properties().m_41487_(1)));

    /**
     * This supplier calls GOKIO_PLAYER_TRAP.get(), so blocks must be registered before items.
     * Forge registers blocks first, which makes this work.
     */
    public static final net.minecraftforge.registries.RegistryObject<net.minecraft.world.item.Item> GOKIO_IMPROVED_MONQUIO =
        ITEMS.register("gokio_improved_monquio", () -> new com.sollelin.item.GokioImprovedMonquioItem(GOKIO_PLAYER_TRAP.get(), new net.minecraft.world.item.Item.Properties().m_41487_(1)));

    public static final net.minecraftforge.registries.RegistryObject<net.minecraft.world.item.Item> GOKIO_BACKDOOR =
        ITEMS.register("gokio_backdoor", () -> new com.sollelin.item.GokioBackdoorItem(new net.minecraft.world.item.Item.Properties().m_41487_(1)));

    public static final net.minecraftforge.registries.RegistryObject<net.minecraft.world.item.Item> GOKIO_TRAP_ITEM =
        ITEMS.register("gokio_trap", () -> new net.minecraft.world.item.BlockItem(GOKIO_TRAP.get(), new net.minecraft.world.item.Item.Properties()));

    /**
     * A null data fixer type is passed, so the saved data of this block entity gets no data-fixer
     * upgrades.
     */
    public static final net.minecraftforge.registries.RegistryObject<net.minecraft.world.level.block.entity.BlockEntityType<com.sollelin.block.GokioTrapBlockEntity>> GOKIO_TRAP_BE =
        BLOCK_ENTITY_TYPES.register("gokio_trap_be", () -> net.minecraft.world.level.block.entity.BlockEntityType.Builder.m_155273_(com.sollelin.block.GokioTrapBlockEntity::new, GOKIO_TRAP.get()).m_58966_(null));

    public static final net.minecraftforge.registries.RegistryObject<net.minecraft.world.level.block.entity.BlockEntityType<com.sollelin.block.PlayerTrapBlockEntity>> GOKIO_PLAYER_TRAP_BE =
        BLOCK_ENTITY_TYPES.register("gokio_player_trap_be", () -> net.minecraft.world.level.block.entity.BlockEntityType.Builder.m_155273_(com.sollelin.block.PlayerTrapBlockEntity::new, GOKIO_PLAYER_TRAP.get()).m_58966_(null));

    /**
     * The constructor attaches all three registers and the creative tab listener to the mod event
     * bus. Nothing registers unless they are attached here.
     */
    public GokioMod() {
        var modBus = net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext.get().getModEventBus();
        ITEMS.register(modBus);
        BLOCKS.register(modBus);
        BLOCK_ENTITY_TYPES.register(modBus);
        modBus.addListener(this::addCreative);
        LOGGER.info("Goquio Monquio carregat a Forge");
    }

    /**
     * GOKIO_IMPROVED_MONQUIO is added to both tabs. Each other entry appears in exactly one tab.
     */
    private void addCreative(net.minecraftforge.event.BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == net.minecraft.world.item.CreativeModeTabs.f_256968_) {
            event.accept(GOKIO_MONQUIO);
            event.accept(GOKIO_IMPROVED_MONQUIO);
            event.accept(GOKIO_BACKDOOR);
        }
        if (event.getTabKey() == net.minecraft.world.item.CreativeModeTabs.f_256791_) {
            event.accept(GOKIO_TRAP_ITEM);
            event.accept(GOKIO_IMPROVED_MONQUIO);
        }
    }

    /**
     * Builds a namespaced id under MOD_ID. It throws NullPointerException with the full path in
     * the message when the path cannot form a valid id, instead of returning null.
     */
    public static net.minecraft.resources.ResourceLocation id(String path) {
        return java.util.Objects.requireNonNull(
            net.minecraft.resources.ResourceLocation.m_214293_(MOD_ID, path),
            () -> "Invalid resource path: " + MOD_ID + ":" + path
        );
    }
}
