/*
 * Interface through which a FloatingActionButton sets its background, elevation, diameter and
 * circle color and reads its minimum size.
 */
package amazon.fluid.widget;

import android.graphics.drawable.Drawable;

/**
 * Draws the circle and background of a {@link FloatingActionButton} in the way of an API level.
 */
interface FloatingActionButtonDelegate {

    void setBackground(Drawable background);

    void setElevation(float elevation);

    void setDiameter(int diameter);

    void setCircleColor(int color);

    float getMinWidth();

    float getMinHeight();
}
