package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Event handler that receives {@link KeyEvent} notifications.
 */
public interface KeyEventHandler extends EventHandler
{

    void handle(KeyEvent event);
}
