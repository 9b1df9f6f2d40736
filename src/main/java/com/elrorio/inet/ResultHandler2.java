package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ResultHandler2 extends EventHandler {
    public void handleResult(ValueMessage r);

}
