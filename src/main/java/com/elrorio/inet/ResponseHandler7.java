package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ResponseHandler7 extends EventHandler {

    void handle14(OffsetRequest offsetRequest);
}
