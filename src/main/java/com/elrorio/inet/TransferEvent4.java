package com.elrorio.inet;

import java.util.EventObject;

public class TransferEvent4 extends EventObject {

    public static final int STARTED = 0;
    public static final int COMPLETED = 1;
    private String name;
    private long timestamp;
    private int count = 0;

    public TransferEvent4(Object source, String name, long timestamp, int count) {
        super(source);

        this.name = name;
        this.timestamp = timestamp;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCount() {
        return count;
    }
}
