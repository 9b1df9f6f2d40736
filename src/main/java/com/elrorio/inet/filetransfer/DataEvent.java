package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class DataEvent extends AbstractEvent {

    private final String name;
    private final String value;
    private final boolean flag;
    private byte[] data;

    public DataEvent(EventContext context, String name, String value, boolean flag) {
        super(context);

        Assert.isValidString(name);
        this.name = name;

        Assert.isValidString(value);
        this.value = value;

        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isFlag() {
        return flag;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] bytes) {
        Assert.notNull(bytes);
        data = bytes;
        setHandled();
    }

    protected void accept(EventHandler eventHandler) {
        ((DataEventHandler) eventHandler).handle(this);
    }

    public DataEvent dispatch() {
        iterateHandlers();
        return this;
    }

}
