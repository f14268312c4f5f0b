// Stand-in for Minecraft's BlockBehaviour, not the real class: a block's properties, which nothing here mines or explodes.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    protected BlockBehaviour(Properties properties) {
    }

    public static class Properties {
        public static Properties m_60926_(BlockBehaviour block) {
            // Blank, not a copy as in Minecraft.
            return new Properties();
        }

        public Properties m_60978_(float strength) {
            return this;
        }

        public Properties m_60913_(float destroyTime, float explosionResistance) {
            return this;
        }

        public Properties m_60955_() {
            return this;
        }
    }
}
