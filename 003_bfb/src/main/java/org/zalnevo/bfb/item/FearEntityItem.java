/*
 * Declares an item with no behavior of its own, built with m_41487_(1).
 */
package org.zalnevo.bfb.item;

import net.minecraft.world.item.Item;

public class FearEntityItem extends Item {

    public FearEntityItem() {
        super(new Item.Properties().m_41487_(1));
    }
}
