package com.elrorio.ftpapplet;

import java.util.EventObject;

public class EntryEvent extends EventObject {
    private TransferItem info;

    protected EntryEvent(final Object source, final TransferItem info) {
        super(source);
        this.info = info;
    }

    public TransferItem getInfo() {
        return this.info;
    }

    public String getName() {
        return this.info.getLocalPath();
    }

    public String getPath() {
        return this.info.getRemotePath();
    }

    public int getSize() {
        return this.info.getDirection();
    }
}
