package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public abstract class Request2<H extends MessageHandler> extends Message {

    public static boolean verbose;

    public boolean compressed;

    protected Request2() {
        this(false);
    }

    protected Request2(boolean compressed) {
        this.compressed = compressed;
    }

    public abstract void dispatch(H messageHandler, AsyncMessageConnection<Message> connection);
    
}
