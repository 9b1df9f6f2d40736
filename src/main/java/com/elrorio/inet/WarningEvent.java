package com.elrorio.inet;

import java.util.EventObject;

public class WarningEvent
        extends EventObject {

    private String text;

    public WarningEvent(Object object, String text) {
        super(object);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
