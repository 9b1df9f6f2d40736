package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface NotificationHandler extends AdapterMessage {
    void handle(ReplyMessage replyMessage, MessageConnection<Message> connection);
}
