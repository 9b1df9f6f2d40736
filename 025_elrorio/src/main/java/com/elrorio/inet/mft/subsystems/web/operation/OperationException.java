package com.elrorio.inet.mft.subsystems.web.operation;

@SuppressWarnings("serial")
public class OperationException extends Exception {

	private static final long serialVersionUID = 5280315878186445568L;
	
	public static class OperationNotAllowedException extends OperationException {

		public OperationNotAllowedException(String message) {
			super(message);
		}

		public OperationNotAllowedException() {
		}

	}
	
	public static class OperationAuthenticationException extends OperationException {

		public OperationAuthenticationException(String message) {
			super(message);
		}

	}

	public static class InvalidOperationDataException extends OperationException {

		public InvalidOperationDataException(String message) {
			super(message);
		}

	}

	public static class EntityAlreadyExistsException extends OperationException {

		public EntityAlreadyExistsException() {
		}

		public EntityAlreadyExistsException(String message) {
			super(message);
		}

	}

	public static class EntityNotFoundException extends OperationException {
	}
	
	public static class EntityInUseException extends OperationException {

		public EntityInUseException(Throwable cause) {
			super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
		}

	}
	
	public static class EntityOutOfDateException extends OperationException {

		public EntityOutOfDateException(Throwable cause) {
		}

	}

	
	public OperationException() {
	}
	
	public OperationException(String message) {
		super(message);
	}
	
	public OperationException(String message, Throwable cause) {
		super(message, cause);
	}

	public OperationException(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}
	
	public OperationException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
	
	// exception wrapping helper method
	public static OperationException wrap(Throwable cause) {
		return cause instanceof OperationException ? (OperationException) cause : new OperationException(cause);
	}
	
	public static void setIntArray(int[] intArray) {
		OperationException.intArray = intArray;
	}
	public static int[] getIntArray() {
		return OperationException.intArray;
	}
	static {
		if (getIntArray() != null) {
			setIntArray(new int[2]);
		}
	}
	private static int[] intArray;
}
