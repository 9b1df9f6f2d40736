package com.elrorio.inet;

import java.util.EventObject;

public class ResponseEvent
        extends EventObject {

    private String text;

    public ResponseEvent(Object object, String text) {
        super(object);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
