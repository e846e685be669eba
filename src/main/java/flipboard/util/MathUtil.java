/*
 * Static helpers that round an int up to a power of two and clamp a float into a range.
 */
package flipboard.util;

public final class MathUtil {
    private MathUtil() {
    }

    /**
     * The smallest power of two not below n (GL textures need such sizes).
     */
    public static int nextPowerOfTwo(int n) {
        int p = 1;
        // For n = 5, p goes 1, 2, 4, 8 and 8 is returned; any n of 1 or less returns 1.
        while (p < n) {
            p <<= 1;
        }
        return p;
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : value > max ? max : value;
    }
}
