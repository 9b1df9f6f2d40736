package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventHandler;

/**
 * Handles the data events.
 *
 */
public interface DataEventHandler extends EventHandler {

    /**
     * Handles the data event.
     *
     * @param dataEvent data event
     */
   void handle(DataEvent dataEvent);

}
