// Stand-in for Minecraft's BlockPlaceContext (not served by any registry).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.m_43718_());
        this.relativePos = m_43718_().m_82425_().m_121945_(m_43718_().m_82434_());
        // Only air counts as replaceable here, whereas Minecraft asks the state's canBeReplaced,
        // which also accepts blocks such as short grass.
        this.replaceClicked = context.m_43725_().m_8055_(m_43718_().m_82425_()).m_60795_();
    }

    @Override
    public BlockPos m_8083_() {
        return replaceClicked ? super.m_8083_() : relativePos;
    }

    public boolean m_7059_() {
        return replaceClicked || m_43725_().m_8055_(relativePos).m_60795_();
    }
}
