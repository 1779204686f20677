/*
 * Wraps a billing call's IabResult in a checked exception, so IabHelper's catch blocks can hand
 * getError() to the listener; each constructor ends in the last one, which takes the exception
 * message from the result.
 */
package app.vector.sensor;

public class IabException extends Exception {
	IabResult error;

	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}

	public IabException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
	}

	public IabException(IabResult iabResult) {
		this(iabResult, null);
	}

	public IabException(IabResult iabResult, Exception cause) {
		super(iabResult.getMessage(), cause);
		this.error = iabResult;
	}

	public IabResult getError() {
		return this.error;
	}
}
