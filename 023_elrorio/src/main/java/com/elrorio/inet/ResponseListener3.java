package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Listener notified with completion records.
 */
public interface ResponseListener3 extends EventHandler {
    void onResponse(CompletionRecord record);
}
