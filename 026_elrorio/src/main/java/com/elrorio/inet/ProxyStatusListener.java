package com.elrorio.inet;

import com.elrorio.util.Listener;

/**
 * Listener notified about proxy status.
 */
public interface ProxyStatusListener extends Listener {

    void onStatus(ProxyStatus status);
}
