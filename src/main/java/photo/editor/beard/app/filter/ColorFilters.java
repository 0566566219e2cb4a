/*
 * Builds an Android ColorFilter from four integer adjustments by composing colour matrices.
 * createFilter starts from the identity and applies hue, contrast, brightness and saturation in
 * that order; each step clamps its input to a symmetric range and leaves the matrix unchanged when
 * the clamped value is zero. Each step uses postConcat, which multiplies the new matrix on the
 * left, so it acts on colours after the steps before it.
 */
package photo.editor.beard.app.filter;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ColorFilters {

    /**
     * Holds 101 multipliers indexed by a clamped positive contrast from 1 to 100; index 50 gives
     * 1.0.
     */
    private static double[] CURVE_TABLE = new double[]{
            0, .01, .02, .04, .05, .06, .07, .08, .10, .11, .12, .14, .15, .16, .17, .18, .20, .21, .22, .24,
            .25, .27, .28, .30, .32, .34, .36, .38, .40, .42, .44, .46, .48, .5, .53, .56, .59,
            .62, .65, .68, .71, .74, .77, .80, .83, .86, .89, .92, .95, .98, 1.0, 1.06, 1.12, 1.18, 1.24, 1.30, 1.36,
            1.42, 1.48, 1.54, 1.60, 1.66, 1.72, 1.78, 1.84, 1.90, 1.96, 2.0, 2.12, 2.25, 2.37, 2.50, 2.62, 2.75,
            2.87, 3.0, 3.2, 3.4, 3.6, 3.8, 4.0, 4.3, 4.7, 4.9, 5.0, 5.5, 6.0, 6.5, 6.8, 7.0,
            7.3, 7.5, 7.8, 8.0, 8.4, 8.7, 9.0, 9.4, 9.6, 9.8, 10.0
    };

    /**
     * Degrees are clamped to ±180 and mapped to radians, so 90 gives π/2; the matrix rotates hue
     * around the grey axis weighted by the three luminance coefficients. ColorMatrix reads only
     * the first 20 values, so the fifth row of this array has no effect.
     */
    public static void applyHue(ColorMatrix matrix, float degrees) {
        float radians = (clamp(degrees, 180.0f) / 180.0f) * (float) Math.PI;

        if (radians == 0.0f) {
            return;
        } else {
            float cosVal = (float) Math.cos(radians);
            float sinVal = (float) Math.sin(radians);
            float lumR = 0.213f;
            float lumG = 0.715f;
            float lumB = 0.072f;
            float[] mat = new float[25];
            mat[0] = (lumR + ((1 - lumR) * cosVal)) + (-lumR * sinVal);
            mat[1] = (lumG + (-lumG * cosVal)) + (-lumG * sinVal);
            mat[2] = (lumB + (-lumB * cosVal)) + ((1 - lumB) * sinVal);
            mat[3] = 0.0f;
            mat[4] = 0.0f;
            mat[5] = (lumR + (-lumR * cosVal)) + (0.143f * sinVal);
            mat[6] = (lumG + ((1 - lumG) * cosVal)) + (0.14f * sinVal);
            mat[7] = (lumB + (-lumB * cosVal)) + (-0.283f * sinVal);
            mat[8] = 0.0f;
            mat[9] = 0.0f;
            mat[10] = (lumR + (-lumR * cosVal)) + (-(1 - lumR) * sinVal);
            mat[11] = (lumG + (-lumG * cosVal)) + (lumG * sinVal);
            mat[12] = (lumB + ((1 - lumB) * cosVal)) + (lumB * sinVal);
            mat[13] = 0.0f;
            mat[14] = 0.0f;
            mat[15] = 0.0f;
            mat[16] = 0.0f;
            mat[17] = 0.0f;
            mat[18] = 1.0f;
            mat[19] = 0.0f;
            mat[20] = 0.0f;
            mat[21] = 0.0f;
            mat[22] = 0.0f;
            mat[23] = 0.0f;
            mat[24] = 1.0f;
            ColorMatrix filter = new ColorMatrix(mat);
            matrix.postConcat(filter);
        }
    }

    /**
     * Brightness is clamped to ±100 and added to the red, green and blue offsets in 0..255 units,
     * so 40 adds 40 to each channel and leaves alpha alone.
     */
    public static void applyBrightness(ColorMatrix matrix, float brightness) {
        float value = clamp(brightness, 100);
        if (value == 0) {
            return;
        }

        float[] bright = {
                1, 0, 0, 0, value,
                0, 1, 0, 0, value,
                0, 0, 1, 0, value,
                0, 0, 0, 1, 0, 0, 0, 0, 0, 1
        };
        ColorMatrix bn = new ColorMatrix(bright);
        matrix.postConcat(bn);
    }

    /**
     * With contrast 50 the table gives mul 1.0, so level 254, scale 2 and shift -63.5; contrast
     * -50 uses mul -0.5 directly, giving level 63.5, scale 0.5 and shift 31.75.
     */
    public static void applyContrast(ColorMatrix matrix, int contrast) {
        contrast = (int) clamp(contrast, 100);

        if (contrast == 0) {
            return;
        }

        float mul;
        if (contrast < 0) {
            mul = contrast / 100.f;
        } else {
            float x = contrast % 1;
            if (x == 0) {
                mul = (float) CURVE_TABLE[contrast];
            } else {
                mul = ((float) CURVE_TABLE[(contrast << 0)] * (1 - x)) +
                        ((float) CURVE_TABLE[(contrast << 0) + 1] * x);
            }
        }
        float level = mul * 127 + 127;
        float scale = level / 127;
        float shift = (127 - level) * 0.5f;
        float[] array = new float[] {
                scale, 0, 0, 0, shift,
                0, scale, 0, 0, shift,
                0, 0, scale, 0, shift,
                0, 0, 0, 1, 0, 0, 0, 0, 0, 1
        };
        ColorMatrix m = new ColorMatrix(array);
        matrix.postConcat(m);

    }

    public static void applySaturation(ColorMatrix matrix, float saturation) {
        float value = clamp(saturation, 100);
        if (value == 0) {
            return;
        }

        float saturationScale = value;
        // Positive values are tripled, so 50 gives saturationScale 2.5, while -100 gives 0.
        if (saturationScale > 0) {
            saturationScale *= 3;
        }

        saturationScale = (saturationScale / 100) + 1;

        // Each output channel becomes scale times itself plus (1 - scale) times the weighted grey,
        // so scale 2.5 gives sr = -0.4629, and scale 0 turns the image grey.
        float sr = (1 - saturationScale) * .3086f;
        float sg = (1 - saturationScale) * .6094f;
        float sb = (1 - saturationScale) * .082f;

        float[] mul = new float[]{
                sr + saturationScale, sg, sb, 0, 0,
                sr, sg + saturationScale, sb, 0, 0,
                sr, sg, sb + saturationScale, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1
        };
        ColorMatrix m = new ColorMatrix(mul);
        matrix.postConcat(m);
    }

    /**
     * Limits val to [-range, range], so clamp(150, 100) is 100 and clamp(-120, 100) is -100.
     */
    private static float clamp(float val, float range) {
        return Math.min(range, Math.max(range * -1, val));
    }


    public static ColorFilter createFilter(int brightness, int contrast, int saturation, int hue) {
        ColorMatrix colorMatrix = new ColorMatrix();
        applyHue(colorMatrix, (float) hue);
        applyContrast(colorMatrix, contrast);
        applyBrightness(colorMatrix, brightness);
        applySaturation(colorMatrix, saturation);
        return new ColorMatrixColorFilter(colorMatrix);
    }

}
