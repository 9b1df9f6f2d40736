package com.elrorio.util.gui.background;

import com.elrorio.util.Assert;

public class EventDispatcher
{
    private static DispatchHandler handler;

    public static DispatchHandler getHandler()
    {
        return handler;
    }

    public static void setHandler(DispatchHandler handler)
    {
        Assert.notNull(handler);
        EventDispatcher.handler = handler;
    }

    public static void dispatch(Runnable runnable)
    {
        handler.dispatch(runnable);
    }
}
