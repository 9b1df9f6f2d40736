package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ResponseHandler extends EventHandler {

    public void visitRequest(DatedMessageEvent request);
}
