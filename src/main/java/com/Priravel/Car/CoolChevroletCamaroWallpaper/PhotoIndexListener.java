/*
 * Declares one callback that takes the index of a gallery photo.
 */
package com.Priravel.Car.CoolChevroletCamaroWallpaper;

public interface PhotoIndexListener {

    void openDetail(int photoIndex);
}
