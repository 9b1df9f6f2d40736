package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface DataHandlerAlt extends MessageHandler {

    void handle(NoticeMessage m, AsyncMessageConnection<Message> c);
}
