/*
 * Caches one decoded bitmap with its bounds rectangle and a repeating shader, rebuilding all three
 * only when the requested source changes. Callers reuse one instance and call either get overload
 * before getShader or getBounds, which return null until then. Switching from a resource to a
 * direct bitmap clears the resource key, so a later resource call decodes again.
 */
package de.fenvomex.auto.panorama.ui.paintcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.RectF;
import android.graphics.Shader;

import java.lang.ref.WeakReference;

class PaintCodeBitmap {

    /**
     * A weak reference, so the cache does not keep a context alive.
     */
    private WeakReference<Context> context;
    private int resource;

    private Bitmap bitmap;
    private BitmapShader shader;
    private RectF bounds;

    PaintCodeBitmap get(Context context, int resource) {
        // Compares by identity; a collected context reads back as null, which forces a fresh
        // decode.
        if (this.context == null || this.context.get() != context || this.resource != resource) {
            this.context = new WeakReference<>(context);
            this.resource = resource;

            bitmap = BitmapFactory.decodeResource(context.getResources(), resource);
            bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        return this;
    }

    PaintCodeBitmap get(Bitmap bitmap) {
        if (this.bitmap != bitmap) {
            this.context = null;
            this.resource = 0;

            this.bitmap = bitmap;
            bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        return this;
    }

    BitmapShader getShader() {
        return shader;
    }

    RectF getBounds() {
        return bounds;
    }
}
