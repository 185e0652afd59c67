/*
 * Stores gradient color stops and turns them into Android linear or radial shaders that clamp at
 * the ends. The radial form remaps the stops so that the start radius acts as an inner offset
 * inside one circle.
 */
package de.fenvomex.auto.panorama.ui.paintcode;

import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import java.util.Arrays;

class PaintCodeGradient {

    private int[] colors;
    private float[] positions;


    public PaintCodeGradient(int[] colors, float[] positions) {

        // Without explicit positions the stops are spread evenly: three colors get 0, 0.5 and 1.
        if (positions == null) {
            int length = colors.length;
            positions = new float[length];
            for (int i = 0; i < length; i++) {
                positions[i] = (float) i / (length - 1);
            }
        }

        this.colors = colors;
        this.positions = positions;
    }

    public LinearGradient linearGradient(float startX, float startY, float endX, float endY) {
        return new LinearGradient(startX, startY, endX, endY, colors, positions, Shader.TileMode.CLAMP);
    }

    public RadialGradient radialGradient(float startX, float startY, float startRadius, float endX, float endY, float endRadius) {

        float[] positionsArray = new float[colors.length];

        // Only one circle is drawn, centred on the point with the larger radius, and the stops are
        // squeezed into the ring from the smaller radius outward. Start 10, end 40 gives ratio
        // 0.25, so stops 0 and 1 map to 0.25 and 1. With start 40 and end 10 the colors are
        // reversed and each position is flipped, giving the same 0.25 and 1 around the end point.
        if (startRadius > endRadius) {
            int colorsCount = colors.length;
            float ratio = endRadius / startRadius;
            int[] reversedColors = new int[colorsCount];

            for (int i = 0; i < colorsCount; i++) {
                reversedColors[i] = colors[colorsCount - i - 1];
                positionsArray[i] = ratio + (1 - ratio) * (1 - positions[colorsCount - i - 1]);
            }

            return new RadialGradient(endX, endY, startRadius, reversedColors, positionsArray, Shader.TileMode.CLAMP);
        } else {
            float ratio = startRadius / endRadius;
            for (int i = 0; i < colors.length; i++) {
                positionsArray[i] = ratio + (1 - ratio) * positions[i];
            }

            return new RadialGradient(startX, startY, endRadius, colors, positionsArray, Shader.TileMode.CLAMP);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PaintCodeGradient)) {
            return false;
        }

        PaintCodeGradient other = (PaintCodeGradient) obj;
        // Equality compares the color and position arrays by content.
        return Arrays.equals(colors, other.colors) && Arrays.equals(positions, other.positions);
    }

}
