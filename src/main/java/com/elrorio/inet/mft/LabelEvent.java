package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public final class LabelEvent
        extends AbstractEvent
{
    private final String label;

    public LabelEvent(EventContext ctx, String label )
    {
        super(ctx);
        Assert.notNull(label);

        this.label = label;
    }

    public String getLabel()
    {
        return label;
    }

    @Override
    public void setHandled()
    {
        super.setHandled();
    }

    public LabelEvent dispatch() throws HandleException
    {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler)
    {
        ((SubsystemEventHandler) handler).handleSubsystemEvent(this);
    }
}
