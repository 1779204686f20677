package app.vector.sensor;

/**
 * Carries an IabResult; the exception message comes from that result, and getError returns it.
 */
public class SensorException2 extends Exception {
	IabResult error;

	public SensorException2(int i, String str) {
		this(new IabResult(i, str));
	}

	public SensorException2(int i, String str, Exception exc) {
		this(new IabResult(i, str), exc);
	}

	/**
	 * No cause is attached.
	 */
	public SensorException2(IabResult iabResult) {
		this(iabResult, null);
	}

	public SensorException2(IabResult iabResult, Exception exc) {
		super(iabResult.getMessage(), exc);
		this.error = iabResult;
	}

	public IabResult getError() {
		return this.error;
	}
}
