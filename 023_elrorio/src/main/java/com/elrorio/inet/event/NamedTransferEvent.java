package com.elrorio.inet.event;

import com.elrorio.inet.transfer.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public abstract class NamedTransferEvent extends Event2 {

    private String name;
    private String value;
    private long offset;
    private long length;

    protected NamedTransferEvent(Connection connection, String name, String value, long offset, long length) {
        super(connection);

        Assert.notNull(name);

        this.name = name;
        this.value = value;
        this.offset = offset;
        this.length = length;

        if (AbstractEvent.debugCount != 0) {
            debugFlag = !debugFlag;
        }
    }


    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public long getOffset() {
        return offset;
    }

    public long getLength() {
        return length;
    }
}
