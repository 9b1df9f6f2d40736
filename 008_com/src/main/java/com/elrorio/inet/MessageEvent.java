package com.elrorio.inet;

import java.util.EventObject;

public class MessageEvent extends EventObject {

    private String value;

    public MessageEvent(Object source, String value) {
        super(source);
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
