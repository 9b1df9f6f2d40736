package com.elrorio.inet.mft.subsystems.accounts;

public class AccountException extends Exception {

    private static final long serialVersionUID = 847808800856420577L;

    public static AccountException wrap(Throwable e) {
        return e instanceof AccountException ?
            (AccountException) e :
            new AccountException(e);
    }

    public AccountException() {
    }

    public AccountException(String message) {
        super(message);
    }

    public AccountException(String message, Throwable cause) {
        super(message, cause);
    }

    public AccountException(Throwable cause) {
        super((cause.getMessage() != null ? cause.getMessage() : cause.toString()), cause);
    }
}
