package com.elrorio.inet;

import java.util.EventObject;

public class StatusEvent2 extends EventObject {
    public static final int TYPE_START = 0;
    public static final int TYPE_END = 1;
    private String name;
    private long bytes;
    private int status = 0;

    public StatusEvent2(Object source, String name, long bytes, int status) {
        super(source);
        this.name = name;
        this.bytes = bytes;
        this.status = status;
    }

    public String getName() {
        return this.name;
    }

    public long getBytes() {
        return this.bytes;
    }

    public int getStatus() {
        return this.status;
    }
}
