// Stand-in for Minecraft's InteractionResult, not the real class: the outcome of a click.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL;

    public boolean m_19077_() {
        return this == SUCCESS || this == CONSUME;
    }
}
