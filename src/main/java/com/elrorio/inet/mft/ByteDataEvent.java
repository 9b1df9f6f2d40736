package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ByteDataEvent
    extends AbstractEvent{

    public ByteDataEvent(EventContext context, String name, String location, boolean encrypted){
        super(context);

        Assert.isValidString(name);
        this.name = name;

        Assert.isValidString(location);
        this.location = location;

        this.encrypted = encrypted;
    }

    public String getName(){
        return name;
    }

    public String getLocation(){
        return location;
    }

    public boolean isEncrypted(){
        return encrypted;
    }

    public byte[] getData(){
        return data;
    }

    public void setData(byte[] data){
        Assert.notNull(data);
        this.data = data;
        setHandled();
    }

    @Override
    protected void accept(EventHandler handler){
        ((MessageEventHandler) handler).handle(this);
    }

    public ByteDataEvent fire(){
        iterateHandlers();
        return this;
    }

    private final String name;
    private final String location;
    private final boolean encrypted;

    private byte[] data;
}
