package com.elrorio.inet.connection;

import java.util.EventObject;

public class ConnectionEvent extends EventObject {

    private Step listener = null;

    /**
     * @param source source
     * @param listener listener
     */
    public ConnectionEvent(Object source, Step listener) {
        super(source);
        this.listener = listener;
    }


    /**
     * Returns listener
     * @return listener
     */
    public Step getListener() {
        return listener;
    }

}
