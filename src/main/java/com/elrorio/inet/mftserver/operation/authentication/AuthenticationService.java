package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.util.SourceMarker;

@SourceMarker
public interface AuthenticationService {

    AuthenticationResult authenticate(AuthenticationCredentials authenticationCredentials) throws OperationException;

    @SourceMarker
    class OperationException extends Exception {

        public OperationException() {
        }

        public OperationException(String message) {
            super(message);
        }

        public OperationException(String message, Throwable cause) {
            super(message, cause);
        }

        public OperationException(Throwable cause) {
            super((null != cause.getMessage()) ? cause.getMessage() : cause.toString(), cause);
        }

        public OperationException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
            super(message, cause, enableSuppression, writableStackTrace);
        }

        static {
            if (OperationException.getLastMessage() != null) {
                OperationException.setLastMessage("");
            }
        }

        public static OperationException wrap(Throwable e) {
            return (e instanceof OperationException) ? (OperationException) e : new OperationException(e);
        }

        public static void setLastMessage(String last) {
            OperationException.lastMessage = last;
        }

        public static String getLastMessage() {
            return lastMessage;
        }

        private static String lastMessage;
    }

    @SourceMarker
    class InvalidCredentialsException extends OperationException {
        public final AuthenticationCredentials credentials;

        public InvalidCredentialsException(AuthenticationCredentials credentials) {
            this.credentials = credentials;
        }
    }

    @SourceMarker
    class UnsupportedCredentialsTypeException extends OperationException {
        public final AuthenticationCredentials credentials;

        public UnsupportedCredentialsTypeException(AuthenticationCredentials credentials) {
            this.credentials = credentials;
        }
    }
}
