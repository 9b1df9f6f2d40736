package com.elrorio.util.application;

import com.elrorio.util.event.AbstractRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class StartApplicationRequest extends AbstractRequest {

    public static int startCount;

    public StartApplicationRequest(EventContext eventContext) {
        super(eventContext);
    }

    public void fire() throws RequestException {
        iterateHandlers();
        assertNoErrors();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((StartApplicationRequest.Handler) eventHandler).handle(this);
    }
}
