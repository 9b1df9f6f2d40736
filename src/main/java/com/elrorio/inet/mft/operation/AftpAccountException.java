package com.elrorio.inet.mft.operation;

import com.elrorio.inet.vfs.Account;

public class AftpAccountException extends AftpException {
    public final String name;
    public final Account account;

    public AftpAccountException(String name, Account account) {
        this.name = name;
        this.account = account;
    }
}
