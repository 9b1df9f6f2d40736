package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * StatusListener2 - handler receiving DataBlock objects.
 */
public interface StatusListener2 extends EventHandler {

    /**
     * onStatus - called with the received DataBlock.
     *
     * @param b DataBlock
     */
    public void onStatus(DataBlock b);
}
