package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ResultHandler extends EventHandler {
    void onResult(CountCommand result);
}
