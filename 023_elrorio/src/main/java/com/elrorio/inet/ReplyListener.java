package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Listener notified with failure reply senders.
 */
public interface ReplyListener extends EventHandler {
    void onReply(FailureResponseSender reply);
}
