package com.elrorio.inet.lb.subsystems.strategies;

import com.elrorio.inet.loadbalancer.ConnectionStrategyDescriptor;
import com.elrorio.inet.loadbalancer.ConnectionStrategyRequest;
import com.elrorio.inet.loadbalancer.ConnectionStrategyRequestHandler;
import com.elrorio.inet.loadbalancer.StrategySettings;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Logger;

/**
 * Factorize connection strategies.
 */
public abstract class StrategyServiceBase extends AbstractService<EventContext> implements ConnectionStrategyRequestHandler
{
	
    public boolean handle(ConnectionStrategyRequest request, EventContext eventContext)
    {
        if (!accepts(request.getDescriptor()))
            return false;
        request.setSettings(createStrategy(request.getDescriptor()));
        return true;
    }

    protected void register()
    {
        context.attach(this, ConnectionStrategyRequest.class);
    }

    protected void unregister()
    {
        context.detach(this, ConnectionStrategyRequest.class);
    }

    protected abstract boolean accepts(ConnectionStrategyDescriptor descriptor);

    protected abstract StrategySettings createStrategy(ConnectionStrategyDescriptor descriptor);

    protected final Logger logger = Logger.getLogger(loggerName);
    private static final String loggerName = decodeXor(toXorChars(""));

    private static char[] toXorChars(String s)
    {
        char[] so = s.toCharArray();
        if (so.length < 2)
            so[0] ^= '(';
        return so;
    }

    private static String decodeXor(char[] so)
    {
        char[] s = so;
        for (int i = 0, length = s.length; i < length; i++)
        {
            s[i] ^= (new int[] { 51, 75, 96, 77, 40 })[i % 5];
        }

        return new String(s).intern();
    }
}
