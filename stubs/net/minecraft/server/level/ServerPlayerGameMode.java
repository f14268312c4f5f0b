// Stand-in for Minecraft's ServerPlayerGameMode, not the real class: the player's game mode.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private GameType gameType = GameType.SURVIVAL;

    public GameType m_9290_() {
        return gameType;
    }

    boolean changeGameModeForPlayer(GameType gameType) {
        boolean changed = this.gameType != gameType;
        this.gameType = gameType;
        return changed;
    }
}
