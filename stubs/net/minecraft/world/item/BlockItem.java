// Stand-in for Minecraft's BlockItem: places its block where it is used.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPlaceContext placeContext = new BlockPlaceContext(context);
        BlockState state = block.getStateForPlacement(placeContext);
        if (state == null || !context.getLevel().setBlock(placeContext.getClickedPos(), state, 11)) {
            return InteractionResult.FAIL;
        }
        // Always removes one item, and no place sound plays; Minecraft leaves the stack whole for
        // a player with infinite materials.
        context.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }
}
