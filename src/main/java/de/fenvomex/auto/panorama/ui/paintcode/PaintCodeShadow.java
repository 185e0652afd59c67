/*
 * Holds shadow color, offset and blur radius for reuse across draws, and builds one blur mask
 * filter lazily, keeping it until the radius changes.
 */
package de.fenvomex.auto.panorama.ui.paintcode;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;

class PaintCodeShadow {

    int color;
    float dx;
    float dy;

    private float radius;
    private BlurMaskFilter blurMaskFilter;

    PaintCodeShadow() {
    }

    PaintCodeShadow(int color, float dx, float dy, float radius) {
        get(color, dx, dy, radius);
    }

    PaintCodeShadow get(int color, float dx, float dy, float radius) {
        this.color = color;
        this.dx = dx;
        this.dy = dy;

        // The cached filter is dropped only when the radius really changes, so repeated calls with
        // the same radius reuse it.
        if (this.radius != radius) {
            this.blurMaskFilter = null;
            this.radius = radius;
        }
        return this;
    }

    void setBlurOfPaint(Paint paint) {
        // A zero or negative radius means no blur, and the paint's existing mask filter is left
        // unchanged.
        if (radius <= 0)
            return;

        if (blurMaskFilter == null)
            blurMaskFilter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);

        paint.setMaskFilter(blurMaskFilter);
    }
}
