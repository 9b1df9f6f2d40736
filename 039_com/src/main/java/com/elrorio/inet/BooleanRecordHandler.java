package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface BooleanRecordHandler extends MessageHandler2 {
    void handle(BooleanRecord record, MessageConnection<Message2> connection);
}
