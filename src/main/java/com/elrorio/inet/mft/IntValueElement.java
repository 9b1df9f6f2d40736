package com.elrorio.inet.mft;

import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.NotHandledException;

public class IntValueElement implements ConsumableEvent<IntValueVisitor> {

    public int value;

    @Override
    public boolean accept(IntValueVisitor visitor, EventContext context)
            throws EventException {
        visitor.visit(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws EventException {
        throw new NotHandledException(this);
    }

}
