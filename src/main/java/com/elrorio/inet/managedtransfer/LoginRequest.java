package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class LoginRequest implements Request<LoginRequestHandler> {

    private final Account account;
    private final String  password;

    public LoginRequest(Account aAccount, String aPassword) {
        account = aAccount;
        Assert.notNull(aPassword);
        password = aPassword;
    }

    public boolean accept(LoginRequestHandler aLoginRequestHandler, EventContext aEventContext) throws RequestException {
        return aLoginRequestHandler.handle(this, aEventContext);
    }

    public void onNotHandled() throws RequestException {
    }

    public Account getAccount() {
        return account;
    }

    public char[] getPasswordChars() {
        return password.toCharArray();
    }
}
