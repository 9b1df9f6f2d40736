package com.elrorio.inet;

import java.util.EventObject;

public class NamedEvent2 extends EventObject {

    private String name;

    public NamedEvent2(Object source, String name) {
        super(source);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
