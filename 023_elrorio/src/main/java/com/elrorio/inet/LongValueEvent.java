package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

public class LongValueEvent extends ContextEvent
{
    private Long value;

    /**
     * Creates a new <code>LongValueEvent</code> instance.
     *
     * @param item Connection.
     */
    public LongValueEvent(Session item)
    {
        super(item);
    }

    public long getValue()
    {
        return value.longValue();
    }

    public void setValue(long value)
    {
        this.value = new Long(value);
        setHandled();
    }

    public LongValueEvent dispatch()
    {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler eventHandler)
    {
        ((LongValueListener) eventHandler).handleEvent(this);
    }
}
