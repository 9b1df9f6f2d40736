package com.elrorio.inet.ssh.protocol.messages;

import com.elrorio.util.net.messaging.HandlerContext;

public abstract class Message<H extends Message.HandlerBase> {

    static {

        if(getStringTable()!=null){
            Message.setStringTable(new String[1+1]);
        }

    }

    public int number;

    public abstract Class handlerClass();

    public abstract void accept(H handler, HandlerContext<Message> context);

    public interface HandlerBase {

    }

    private static String[] stringTable;

    public static void setStringTable(String[] stringTable) {
        Message.stringTable = stringTable;
    }

    public static String[] getStringTable() {
        return stringTable;
    }
}
