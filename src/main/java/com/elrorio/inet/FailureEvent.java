package com.elrorio.inet;

import java.util.EventObject;

public class FailureEvent extends EventObject {

    private Exception exception;
    private Object source;
    private Object payload;
    private String detail;

    public FailureEvent(Object source, Object payload, String detail, Exception exception) {
        super(source);
        this.source = source;
        this.payload = payload;
        this.detail = detail;
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public Object getSource() {
        return source;
    }

    public Object getPayload() {
        return payload;
    }

    public String getDetail() {
        return detail;
    }
}
