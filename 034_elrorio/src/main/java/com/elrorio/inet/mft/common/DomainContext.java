package com.elrorio.inet.mft.common;

import com.elrorio.util.Assert;
import com.elrorio.util.Destroyable;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DomainContext extends CommonEventContext
    implements Destroyable, DomainLookupHandler, DomainAttachHandler
{
    private static final long checkInterval = 60000L;
    private String key;
    private boolean started;
    private final Timer timer;
    private final Logger logger;
    public static int state;
    private static final String messages[] = {
        decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))
    };

    public DomainContext(EventContext econtext, String s, String s1)
    {
        super(s, econtext);
        Assert.notNull(s1);
        key = s1;
        if(getEnclosedContext() != null)
        {
            getEnclosedContext().bind(DomainFinder.class, this);
            getEnclosedContext().bind(DomainAttachEvent.class, this);
        }
        timer = new Timer(true);
        timer.schedule(new DomainTimerTask(this), 60000L, 60000L);
        logger = Logger.getLogger(messages[2]);
        logger.log(Level.INFO, messages[0] + getName() + messages[1]);
    }

    public DomainContext(String s, String s1)
    {
        this(null, s, s1);
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String s)
    {
        Assert.notNull(s);
        key = s;
    }

    public Service[] getServices()
    {
        return (new ServiceLocatorEvent(this)).dispatch().getServices();
    }

    public synchronized boolean isStarted()
    {
        return started;
    }

    public synchronized void start()
    {
        if(!started)
        {
            started = true;
            (new DomainStartedEvent(this)).fire();
        }
    }

    public synchronized void stop()
    {
        if(started)
        {
            started = false;
            (new DomainStoppedEvent(this)).fire();
        }
    }

    public void handleDomainLookup(DomainFinder domainfinder)
    {
        if(domainfinder.getDomainName().equals(getName()))
            domainfinder.setDomain(this);
    }

    public void handleDomainAttach(DomainAttachEvent domainattachevent)
    {
        domainattachevent.addDomain(this);
    }

    public void destroy()
    {
        stop();
        timer.cancel();
        if(getEnclosedContext() != null)
        {
            (new DomainDestroyedEvent(getEnclosedContext(), this)).fire();
            getEnclosedContext().unbind(DomainFinder.class, this);
            getEnclosedContext().unbind(DomainAttachEvent.class, this);
        }
    }

    public String toString()
    {
        return getName();
    }

    private static char[] xorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 97;
        return ac;
    }

    // XOR-decodes an encoded string with a repeating five-character key
    private static String decodeString(char ac[])
    {
        int i = ac.length;
        for(int j = 0; i > j; j++)
        {
            ac[j] = (char)(ac[j] ^ ("J/i\016a".charAt(j % 5)));
        }

        return (new String(ac)).intern();
    }
}
