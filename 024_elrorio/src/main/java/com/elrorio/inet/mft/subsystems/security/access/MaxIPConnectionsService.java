package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.NamedRequest;
import com.elrorio.inet.NamedRequestHandler;
import com.elrorio.inet.TransferRequestException;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Counter;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.net.NetTools;
import com.elrorio.util.service.AbstractService;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Service to limit number of concurrent connection for each IP address
 */
public class MaxIPConnectionsService extends AbstractService<EventContext>
        implements NamedRequestHandler, UserConnectEvent.Handler, UserDisconnectEvent.Handler
{
    private final int value;

    private final Map<String, Counter> connectionsMap;

    private final Logger logger;

    private static final String[] STRINGS = {decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    public MaxIPConnectionsService(int value)
    {
        Assert.greaterOrEqual(value, 0L, STRINGS[4]);

        this.value = value;

        connectionsMap = CollectionTools.newMap();

        logger = Logger.getLogger(STRINGS[3]);
        logServiceCreated();
    }

    public void handle(NamedRequest request, EventContext context) throws Request.RequestException
    {
        if (!request.isEnabled())
            return;

        String clientIP = NetTools.getIP(request.getName());
        synchronized (this)
        {
            Counter counter = getCounter(clientIP);

            if (counter != null && counter.getValue() > value)
                throw new TransferRequestException(request, STRINGS[6]);
        }
    }

    public void handle(UserConnectEvent event)
    {
        String clientIP = NetTools.getIP(event.getClientIP());

        synchronized (this)
        {
            Counter counter = getCounter(clientIP);

            if (counter == null)
            {
                counter = new Counter(0L, Integer.MAX_VALUE, false);
                connectionsMap.put(clientIP, counter);
            }

            counter.increment();
        }
    }

    public void handle(UserDisconnectEvent event)
    {
        String clientIP = NetTools.getIP(event.getClientIP());

        synchronized (this)
        {
            Counter counter = getCounter(clientIP);

            if (counter != null)
            {
                counter.decrement();

                if (counter.getValue() == 0)
                connectionsMap.remove(clientIP);
            }
        }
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

    private Counter getCounter(String clientIP)
    {
        return connectionsMap.get(clientIP);
    }

    private void logServiceCreated()
    {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, STRINGS[0]);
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
            logger.log(Level.INFO, String.format(STRINGS[1], context.getName()));
    }

    private void logServiceDisposed()
    {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, STRINGS[5]);
    }

    private static String decodeString(char[] s)
    {
        for (int i = 0, len = s.length; i < len; i++)
            s[i] ^= ((i % 5) == 0 ? 29 : (i % 5) == 1 ? '\u007f' : (i % 5) == 2 ? 'c' : (i % 5) == 3 ? '\b' : ')');
        return new String(s).intern();
    }

    private static char[] toXorChars(String s)
    {
        char[] c = s.toCharArray();
        if (c.length < 2)
            c[0] ^= ')';
        return c;
    }
}
