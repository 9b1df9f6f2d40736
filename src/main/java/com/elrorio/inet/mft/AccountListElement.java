package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.NotHandledException;
import com.elrorio.util.Parameters;

public class AccountListElement implements ConsumableEvent<AccountListVisitor> {

    public final String[] names;
    public Account[] accounts;

    public AccountListElement(String... names) {
        super();
        Parameters.assertNotNull(names);
        this.names = names;
    }

    public void setAccounts(Account[] accounts) {
    	Parameters.assertNotNull(accounts);
        this.accounts = accounts;
    }

    @Override
    public boolean accept(AccountListVisitor visitor, EventContext context)
            throws EventException {
        visitor.visit(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws EventException {
        throw new NotHandledException(this);
    }

}
