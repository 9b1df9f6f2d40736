package com.elrorio.inet.ssh.protocol.messages;

import com.elrorio.util.messaging.handling.MessageHandler;

public abstract class Message<H extends Message.HandlerBase>
{
    public int number;

    public abstract Class handlerClass();

    public abstract void accept(H handler, MessageHandler<Message> next);

    public static abstract interface HandlerBase {}
}
