package com.elrorio.inet;

import com.elrorio.util.RawCallback;

public interface ConnectionEventListener extends RawCallback {

    void onEvent(ConnectionEvent event);
}
