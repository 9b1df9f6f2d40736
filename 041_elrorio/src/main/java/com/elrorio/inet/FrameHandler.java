package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface FrameHandler extends MessageHandler {

    void handle(FrameMessage frame, MessageConnection<Message> source);
}
