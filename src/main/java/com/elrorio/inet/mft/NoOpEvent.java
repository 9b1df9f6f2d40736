package com.elrorio.inet.mft;

import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;

public class NoOpEvent implements ConsumableEvent<NoOpEventListener> {
    @Override
    public boolean accept(NoOpEventListener visitor, EventContext context) throws EventException {
        visitor.visit(this, context);
        return false;
    }

    @Override
    public void onNotHandled() throws EventException {}
}
