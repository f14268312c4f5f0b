// Stand-in for Minecraft's Entity, not the real class: position, identity, persistent data and saving.
package net.minecraft.world.entity;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public abstract class Entity {
    public int f_19797_;
    public boolean f_19864_;
    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private boolean shiftKeyDown;
    private CompoundTag persistentData;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public BlockPos m_20183_() {
        return BlockPos.containing(x, y, z);
    }

    public float m_20206_() {
        return type.height();
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    /** There is no physics here, so an entity never moves by itself and has no motion to set. */
    public void m_20334_(double dx, double dy, double dz) {
    }

    /**
     * Takes the entity out of its level's map at once, whereas Minecraft only marks it removed and
     * lets the level drop it later.
     */
    public void m_146870_() {
        level.removeEntity(this);
    }

    public MinecraftServer m_20194_() {
        return level instanceof ServerLevel serverLevel ? serverLevel.m_7654_() : null;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    /**
     * Position and rotation go under PosX, PosY, PosZ, YRot and XRot here, unlike Minecraft, which
     * writes them as Pos and Rotation lists.
     */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.putDouble("PosX", x);
        tag.putDouble("PosY", y);
        tag.putDouble("PosZ", z);
        tag.m_128350_("YRot", yRot);
        tag.m_128350_("XRot", xRot);
        tag.m_128362_("UUID", uuid);
        tag.m_128365_("ForgeData", getPersistentData().copy());
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        m_7678_(tag.getDouble("PosX"), tag.getDouble("PosY"), tag.getDouble("PosZ"), tag.m_128457_("YRot"), tag.m_128457_("XRot"));
        if (tag.m_128403_("UUID")) {
            uuid = tag.m_128342_("UUID");
        }
        persistentData = tag.m_128469_("ForgeData").copy();
    }

    /** Moves the entity, into another level when the destination is not its own. */
    public boolean m_264318_(ServerLevel destination, double x, double y, double z, Set<RelativeMovement> relative, float yRot, float xRot) {
        // This same object moves into the other level, unlike Minecraft, which makes a copy of the
        // entity there and removes this one.
        if (destination != level) {
            level.removeEntity(this);
            destination.m_7967_(this);
        }
        m_7678_(x, y, z, yRot, xRot);
        return true;
    }

    public void tick() {
        f_19797_++;
    }
}
