package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;

public class AccountPasswordRequest implements Request<AccountPasswordRequestHandler>
{

    private final Account account;

    private final String password;

    public AccountPasswordRequest(Account account, String password)
    {
        this.account = account;

        Assert.notNull(password);
        this.password = password;
    }


    public boolean accept(AccountPasswordRequestHandler requestHandler, EventContext context) throws RequestException
    {
        return requestHandler.handle(this, context);
    }

    public void onNotHandled() throws RequestException
    {
    }

    public Account getAccount()
    {
        return account;
    }

    public char[] getPassword()
    {
        return password.toCharArray();
    }

}
