package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.NamedRequest;
import com.elrorio.inet.NamedRequestHandler;
import com.elrorio.inet.TransferRequestException;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Service to limit global number of concurrent file transfer connections
 */
public class MaxConcurrentConnectionsService extends AbstractService<EventContext> implements NamedRequestHandler, UserConnectEvent.Handler, UserDisconnectEvent.Handler
{
    private final int value;

    private final Logger logger;

    private int currentValue;

    private static final String[] STRINGS = {decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    public MaxConcurrentConnectionsService(int value)
    {
        Assert.greaterOrEqual(value, 0L, STRINGS[6]);

        this.value = value;

        logger = Logger.getLogger(STRINGS[7]);
        logServiceCreated();
    }

    public synchronized void handle(NamedRequest request, EventContext context) throws Request.RequestException
    {
        if (request.isEnabled())
        {
            if (currentValue > value)
                throw new TransferRequestException(request, STRINGS[0]);
        }
    }

    public synchronized void handle(UserConnectEvent event)
    {
        currentValue++;
    }

    public synchronized void handle(UserDisconnectEvent event)
    {
        currentValue--;
    }

    @Override
    public String toString()
    {
        return STRINGS[5] + value +
                STRINGS[4] + currentValue + '}';
    }

    @Override
    protected void actualStart() throws Exception
    {
        logServiceStarted();

        attach();
    }

    @Override
    protected void actualStop()
    {
        detach();

        logServiceStopped();
    }

    @Override
    protected void actualDispose()
    {
        logServiceDisposed();
    }

    protected void attach()
    {
        ((EventContext) context).attach(this, NamedRequest.class);
        context.bind(UserConnectEvent.class, this);
        context.bind(UserDisconnectEvent.class, this);
    }

    protected void detach()
    {
        ((EventContext) context).detach(this, NamedRequest.class);
        context.unbind(UserConnectEvent.class, this);
        context.unbind(UserDisconnectEvent.class, this);
    }

    private void logServiceCreated()
    {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, STRINGS[3]);
    }

    private void logServiceStarted()
    {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(STRINGS[2], context.getName()));
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, toString());
    }

    private void logServiceStopped()
    {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(STRINGS[8], context.getName()));
    }

    private void logServiceDisposed()
    {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, STRINGS[1]);
    }

    private static String decodeString(char[] s)
    {
        for (int i = 0, len = s.length; i < len; i++)
            s[i] ^= ((i % 5) == 0 ? 20 : (i % 5) == 1 ? 'h' : (i % 5) == 2 ? '=' : (i % 5) == 3 ? '_' : '\u000e');
        return new String(s).intern();
    }

    private static char[] toXorChars(String s)
    {
        char[] c = s.toCharArray();
        if (c.length < 2)
            c[0] ^= '\u000e';
        return c;
    }
}
