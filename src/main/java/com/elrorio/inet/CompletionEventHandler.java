package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface CompletionEventHandler extends MessageHandler2 {
    void handle(CompletionEvent event, MessageConnection<Message2> connection);
}
