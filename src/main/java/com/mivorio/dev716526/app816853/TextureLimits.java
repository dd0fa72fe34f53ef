/*
 * Holds the largest bitmap size that photo pages decode to, in pixels.
 */
package com.mivorio.dev716526.app816853;

/**
 * The largest bitmap that the screen's canvas can draw, as MaxTextureSizeLinearLayout records it;
 * 2048 until a hardware-accelerated draw tells.
 */
final class TextureLimits {
    /**
     * Static and mutable: PhotoViewerFragment reads both values when each page is created.
     */
    static int maxBitmapWidth = 2048;
    static int maxBitmapHeight = 2048;

    private TextureLimits() {
    }
}
