// Stand-in for Minecraft's Property, not the real class: a named block state property.
package net.minecraft.world.level.block.state.properties;

public record Property<T>(String name) {
}
