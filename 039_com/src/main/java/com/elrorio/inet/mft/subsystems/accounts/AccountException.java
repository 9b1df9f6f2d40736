package com.elrorio.inet.mft.subsystems.accounts;

import com.elrorio.util.Parameters;

public class AccountException
        extends Exception {

    public static AccountException wrap(Throwable cause) {
        return cause instanceof AccountException ? ((AccountException) cause) : new AccountException(cause);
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
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public static void setParameters(Parameters[] parameters) {
        AccountException.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    private static Parameters[] parameters;

    private static final long serialVersionUID = 847808800856420577L;

    static {
        if (getParameters() != null) {
            setParameters(new Parameters[2]);
        }
    }
}
