/*
 * Implements an item that seals a non-player living mob into its stack's tag and later respawns it
 * beside the player. Hitting a mob runs tryCapture, which saves the mob's data, gathers shiny
 * markers from several places, writes them back consistently, records type, data and display
 * fields in the stack tag, and then removes the mob. Using the item in the air or on a block runs
 * releaseStoredEntity while a mob is stored. That rebuilds the mob from the saved type and data,
 * places it at the player and wipes the stored keys. The tooltip reads the same keys to show a
 * coloured name, and GoatjoPrisonShinyLock marks non-shiny mobs with a lock texture.
 */
package com.sollelin.item;

import com.sollelin.GoatjoPrisonShinyLock;

import java.util.List;
import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class GokioMonquioItem extends Item {
    /**
     * This marker is removed from both the live and the saved data on capture, and from the
     * restored mob on release.
     */
    public static final String CAPTURE_TICKS_TAG = "GoquioCaptureTicks";

    public static final int CAPTURE_DELAY_TICKS = 60;

    /**
     * clearStoredEntity removes these six stack keys together; a stack counts as filled only when
     * the type key and the data key are both present.
     */
    private static final String STORED_ENTITY_TYPE_KEY = "StoredEntityType";
    private static final String ENTITY_DATA_KEY = "EntityData";
    private static final String POCKET_FILLED_KEY = "GoquioPocketFilled";

    // Readable names and shiny info shown in the tooltip.
    private static final String STORED_ENTITY_NAME_KEY = "StoredEntityName";
    private static final String STORED_SHINY_VARIANT_KEY = "StoredShinyVariant";
    private static final String STORED_SHINY_DISPLAY_KEY = "StoredShinyDisplayName";

    public GokioMonquioItem(Item.Properties props) {
        super(props);
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity entity, InteractionHand hand) {
        // In creative the game hands this method a copy of the held stack, so the mob is stored in
        // the stack the player actually holds.
        return tryCapture(player.m_21120_(hand), player, entity);
    }

    /**
     * While a mob is stored, the release runs only when level.f_46443_ is false, and m_19092_
     * receives the same flag; an empty item returns PASS so other handling can continue.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (hasStoredEntity(stack)) {
            if (!level.f_46443_) {
                releaseStoredEntity(stack, player, level);
            }
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        return new InteractionResultHolder<>(InteractionResult.PASS, stack);
    }

    /**
     * This is the same release path used on a block; without a player or without a stored mob it
     * falls back to the superclass.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        ItemStack stack = context.m_43722_();
        Player player = context.m_43723_();
        Level level = context.m_43725_();

        if (player != null && hasStoredEntity(stack)) {
            if (!level.f_46443_) {
                releaseStoredEntity(stack, player, level);
            }
            return InteractionResult.CONSUME;
        }

        return super.m_6225_(context);
    }

    /**
     * Nothing is shown unless a mob is stored; variant and display name are read from the stack's
     * own copy first, then the saved data's top level, then its ForgeData.
     */
    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag tooltipFlag) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(STORED_ENTITY_TYPE_KEY) || !tag.m_128441_(ENTITY_DATA_KEY)) {
            return;
        }

        // storedName falls back to a name built from the type id; for example,
        // minecraft:zombie_goatjo_gold loses its namespace and shiny suffix and becomes Zombie.
        String storedName = tag.m_128441_(STORED_ENTITY_NAME_KEY) ? tag.m_128461_(STORED_ENTITY_NAME_KEY) : "";
        if (isBlank(storedName)) {
            storedName = toDisplayName(tag.m_128461_(STORED_ENTITY_TYPE_KEY));
        }

        CompoundTag entityData = tag.m_128469_(ENTITY_DATA_KEY);
        CompoundTag forgeData = entityData == null ? null : entityData.m_128469_("ForgeData");

        String variant = firstNonBlank(
                tag.m_128461_(STORED_SHINY_VARIANT_KEY),
                firstNonBlank(
                        entityData == null ? "" : entityData.m_128461_("GoatjoShinyVariant"),
                        forgeData == null ? "" : forgeData.m_128461_("GoatjoShinyVariant")
                )
        );

        String texture = firstNonBlank(
                entityData == null ? "" : entityData.m_128461_("GoatjoShinyTexture"),
                firstNonBlank(
                        forgeData == null ? "" : forgeData.m_128461_("GoatjoShinyTexture"),
                        entityData == null ? "" : entityData.m_128461_("Texture")
                )
        );
        // Without any variant marker the texture decides, so a texture containing _goatjo_diamond
        // still gives a diamond tooltip.
        if (isBlank(variant)) {
            variant = parseVariantFromTexture(texture);
        }

        String displayName = firstNonBlank(
                tag.m_128461_(STORED_SHINY_DISPLAY_KEY),
                firstNonBlank(
                        entityData == null ? "" : entityData.m_128461_("GoatjoShinyDisplayName"),
                        forgeData == null ? "" : forgeData.m_128461_("GoatjoShinyDisplayName")
                )
        );
        if (isBlank(displayName)) {
            displayName = storedName;
        }

        // Codes and a leading variant word are removed so the variant colour is not doubled; for
        // example, Gold Zombie becomes Zombie, and the second strip below also covers a name that
        // fell back to the type id.
        displayName = stripVariantPrefix(stripLegacy(displayName));
        if (isBlank(displayName)) {
            displayName = toDisplayName(tag.m_128461_(STORED_ENTITY_TYPE_KEY));
        }
        displayName = stripVariantPrefix(displayName);
        // The non-shiny branch shows storedName rather than displayName, so no prefix stripping
        // applies there.
        if (!isBlank(variant)) {
            tooltip.add(Component.m_237113_("§9[" + colourForVariant(variant) + displayName + "§9]"));
        } else {
            tooltip.add(Component.m_237113_("§9[" + stripLegacy(storedName) + "§9]"));
        }
    }

    /**
     * The player check comes first, so its message is sent even when m_6144_ is true; when m_6144_
     * is true the item returns PASS. The f_46443_ check then returns CONSUME before the stack or
     * the mob is touched, so all changes happen only when it is false. A filled stack refuses a
     * second mob rather than overwriting it.
     */
    public static InteractionResult tryCapture(ItemStack stack, Player player, LivingEntity target) {
        if (target instanceof Player) {
            if (!player.m_9236_().f_46443_) {
                player.m_5661_(Component.m_237113_("You cant seal this player, you need a more powerfull version..."), true);
            }
            return InteractionResult.PASS;
        }

        if (player.m_6144_()) {
            return InteractionResult.PASS;
        }

        if (player.m_9236_().f_46443_) {
            return InteractionResult.CONSUME;
        }

        if (hasStoredEntity(stack)) {
            player.m_5661_(Component.m_237113_("This Prison Realm already contains a mob. Right click to release it."), true);
            return InteractionResult.CONSUME;
        }

        // entityData is filled from the target before any marker is edited, so every later change
        // to it must be written explicitly rather than through the live entity.
        CompoundTag tag = stack.m_41784_();
        CompoundTag entityData = new CompoundTag();
        target.m_20240_(entityData);

        ResourceLocation typeId = EntityType.m_20613_(target.m_6095_());
        // A missing registry id leaves the type id blank, which toDisplayName turns into Mob.
        String entityTypeId = typeId == null ? "" : typeId.toString();
        String displayName = toDisplayName(entityTypeId);

        // Shiny markers are looked up in the persistent data, the saved data, its ForgeData
        // and the live texture; the first non-blank value wins.
        CompoundTag targetPersistent = target.getPersistentData();
        // When the saved data has no ForgeData this returns a detached empty tag, which is why the
        // shiny branch puts it back into entityData afterwards.
        CompoundTag forgeData = entityData.m_128469_("ForgeData");
        // callString looks up a public no-argument getTexture by reflection, so a mob class
        // without one contributes an empty string.
        String liveTexture = callString(target, "getTexture");
        String sourceTexture = firstNonBlank(
                targetPersistent.m_128461_("GoatjoShinyTexture"),
                firstNonBlank(
                        entityData.m_128461_("GoatjoShinyTexture"),
                        firstNonBlank(forgeData.m_128461_("GoatjoShinyTexture"), firstNonBlank(liveTexture, entityData.m_128461_("Texture")))
                )
        );
        // The variant is inferred from the chosen texture only when no variant marker exists; for
        // example, a texture containing _goatjo_galaxy yields end_portal.
        String sourceVariant = firstNonBlank(
                targetPersistent.m_128461_("GoatjoShinyVariant"),
                firstNonBlank(
                        entityData.m_128461_("GoatjoShinyVariant"),
                        firstNonBlank(forgeData.m_128461_("GoatjoShinyVariant"), parseVariantFromTexture(sourceTexture))
                )
        );
        String sourceDisplay = firstNonBlank(
                targetPersistent.m_128461_("GoatjoShinyDisplayName"),
                firstNonBlank(
                        entityData.m_128461_("GoatjoShinyDisplayName"),
                        forgeData.m_128461_("GoatjoShinyDisplayName")
                )
        );
        // A missing shiny display name falls back to the type-derived name, and if stripping
        // leaves nothing, as with a name made only of codes such as §6, the type-derived name is
        // used again.
        sourceDisplay = stripVariantPrefix(stripLegacy(isBlank(sourceDisplay) ? displayName : sourceDisplay));
        if (isBlank(sourceDisplay)) sourceDisplay = displayName;

        if (!isBlank(sourceVariant)) {
            // Shiny capture: preserve every shiny marker. Do not call removeCaptureTicksAndLock().
            safeRemove(targetPersistent, CAPTURE_TICKS_TAG);
            safeRemove(entityData, CAPTURE_TICKS_TAG);

            targetPersistent.m_128359_("GoatjoShinyVariant", sourceVariant);
            targetPersistent.m_128359_("GoatjoShinyDisplayName", sourceDisplay);
            // The lock sentinel is never written as a shiny texture; in that case any existing
            // texture key is left as it is.
            if (!isBlank(sourceTexture) && !"GOATJO_PRISON_NON_SHINY_LOCK".equals(sourceTexture)) {
                targetPersistent.m_128359_("GoatjoShinyTexture", sourceTexture);
            }

            entityData.m_128359_("GoatjoShinyVariant", sourceVariant);
            entityData.m_128359_("GoatjoShinyDisplayName", sourceDisplay);
            if (!isBlank(sourceTexture) && !"GOATJO_PRISON_NON_SHINY_LOCK".equals(sourceTexture)) {
                entityData.m_128359_("GoatjoShinyTexture", sourceTexture);
            }

            forgeData.m_128359_("GoatjoShinyVariant", sourceVariant);
            forgeData.m_128359_("GoatjoShinyDisplayName", sourceDisplay);
            if (!isBlank(sourceTexture) && !"GOATJO_PRISON_NON_SHINY_LOCK".equals(sourceTexture)) {
                forgeData.m_128359_("GoatjoShinyTexture", sourceTexture);
            }
            entityData.m_128365_("ForgeData", forgeData);

            // The stack keeps its own copies of the variant and display name plus a
            // colour-prefixed name, and the tooltip reads these first.
            tag.m_128359_(STORED_SHINY_VARIANT_KEY, sourceVariant);
            tag.m_128359_(STORED_SHINY_DISPLAY_KEY, sourceDisplay);
            tag.m_128359_(STORED_ENTITY_NAME_KEY, colourForVariant(sourceVariant) + sourceDisplay);
        } else {
            // Normal capture: clear the capture ticks and lock the mob as non-shiny.
            GoatjoPrisonShinyLock.removeCaptureTicksAndLock(targetPersistent, CAPTURE_TICKS_TAG);
            // The lock goes on the top-level saved data only, not on its ForgeData.
            GoatjoPrisonShinyLock.removeCaptureTicksAndLock(entityData, CAPTURE_TICKS_TAG);
            tag.m_128359_(STORED_ENTITY_NAME_KEY, displayName);
        }

        tag.m_128359_(STORED_ENTITY_TYPE_KEY, entityTypeId);
        tag.m_128365_(ENTITY_DATA_KEY, entityData);
        // The filled flag is set on every capture and cleared with the rest, but the filled test
        // uses only the type and data keys.
        tag.m_128405_(POCKET_FILLED_KEY, 1);

        // The mob is removed last, after the stack already holds everything needed to rebuild it.
        target.m_146870_();
        player.m_5661_(Component.m_237113_("Mob sealed inside the Prison Realm."), true);
        return InteractionResult.CONSUME;
    }

    private static boolean hasStoredEntity(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128441_(STORED_ENTITY_TYPE_KEY) && tag.m_128441_(ENTITY_DATA_KEY);
    }

    /**
     * Returns true only when a mob was spawned; an unknown type id, or a type that does not build
     * a LivingEntity, clears the stored keys and reports failure, so the stack becomes empty
     * rather than stuck.
     */
    private static boolean releaseStoredEntity(ItemStack stack, Player player, Level level) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(STORED_ENTITY_TYPE_KEY) || !tag.m_128441_(ENTITY_DATA_KEY)) {
            return false;
        }

        EntityType<?> type = EntityType.m_20632_(tag.m_128461_(STORED_ENTITY_TYPE_KEY)).orElse(null);
        if (type == null) {
            clearStoredEntity(tag);
            player.m_5661_(Component.m_237113_("That sealed mob could not be restored."), true);
            return false;
        }

        Entity spawned = type.m_20615_(level);
        if (!(spawned instanceof LivingEntity living)) {
            clearStoredEntity(tag);
            player.m_5661_(Component.m_237113_("That sealed mob could not be restored."), true);
            return false;
        }

        living.m_20258_(tag.m_128469_(ENTITY_DATA_KEY));

        // After restore, clear any stray capture-ticking tag. This does not remove real
        // shiny tags because removeCaptureTicksAndLock only locks entities with no shiny
        // variant/texture.
        GoatjoPrisonShinyLock.removeCaptureTicksAndLock(living.getPersistentData(), CAPTURE_TICKS_TAG);
        // The saved data is loaded first and the position is set afterwards, so the mob appears at
        // the player's coordinates with y raised by 0.25 and takes the player's rotation values
        // instead of its saved ones.
        living.m_7678_(player.m_20185_(), player.m_20186_() + 0.25D, player.m_20189_(), player.m_146908_(), player.m_146909_());

        level.m_7967_(living);
        // Stored keys are cleared only after the mob is added, so a failure before this point
        // leaves the mob in the stack.
        clearStoredEntity(tag);
        player.m_5661_(Component.m_237113_("Prison Realm has been unsealed."), true);
        return true;
    }

    private static void clearStoredEntity(CompoundTag tag) {
        tag.m_128473_(STORED_ENTITY_TYPE_KEY);
        tag.m_128473_(ENTITY_DATA_KEY);
        tag.m_128473_(POCKET_FILLED_KEY);
        tag.m_128473_(STORED_ENTITY_NAME_KEY);
        tag.m_128473_(STORED_SHINY_VARIANT_KEY);
        tag.m_128473_(STORED_SHINY_DISPLAY_KEY);
    }


    private static void safeRemove(CompoundTag tag, String key) {
        try {
            if (tag != null) tag.m_128473_(key);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Any failure, a missing method or a null result gives an empty string; non-string results are
     * converted with String.valueOf.
     */
    private static String callString(Object target, String methodName) {
        try {
            Object out = target.getClass().getMethod(methodName).invoke(target);
            return out == null ? "" : String.valueOf(out);
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Matching ignores case and is ordered: end_portal and galaxy markers first, then diamond,
     * gold and netherite, so a texture with several markers resolves to the earliest in that
     * order. Blank input and the lock sentinel give an empty string.
     */
    private static String parseVariantFromTexture(String texture) {
        if (isBlank(texture) || "GOATJO_PRISON_NON_SHINY_LOCK".equals(texture)) return "";
        String lower = texture.toLowerCase(Locale.ROOT);
        if (lower.contains("_goatjo_end_portal") || lower.contains("_goatjo_galaxy")) return "end_portal";
        if (lower.contains("_goatjo_diamond")) return "diamond";
        if (lower.contains("_goatjo_gold")) return "gold";
        if (lower.contains("_goatjo_netherite")) return "netherite";
        return "";
    }

    /**
     * For example, minecraft:cave_spider_goatjo_diamond becomes cave_spider and then Cave Spider.
     * A blank id, or one with no words left, gives Mob; a colon in the last position is kept, so
     * mod: becomes Mod:.
     */
    private static String toDisplayName(String entityTypeId) {
        if (entityTypeId == null || entityTypeId.length() == 0) return "Mob";
        String id = entityTypeId;
        int colon = id.indexOf(':');
        if (colon >= 0 && colon + 1 < id.length()) id = id.substring(colon + 1);
        id = removeShinySuffixes(id).replace('_', ' ');
        String[] parts = id.split(" ");
        StringBuilder out = new StringBuilder();
        for (String part : parts) {
            // Empty parts from doubled or edge underscores are skipped, so a__b gives A B with a
            // single space.
            if (part == null || part.length() == 0) continue;
            if (out.length() > 0) out.append(' ');
            String lower = part.toLowerCase(Locale.ROOT);
            out.append(Character.toUpperCase(lower.charAt(0)));
            if (lower.length() > 1) out.append(lower.substring(1));
        }
        return out.length() == 0 ? "Mob" : out.toString();
    }

    /**
     * Each marker is removed wherever it appears in the id, not only at the end.
     */
    private static String removeShinySuffixes(String value) {
        if (value == null) return "";
        String out = value;
        out = out.replace("_goatjo_end_portal", "");
        out = out.replace("_goatjo_diamond", "");
        out = out.replace("_goatjo_gold", "");
        out = out.replace("_goatjo_netherite", "");
        out = out.replace("_goatjo_galaxy", "");
        return out;
    }

    private static boolean isBlank(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Nested calls build a priority chain: the first argument wins whenever it is non-empty, and
     * two blanks give an empty string, never null.
     */
    private static String firstNonBlank(String first, String second) {
        if (!isBlank(first)) return first;
        if (!isBlank(second)) return second;
        return "";
    }

    /**
     * end_portal and galaxy share the Galaxy title; null or any other key gives Shiny.
     */
    private static String variantTitle(String variant) {
        if (variant == null) return "Shiny";
        String key = variant.toLowerCase(Locale.ROOT);
        if (key.equals("gold")) return "Gold";
        if (key.equals("diamond")) return "Diamond";
        if (key.equals("end_portal") || key.equals("galaxy")) return "Galaxy";
        if (key.equals("netherite")) return "Netherite";
        return "Shiny";
    }

    /**
     * Uses the same keys as variantTitle and returns one section-sign formatting code per variant,
     * with §d as the fallback for null and unknown keys.
     */
    private static String colourForVariant(String variant) {
        if (variant == null) return "§d";
        String key = variant.toLowerCase(Locale.ROOT);
        if (key.equals("gold")) return "§6";
        if (key.equals("diamond")) return "§b";
        if (key.equals("end_portal") || key.equals("galaxy")) return "§5";
        if (key.equals("netherite")) return "§8";
        return "§d";
    }

    /**
     * Each section sign is dropped together with the character after it; a section sign in the
     * last position has no follower and is kept, so §6Gold§ becomes Gold§.
     */
    private static String stripLegacy(String text) {
        if (text == null) return "";
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '§' && i + 1 < text.length()) {
                i++;
                continue;
            }
            out.append(c);
        }
        return out.toString();
    }

    /**
     * Only the first matching prefix is removed, once, and case is ignored, so §5End Portal Zombie
     * becomes Zombie. Because the text is trimmed before matching, a bare word such as Gold with
     * nothing after it is left as is.
     */
    private static String stripVariantPrefix(String text) {
        String out = stripLegacy(text).trim();
        String lower = out.toLowerCase(Locale.ROOT);
        String[] prefixes = {"gold ", "diamond ", "galaxy ", "end portal ", "netherite ", "shiny "};
        for (String prefix : prefixes) {
            if (lower.startsWith(prefix)) {
                return out.substring(prefix.length()).trim();
            }
        }
        return out;
    }
}
