package com.elrorio.inet.mft.subsystems.accounts;

public class AccountDefaultException
        extends AccountException {

    public AccountDefaultException(AccountSubsystem outer) {
        this.outer = outer;
    }

    final AccountSubsystem outer;
    private static final long serialVersionUID = 6152293392750574294L;
}
