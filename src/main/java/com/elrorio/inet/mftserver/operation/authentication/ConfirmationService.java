package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.SourceMarker;

@SourceMarker
public interface ConfirmationService {

    void confirm(Account account, String authenticationStage, AuthenticationCredentials authenticationCredentials)
            throws OperationException;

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
            super(cause);
        }

        public OperationException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
            super(message, cause, enableSuppression, writableStackTrace);
        }

        public static OperationException wrap(Throwable e) {
            return (e instanceof OperationException) ? (OperationException) e : new OperationException(e);
        }
    }
}
