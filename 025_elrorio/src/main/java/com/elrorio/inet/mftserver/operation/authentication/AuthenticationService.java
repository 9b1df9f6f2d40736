package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public interface AuthenticationService {

    AuthenticationResult authenticate(AuthenticationCredentials credentials) throws OperationException;

    @ApplicationMarker
    class OperationException extends Exception {

        private static int[] state;

        static {
            if (getState() == null) {
                setState(new int[4]);
            }
        }

        public static OperationException wrap(Throwable e){
            return e instanceof OperationException ? (OperationException)e : new OperationException(e);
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

        public static void setState(int[] state) {
            OperationException.state = state;
        }

        public static int[] getState() {
            return state;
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
