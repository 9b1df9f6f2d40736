package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public interface ConfirmationService {

	public void confirm(Account user, String password, AuthenticationCredentials credentials) throws OperationException;

	@ApplicationMarker
	class OperationException extends Exception {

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
			super(cause);
		}
		public OperationException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
			super(message, cause, enableSuppression, writableStackTrace);
		}

	}

}
