package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface ReplyHandler extends AdapterMessage {
    void handle(EntryListMessage entryListMessage, MessageConnection<Message> connection);
}
