/*
 * Registers the mod's blocks, items and block entity types through three DeferredRegister
 * instances, and puts some of the items into two creative tabs. Each RegistryObject holds a
 * supplier that runs only when Forge fires registration on the mod event bus, which the
 * constructor wires up. The .get() calls inside those suppliers therefore rely on the blocks they
 * reference being registered first. The constructor also hooks addCreative onto the same bus, and
 * id builds a ResourceLocation in this mod's namespace.
 */
package com.sollelin;

import com.sollelin.block.GokioTrapBlock;
import com.sollelin.block.GokioTrapBlockEntity;
import com.sollelin.block.PlayerPrisonWallBlock;
import com.sollelin.block.PlayerTrapBlock;
import com.sollelin.block.PlayerTrapBlockEntity;
import com.sollelin.item.GokioBackdoorItem;
import com.sollelin.item.GokioImprovedMonquioItem;
import com.sollelin.item.GokioMonquioItem;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Forge loads the class through the mod id in this annotation.
 */
@Mod(GokioMod.MOD_ID)
public class GokioMod {
    /**
     * Namespace for every registry entry below and for id(); changing it renames every registered
     * object.
     */
    public static final String MOD_ID = "sollelin";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);

    public static final DeferredRegister<Block> BLOCKS =
        DeferredRegister.create(ForgeRegistries.BLOCKS, MOD_ID);

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
        DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, MOD_ID);

    /**
     * The block suppliers copy properties from vanilla blocks via m_60926_. The two trap blocks
     * share one pattern, while the prison wall starts from a different vanilla block and passes
     * -1.0f and 3600000.0f to m_60913_.
     */
    public static final RegistryObject<Block> GOKIO_TRAP =
        BLOCKS.register("gokio_trap", () -> new GokioTrapBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60978_(2.0f).m_60955_()));

    public static final RegistryObject<Block> GOKIO_PLAYER_TRAP =
        BLOCKS.register("gokio_player_trap", () -> new PlayerTrapBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60978_(2.0f).m_60955_()));

    public static final RegistryObject<Block> PLAYER_PRISON_WALL =
        BLOCKS.register("player_prison_wall", () -> new PlayerPrisonWallBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50505_).m_60913_(-1.0f, 3600000.0f)));

    /**
     * Each tool item passes 1 to m_41487_, while the trap BlockItem keeps default properties.
     */
    public static final RegistryObject<Item> GOKIO_MONQUIO =
        ITEMS.register("gokio_monquio", () -> new GokioMonquioItem(new Item.Properties().m_41487_(1)));

    /**
     * This supplier looks up GOKIO_PLAYER_TRAP, so creating the item needs the block registry to
     * be filled already.
     */
    public static final RegistryObject<Item> GOKIO_IMPROVED_MONQUIO =
        ITEMS.register("gokio_improved_monquio", () -> new GokioImprovedMonquioItem(GOKIO_PLAYER_TRAP.get(), new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> GOKIO_BACKDOOR =
        ITEMS.register("gokio_backdoor", () -> new GokioBackdoorItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> GOKIO_TRAP_ITEM =
        ITEMS.register("gokio_trap", () -> new BlockItem(GOKIO_TRAP.get(), new Item.Properties()));

    /**
     * Each block entity type is bound to exactly one block and built with a null argument to
     * m_58966_.
     */
    public static final RegistryObject<BlockEntityType<GokioTrapBlockEntity>> GOKIO_TRAP_BE =
        BLOCK_ENTITY_TYPES.register("gokio_trap_be", () -> BlockEntityType.Builder.m_155273_(GokioTrapBlockEntity::new, GOKIO_TRAP.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<PlayerTrapBlockEntity>> GOKIO_PLAYER_TRAP_BE =
        BLOCK_ENTITY_TYPES.register("gokio_player_trap_be", () -> BlockEntityType.Builder.m_155273_(PlayerTrapBlockEntity::new, GOKIO_PLAYER_TRAP.get()).m_58966_(null));

    /**
     * None of the RegistryObject fields resolve until this constructor has attached the registers
     * to the mod bus and Forge's registration events have fired.
     */
    public GokioMod() {
        var modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ITEMS.register(modBus);
        BLOCKS.register(modBus);
        BLOCK_ENTITY_TYPES.register(modBus);
        modBus.addListener(this::addCreative);
        LOGGER.info("Goquio Monquio carregat a Forge");
    }

    /**
     * Runs once per creative tab being built, and the tab key decides which items go in;
     * GOKIO_IMPROVED_MONQUIO is accepted in both listed tabs.
     */
    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.f_256968_) {
            event.accept(GOKIO_MONQUIO);
            event.accept(GOKIO_IMPROVED_MONQUIO);
            event.accept(GOKIO_BACKDOOR);
        }
        if (event.getTabKey() == CreativeModeTabs.f_256791_) {
            event.accept(GOKIO_TRAP_ITEM);
            event.accept(GOKIO_IMPROVED_MONQUIO);
        }
    }

    /**
     * Returns the ResourceLocation that m_214293_ gives for this namespace and path. If that is
     * null, requireNonNull throws a NullPointerException whose message, built only on failure,
     * names the full id.
     */
    public static ResourceLocation id(String path) {
        return Objects.requireNonNull(
            ResourceLocation.m_214293_(MOD_ID, path),
            () -> "Invalid resource path: " + MOD_ID + ":" + path
        );
    }
}
