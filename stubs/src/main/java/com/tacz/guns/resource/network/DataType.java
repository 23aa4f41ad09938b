// Stand-in for TaCZ's DataType: the kinds of gun-pack data.
package com.tacz.guns.resource.network;

public enum DataType {
    GUN_DATA, AMMO_DATA, ATTACHMENT_DATA, BLOCK_DATA, RECIPES
}
