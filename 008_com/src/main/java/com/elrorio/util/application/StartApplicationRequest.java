package com.elrorio.util.application;

import com.elrorio.util.event.AbstractRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class StartApplicationRequest extends AbstractRequest {
    public static int startCount = 0;

    public StartApplicationRequest(EventContext context) {
        super(context);
    }

    public void fire() throws RequestException {
        iterateHandlers();
        assertNoErrors();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(StartApplicationRequest request);
    }
}
