package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ErrorHandler2 extends EventHandler {
    void handleResult(ProcessResult result2);
}
