// Stand-in for TaCZ's IAmmo: an ammunition item.
package com.tacz.guns.api.item;

public interface IAmmo {
}
