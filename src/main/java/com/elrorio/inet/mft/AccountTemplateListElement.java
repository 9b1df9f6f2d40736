package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.NotHandledException;
import com.elrorio.util.Parameters;

public class AccountTemplateListElement implements ConsumableEvent<AccountTemplateListVisitor> {

    public final String[] names;
    public AccountTemplate[] accounts;

    public AccountTemplateListElement(String... names) {
        super();
        Parameters.assertNotNull(names);
        this.names = names;
    }

    @Override
    public boolean accept(AccountTemplateListVisitor visitor, EventContext context)
            throws EventException {
        visitor.visit(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws EventException {
        throw new NotHandledException(this);
    }

}
