/*
 * Rounds a value at or below 1 to one significant digit, which callers use to choose how many
 * decimals to display. Values above 1 give 1; zero, negatives, NaN and values too small to reach 1
 * within the loop give 0.001.
 */
package app.vector.sensor;

/**
 * Shared calculation
 */

public class Rounding {

    /**
     * Rounds to one single digit for calculation of needed precision in sig digit
     */
    public static float roundToOneDigit(double value) {

        if (value > 1) {
            return 1f;
        }
        // Each pass multiplies by ten until the value reaches 1, then rounds. For example, 0.0037
        // becomes 3.7 and returns 4*10^-3 = 0.004, and 0.096 becomes 9.6, rounds to 10 and returns
        // 0.1.
        for (int i = 0; i <= 10; i++) {
            if (value < 1) {
                value = value * 10.;
                continue;
            }
            double round = Math.round(value);
            if (round != 0) {
                return (float)(round*Math.pow(10, -i));
            }
            return 0.001f;

        }
        return 0.001f;
    }

    public static float roundToOneDigit(float value) {

        if (value > 1f) {
            return 1f;
        }
        for (int i = 0; i <= 10; i++) {
            if (value < 1f) {
                value = value * 10f;
                continue;
            }
            float round = Math.round(value);
            if (round != 0f) {
                return round*(float)Math.pow(10, -i);
            }
            return 0.001f;

        }
        return 0.001f;
    }
}
