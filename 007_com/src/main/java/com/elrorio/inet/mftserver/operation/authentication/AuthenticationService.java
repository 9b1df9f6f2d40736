package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.util.ClassMarker;

/**
 * Service designed for authenticating user using credentials and building general info about this user
 * @see AuthenticationResult
 */
@ClassMarker
public interface AuthenticationService {

    /**
     * Performs user authentication by given credentials
     * @param credentials credentials
     * @return result of operation
     * @throws OperationException if some exception occurred while performing operation
     */
    AuthenticationResult authenticate(AuthenticationCredentials credentials) throws OperationException;

    /**
     * Generic failure of operation
     */
    @ClassMarker
    class OperationException extends Exception {
        private static String[] strings;

        static {
            if (getStrings() == null) {
                setStrings(new String[4]);
            }
        }

        public static OperationException wrap(final Throwable t) {
            return t instanceof OperationException
                    ? (OperationException) t
                    : new OperationException(t);
        }

        public OperationException() { }

        public OperationException(final String message) {
            super(message);
        }

        public OperationException(final String message, final Throwable cause) {
            super(message, cause);
        }

        public OperationException(final Throwable cause) {
            super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        }

        public OperationException(final String message, final Throwable cause, final boolean enableSuppression, final boolean writableStackTrace) {
            super(message, cause, enableSuppression, writableStackTrace);
        }

        public static void setStrings(String[] strings) {
            OperationException.strings = strings;
        }

        public static String[] getStrings() {
            return strings;
        }
    }

    /**
     * Credentials is invalid
     */
    @ClassMarker
    class InvalidCredentialsException extends OperationException {

        public final AuthenticationCredentials credentials;

        public InvalidCredentialsException(AuthenticationCredentials credentials) {
            this.credentials = credentials;
        }
    }

    /**
     * Type of credentials is not supported by service
     */
    @ClassMarker
    class UnsupportedCredentialsTypeException extends OperationException {

        public final AuthenticationCredentials credentials;

        public UnsupportedCredentialsTypeException(AuthenticationCredentials credentials) {
            this.credentials = credentials;
        }
    }
}
