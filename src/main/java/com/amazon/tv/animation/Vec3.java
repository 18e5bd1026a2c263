package com.amazon.tv.animation;

import android.graphics.Matrix;

/***
 * Class for Vector with 3 float parameters.
 *
 */
public final class Vec3 {
    // For use in performing work
    private static final float[] sMat3x3Values = new float[9];
    public float x;
    public float y;
    public float z;

    /**
     * Parameterized constructor for Vector with 3 parameters.
     *
     * @param _x, X component
     * @param _y, Y component
     * @param _z, Z component
     */
    public Vec3(final float _x, final float _y, final float _z) {
        x = _x;
        y = _y;
        z = _z;
    }

    /**
     * This computes M·v from the row-major values into a shared static array, so it must not be
     * called concurrently.
     */
    public final void multiplyInPlace(final Matrix a) {
        a.getValues(sMat3x3Values);
        final float _x = sMat3x3Values[0] * x + sMat3x3Values[1] * y + sMat3x3Values[2] * z;
        final float _y = sMat3x3Values[3] * x + sMat3x3Values[4] * y + sMat3x3Values[5] * z;
        final float _z = sMat3x3Values[6] * x + sMat3x3Values[7] * y + sMat3x3Values[8] * z;
        // All three results are computed before any component is written, so the inputs are not
        // overwritten mid-calculation.
        x = _x;
        y = _y;
        z = _z;
    }
}
