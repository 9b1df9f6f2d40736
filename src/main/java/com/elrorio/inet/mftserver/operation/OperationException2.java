package com.elrorio.inet.mftserver.operation;

/**
 * {@code OperationException2} defines operation failure exceptions.
 */
public class OperationException2 extends Exception {

	private static final long serialVersionUID = -819461810721735492L;

	/**
	 * Creates {@code OperationException2} without message.
	 */
	public OperationException2() {
		super();
	}

      /**
	 * Creates {@code OperationException2} with specified message.
	 * @param message exception message
	 */
	public OperationException2(String message) {
		super(message);
	}

	/**
	 * Creates {@code OperationException2} with specified message and cause.
	 * @param message exception message
	 * @param t cause
	 */
	public OperationException2(String message, Throwable t) {
		super(message, t);
	}

	/**
	 * Creates {@code OperationException2} with specified cause.
	 * @param t cause
	 */
	public OperationException2(Throwable t) {
		super( t.getMessage() != null ? t.getMessage() : t.toString(), t);
	}

}
