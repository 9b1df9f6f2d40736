package com.elrorio.inet;

/**
 * Exception thrown when a transfer-related problem occurs.
 */
public class TransferException extends Exception {

	/**
	 * Creates a new TransferException with a specified detail message.
	 *
	 * @param message the details of this TransferException
	 */
	public TransferException(String message) {
		super(message);
	}


	/**
	 * Creates a new TransferException with a specified detail message and cause.
	 *
	 * @param message the details of this TransferException
	 * @param cause the cause of this TransferException
	 */
	public TransferException(String message,
							 Throwable cause) {
		super(message, cause);
	}


	/**
	 * Creates a new TransferException with a specified cause.
	 *
	 * @param cause the cause of this TransferException
	 */
	public TransferException(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}

}
