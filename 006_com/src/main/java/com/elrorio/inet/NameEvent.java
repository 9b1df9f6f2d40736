package com.elrorio.inet;

import java.util.EventObject;

public class NameEvent extends EventObject {

    private String name;

    public NameEvent(Object source, String name) {
        super(source);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
