package com.elrorio.inet.mft.subsystems.accounts;

public class AccountException extends Exception {

    public static AccountException wrap(Throwable cause) {
        return ((cause instanceof com.elrorio.inet.mft.subsystems.accounts.AccountException) ?
                (AccountException) cause :
                new AccountException(cause));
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
        super((cause.getMessage() != null) ? cause.getMessage() : cause.toString(), cause);
    }

    private final static long serialVersionUID = 847808800856420577L;

    private static int [] buffer;
    static {
        if (getBuffer() == null) {
            setBuffer(new int[2]);
        }
    }
                                                                    public static void setBuffer(int [] buffer) {
                                                                        AccountException.buffer = buffer;
                                                                    }
                                                                    public static int [] getBuffer() {
                                                                        return buffer;
                                                                    }
                                                        
                                                            }
