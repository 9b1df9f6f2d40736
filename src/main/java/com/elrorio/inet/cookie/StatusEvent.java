package com.elrorio.inet.cookie;

import java.util.EventObject;

public class StatusEvent extends EventObject {
    private Object source;
    private Object payload;
    private String message;

    public StatusEvent(Object source, Object payload, String message) {
        super(source);
        this.source = source;
        this.payload = payload;
        this.message = message;
    }

    @Override
    public Object getSource() {
        return source;
    }

    public Object getPayload() {
        return payload;
    }

    public String getMessage() {
        return message;
    }
}
