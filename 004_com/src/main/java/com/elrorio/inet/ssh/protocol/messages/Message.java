package com.elrorio.inet.ssh.protocol.messages;

import com.elrorio.Writer2;

public abstract class Message<H extends Message.HandlerBase> {

    public int number;
    public static boolean toggle = false;
    
    public abstract void accept(H handler, Writer2<Message> writer);

    public abstract Class handlerClass();

    public static interface HandlerBase {
    }
}
