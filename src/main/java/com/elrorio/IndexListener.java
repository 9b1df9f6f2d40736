/*
 * Callback interface that receives IndexedEvent notifications.
 */
package com.elrorio;

import java.util.EventListener;

public interface IndexListener extends EventListener {

    void onIndexEvent(IndexedEvent event);
}
