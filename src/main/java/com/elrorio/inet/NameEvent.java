package com.elrorio.inet;

import java.util.EventObject;

public class NameEvent extends EventObject {
    private String value;

    public NameEvent(Object source, String value) {
        super(source);
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
