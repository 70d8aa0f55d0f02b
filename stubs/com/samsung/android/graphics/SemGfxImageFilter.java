/*
 * Stand-in for Samsung's com.samsung.android.graphics.SemGfxImageFilter (not in AOSP): a GPU image
 * filter. Only the blur the app uses: setBlurPreset(level) and applyToBitmap(src), done here as a
 * plain box blur on a scaled-down copy, scaled back to the source size.
 */
package com.samsung.android.graphics;

import android.graphics.Bitmap;

public class SemGfxImageFilter {
    private int blurPreset = 0;

    public void setBlurPreset(int preset) {
        this.blurPreset = preset;
    }

    public Bitmap applyToBitmap(Bitmap src) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        // Stronger presets blur more: the image is shrunk by up to 16 before the box blur.
        int factor = Math.max(1, Math.min(16, blurPreset / 8 + 1));
        int smallWidth = Math.max(1, width / factor);
        int smallHeight = Math.max(1, height / factor);
        Bitmap small = Bitmap.createScaledBitmap(src, smallWidth, smallHeight, true);
        int[] pixels = new int[smallWidth * smallHeight];
        small.getPixels(pixels, 0, smallWidth, 0, 0, smallWidth, smallHeight);
        int[] out = new int[pixels.length];
        int radius = 2;
        for (int y = 0; y < smallHeight; y++) {
            for (int x = 0; x < smallWidth; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -radius; dy <= radius; dy++) {
                    int yy = Math.min(smallHeight - 1, Math.max(0, y + dy));
                    for (int dx = -radius; dx <= radius; dx++) {
                        int xx = Math.min(smallWidth - 1, Math.max(0, x + dx));
                        int c = pixels[yy * smallWidth + xx];
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                out[y * smallWidth + x] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
        Bitmap blurred = Bitmap.createBitmap(out, smallWidth, smallHeight, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(blurred, width, height, true);
    }
}
