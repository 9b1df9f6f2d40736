package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ContentEvent extends AbstractEvent {

    private final String key;
    private final String value;
    private final boolean flag;
    private byte[] data;

    public ContentEvent(EventContext context, String key, String value, boolean flag) {
        super(context);
        Assert.isValidString(key);
        this.key = key;
        Assert.isValidString(value);
        this.value = value;
        this.flag = flag;
    }

    public String getKey() {
        return key;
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

    public void setData(byte[] data) {
        Assert.notNull(data);
        this.data = data;
        setHandled();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ContentEventHandler) handler).handle(this);
    }

    public ContentEvent dispatch() {
        iterateHandlers();
        return this;
    }

}
