package com.elrorio.inet.mft;

import com.elrorio.util.EventContext;
import com.elrorio.util.EventDispatchException;
import com.elrorio.util.EventHandler3;
import com.elrorio.util.UnhandledEventException;

public class ValueEvent implements EventHandler3<EntryVisitor> {

    public int value;

    @Override
    public boolean accept(EntryVisitor handler, EventContext context)
            throws EventDispatchException {
        handler.visit(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws EventDispatchException {
        throw new UnhandledEventException(this);
    }
}
