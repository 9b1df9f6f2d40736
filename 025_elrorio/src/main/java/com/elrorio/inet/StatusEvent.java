package com.elrorio.inet;

import com.elrorio.util.DispatchableEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.GlobalVariableNotFoundException;

public class StatusEvent implements DispatchableEvent<StatusEventHandler> {

    public Integer code;
    public Integer attempts;
    public Long startTime;
    public Long endTime;

    @Override
    public boolean accept(com.elrorio.inet.StatusEventHandler handler, EventContext ctx) throws GlobalVariableNotFoundException {
        handler.handleStatusEvent(this, ctx);
        return false;
    }

    @Override
    public void onNotHandled() throws GlobalVariableNotFoundException {

    }
}
