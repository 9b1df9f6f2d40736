package com.elrorio.inet.lb.subsystems.strategies;

import com.elrorio.inet.loadbalancer.ConnectionStrategy;
import com.elrorio.inet.loadbalancer.ConnectionStrategyDescriptor;
import com.elrorio.inet.loadbalancer.ConnectionStrategyInstanceRequest;
import com.elrorio.inet.loadbalancer.ConnectionStrategyInstanceRequestHandler;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Logger;

/**
 * Factorize connection strategies.
 */
public
abstract
class StrategyService extends AbstractService<EventContext> implements ConnectionStrategyInstanceRequestHandler {

    public boolean handle(ConnectionStrategyInstanceRequest request, EventContext eventContext) throws Exception {
        if (!accepts(request.getDescriptor()))
            return false;
        request.setStrategy(createStrategy(request));
        return true;
    }
    
    protected
    void register() {
        context.attach(this, ConnectionStrategyInstanceRequest.class);
    }

    protected
    void unregister() {
        context.detach(this, ConnectionStrategyInstanceRequest.class);
    }

    protected
    abstract boolean accepts(ConnectionStrategyDescriptor descriptor);

    protected
    abstract ConnectionStrategy createStrategy(ConnectionStrategyInstanceRequest request) throws Exception;



    public static boolean debugMode;

    protected final Logger logger = Logger.getLogger(loggerName);

    private static final String loggerName = decodeXor(toXorChars(""));

    private static char[] toXorChars(String s) {
        char[] so = s.toCharArray();

        if (so.length < 2) so[0] ^= '1';

        return so;
    }

    private static String decodeXor(char[] so) {
        char[] s = so;

        for (int i = 0, length = s.length; i < length; i++) {
            s[i] ^= (new int[] { 51, 18, 56, 9, 49 })[i % 5];
        }

        return new String(s).intern();
    }
}
