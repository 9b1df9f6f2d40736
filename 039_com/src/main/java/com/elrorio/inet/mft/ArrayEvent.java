package com.elrorio.inet.mft;

import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventNotHandledException;
import com.elrorio.util.Parameters;

// Referenced classes of package com.elrorio.inet.mft:
//            AccountUpdateListener

public class ArrayEvent
    implements ConsumableEvent<AccountUpdateListener>
{

    public ArrayEvent(String name, String... values)
    {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(values);
        this.values = values;
    }

    @Override
    public boolean accept(AccountUpdateListener accountupdatelistener, EventContext eventcontext)
        throws com.elrorio.util.EventException
    {
        accountupdatelistener.visit(this, eventcontext);
        return true;
    }

    @Override
    public void onNotHandled()
        throws com.elrorio.util.EventException
    {
        throw new EventNotHandledException(this);
    }

    public final String name;
    public final String values[];
}
