package com.elrorio.inet.mft;

import com.elrorio.inet.StatusSource;
import com.elrorio.util.DispatchableEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventNotHandledException;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;

public class StatusEvent implements DispatchableEvent<StatusEventVisitor> {

    public final StatusSource source;

    public StatusEvent(StatusSource source) {
        Parameters.assertNotNull(source);
        this.source = source;
    }

    @Override
    public boolean accept(StatusEventVisitor visitor, EventContext context) throws EventException {
        return visitor.visit(this, context);
    }

    @Override
    public void onNotHandled() throws EventException {
        throw new EventNotHandledException(this);
    }
}
