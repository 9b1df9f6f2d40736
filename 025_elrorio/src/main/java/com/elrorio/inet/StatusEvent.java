package com.elrorio.inet;

import com.elrorio.util.DispatchableEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;

public class StatusEvent implements DispatchableEvent<StatusEventHandler> {

    public Integer code;
    public Integer attempts;
    public Long startTime;
    public Long endTime;

    @Override
    public boolean accept(com.elrorio.inet.StatusEventHandler handler, EventContext ctx) throws EventException {
        handler.handleStatusEvent(this, ctx);
        return false;
    }

    @Override
    public void onNotHandled() throws EventException {

    }
}
