package com.elrorio.inet;

import java.util.EventObject;

public class StatusEvent3 extends EventObject {

    private Object source = null;
    private Object target = null;
    private String message = null;

    public StatusEvent3(Object source, Object target, String message) {
        super(source);
        this.source = source;
        this.target = target;
        this.message = message;
    }

    @Override
    public Object getSource() {
        return this.source;
    }

    public Object getTarget() {
        return this.target;
    }

    public String getMessage() {
        return this.message;
    }
}
