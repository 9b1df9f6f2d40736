package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ResultListener extends EventHandler {

    void onResult(KeyedDataMessage result);

}
