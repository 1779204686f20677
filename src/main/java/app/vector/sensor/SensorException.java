/*
 * Checked exception for sensor-related failures, with optional message.
 */
package app.vector.sensor;

public class SensorException extends Exception {
    public SensorException() {
    }

    public SensorException(String message) {
        super(message);
    }
}
