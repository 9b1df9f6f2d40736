package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface BytesNoticeHandler extends MessageHandler2 {
    void handle(BytesNotice notice, MessageConnection<Message2> connection);
}
