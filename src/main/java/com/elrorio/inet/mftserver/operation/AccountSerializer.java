package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.vfs.Account;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface AccountSerializer {
    void writeAccounts(List<Account> accounts, OutputStream output) throws IOException;

    List<Account> readAccounts(InputStream input) throws IOException;
}
