package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * A DataEventHandler will be called when a DataEvent has been triggered
 */
public interface DataEventHandler extends EventHandler {

    /**
     * The onDataEvent method will be called when a DataEvent has been triggered
     *
     * @param e The DataEvent that was triggered
     */
    public void onDataEvent(DataEvent e);
}
