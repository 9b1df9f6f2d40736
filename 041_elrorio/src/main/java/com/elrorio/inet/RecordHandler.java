package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface RecordHandler extends MessageHandler {

    void handle(RecordMessage record, MessageConnection<Message> source);
}
