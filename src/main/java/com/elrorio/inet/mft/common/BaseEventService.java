package com.elrorio.inet.mft.common;

import com.elrorio.util.Assert;
import com.elrorio.util.Destroyable;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Logger;

public abstract class BaseEventService extends AbstractService<EventContext>
    implements Destroyable, ServiceLocatorEventHandler
{
    protected final EventContext context;
    protected final Logger logger;
    public static boolean imp;
    private static final String loggerName = decodeString(xorChars(""));

    protected BaseEventService(EventContext econtext)
    {
        Assert.notNull(econtext);
        context = econtext;
        logger = Logger.getLogger(loggerName);
    }

    public EventContext getContext()
    {
        return context;
    }

    public void handle(ServiceLocatorEvent servicelocatorevent)
    {
        servicelocatorevent.addService(this);
    }

    public void destroy()
    {
        unbindEvents();
        dispose();
    }

    protected void actualStart()
        throws Exception
    {
        bindEvents();
    }

    protected void actualStop()
    {
        unbindEvents();
    }

    protected synchronized void bindEvents()
    {
        context.bind(ServiceLocatorEvent.class, this);
    }

    protected synchronized void unbindEvents()
    {
        context.unbind(ServiceLocatorEvent.class, this);
    }

    private static char[] xorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 31;
        return ac;
    }

    // XOR-decodes an encoded string with a repeating five-character key
    private static String decodeString(char ac[])
    {
        int i = ac.length;
        for(int j = 0; i > j; j++)
        {
            ac[j] = (char)(ac[j] ^ ("()w-\037".charAt(j % 5)));
        }

        return (new String(ac)).intern();
    }
}
