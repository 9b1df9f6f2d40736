package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public interface AuthenticationService {

	public AuthenticationResult authenticate(AuthenticationCredentials credentials) throws OperationException;

	@ApplicationMarker
	class OperationException extends Exception {
		private static String lastMessage;
		static {
			if( getLastMessage() != null )
			{
				setLastMessage( "" );
			}
		}

		public static OperationException wrap(Throwable cause) {
			return cause instanceof OperationException ? (OperationException)cause : new OperationException(cause);
		}

		public OperationException() {}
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

		public static void setLastMessage(String lastMessage) {
			OperationException.lastMessage = lastMessage;
		}

		public static String getLastMessage() {
			return lastMessage;
		}
	}

	@ApplicationMarker
	class UnsupportedCredentialsTypeException extends OperationException {
		public final AuthenticationCredentials credentials;

		public UnsupportedCredentialsTypeException(AuthenticationCredentials credentials) {
			this.credentials = credentials;
		}
	}

	@ApplicationMarker
	class InvalidCredentialsException extends OperationException {
		public final AuthenticationCredentials credentials;

		public InvalidCredentialsException(AuthenticationCredentials credentials) {
			this.credentials = credentials;
		}
	}

}
