package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

// Written from its callers: DataCommand2.
public interface DataCommand2Handler extends EventHandler {

    void onDataCommand(DataCommand2 command);
}
