package com.elrorio.inet;

import com.elrorio.util.Listener;

/**
 * Listener notified about proxy events.
 */
public interface ProxyEventListener extends Listener {

    void onEvent(ProxyEvent event);
}
