package com.elrorio.inet;

import java.util.EventObject;

public class TransferEvent extends EventObject {

    public static final int STATE_NEW = 0;
    public static final int STATE_DONE = 1;

    private String name;
    private long size;
    private int kind = TransferEvent.STATE_NEW;

    public TransferEvent(Object source, String name, long size, int kind) {
        super(source);
        this.name = name;
        this.size = size;
        this.kind = kind;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public int getKind() {
        return kind;
    }
}
