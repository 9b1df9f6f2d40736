package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * ResultListener2 - handler receiving ByteDataEvent objects.
 */
public interface ResultListener2 extends EventHandler {

    /**
     * onResult - called with the received ByteDataEvent.
     *
     * @param event ByteDataEvent
     */
    public void onResult(ByteDataEvent event);
}
