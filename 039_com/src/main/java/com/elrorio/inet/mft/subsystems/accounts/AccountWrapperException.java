package com.elrorio.inet.mft.subsystems.accounts;

public class AccountWrapperException
        extends AccountException {

    public AccountWrapperException(AccountSubsystem outer, Throwable cause) {
        super(cause);
        this.outer = outer;
    }

    final AccountSubsystem outer;
}
