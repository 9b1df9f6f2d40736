package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.util.ComponentAnnotation;

@ComponentAnnotation
public interface AuthenticationService {

    AuthenticationResult authenticate(AuthenticationCredentials credentials) throws OperationException;

    @ComponentAnnotation
    class OperationException extends Exception {

        public static OperationException wrap(Throwable e) {
            if (e instanceof OperationException) {
                return (OperationException) e;
            } else {
                return new OperationException(e);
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
    }

    @ComponentAnnotation
    class UnsupportedCredentialsTypeException extends OperationException {

        public final AuthenticationCredentials credentials;

        public UnsupportedCredentialsTypeException(AuthenticationCredentials credentials) {
            this.credentials = credentials;
        }
    }

    @ComponentAnnotation
    class InvalidCredentialsException extends OperationException {

        public final AuthenticationCredentials credentials;

        public InvalidCredentialsException(AuthenticationCredentials credentials) {
            this.credentials = credentials;
        }
    }
}
