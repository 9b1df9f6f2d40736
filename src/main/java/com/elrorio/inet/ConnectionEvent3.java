package com.elrorio.inet;

import java.util.EventObject;

public class ConnectionEvent3 extends EventObject {

    public static final int STATUS_OPEN = 0;
    public static final int STATUS_CLOSED = 1;

    private String message;
    private long timestamp;
    private int code = STATUS_OPEN;

    public ConnectionEvent3(Object source, String messageId, long timestamp, int status) {
        super(source);
        this.message = messageId;
        this.timestamp = timestamp;
        this.code = status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
