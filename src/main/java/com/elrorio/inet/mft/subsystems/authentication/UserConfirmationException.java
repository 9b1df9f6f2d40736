package com.elrorio.inet.mft.subsystems.authentication;

public class UserConfirmationException extends Exception {

    public static UserConfirmationException wrap(Throwable cause) {
        return cause instanceof UserConfirmationException ? (UserConfirmationException) cause :
                new UserConfirmationException(cause);
    }

    public UserConfirmationException() {
        super();
    }

    public UserConfirmationException(String message) {
        super(message);
    }

    public UserConfirmationException(String message, Throwable cause) {
        super(message, cause);
    }

    public UserConfirmationException(Throwable cause) {
        super(cause.getMessage() == null ? cause.toString() : cause.getMessage(), cause);
    }

    public UserConfirmationException(String message, Throwable cause, boolean enableSuppression,
                                     boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
