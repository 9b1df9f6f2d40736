package com.elrorio.inet;

import java.util.EventObject;

public class MessageEvent
        extends EventObject {

    private String text;

    public MessageEvent(Object object, String text) {
        super(object);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
