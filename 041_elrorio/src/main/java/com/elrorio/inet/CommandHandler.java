package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface CommandHandler extends MessageHandler {

    void handle(CommandMessage command, MessageConnection<Message> source);
}
