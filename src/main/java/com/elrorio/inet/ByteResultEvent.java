package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class ByteResultEvent extends AbstractHandledEvent
{
    private final byte[] payload;
    private byte[] result;

    public ByteResultEvent(Session session, byte[] payload)
    {
        super(session);
        Assert.notNull(payload);

        this.payload = payload;
    }

    public byte[] getPayload()
    {
        return payload;
    }

    public byte[] getResult()
    {
        return result;
    }

    public void setResult(byte[] result)
    {
        Assert.notNull(result);

        this.result = result;
        setHandled();
    }

    public ByteResultEvent dispatch() throws HandleException
    {
        iterateHandlers();
        assertHandled();

        return this;
    }

    @Override
    protected void accept(EventHandler eventHandler)
    {
        ((SignalEventHandler) eventHandler).handle5(this);
    }
}
