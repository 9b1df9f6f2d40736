package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface DataHandler2 extends EventHandler {
    public void handleData(NameMessage notice);
}
