/*
 * Callback contract for event handlers that receive a ResponseEvent through onEvent.
 */
package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ConnectionEventHandler extends EventHandler {

    public void onEvent(ResponseEvent event);

}
