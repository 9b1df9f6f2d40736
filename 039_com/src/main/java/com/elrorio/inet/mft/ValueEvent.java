package com.elrorio.inet.mft;

import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventHandler3;
import com.elrorio.util.UnhandledEventException;

public class ValueEvent implements EventHandler3<EntryVisitor> {

    public int value;

    @Override
    public boolean accept(EntryVisitor handler, EventContext context)
            throws EventException {
        handler.visit(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws EventException {
        throw new UnhandledEventException(this);
    }
}
