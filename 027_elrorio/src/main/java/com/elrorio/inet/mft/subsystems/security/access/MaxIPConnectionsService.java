package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.AuthException;
import com.elrorio.inet.BasePanel;
import com.elrorio.inet.ConnectionCheckRequest;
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
 * Rejects connection checks once the number of connections from one IP exceeds the configured limit.
 *
 * @see com.elrorio.inet.mft.management.descriptors.MaxIPConnectionsServiceDescriptor
 * @see com.elrorio.inet.mft.subsystems.security.access.MaxIPConnectionsServiceFactory
 */
public class MaxIPConnectionsService extends AbstractService<EventContext> implements BasePanel, UserConnectEvent.Handler, UserDisconnectEvent.Handler {

    private final int value;
    private final Map<String, Counter> connectionsMap;
    private final Logger logger;

    public MaxIPConnectionsService(int intValue) {
        Assert.greaterOrEqual(intValue, 0L, strings[4]);
        this.value = intValue;
        this.connectionsMap = CollectionTools.newMap();
        this.logger = Logger.getLogger(strings[5]);
        logServiceCreated();
    }

    public void handle(ConnectionCheckRequest request, EventContext context) throws Request.RequestException {
        if (!request.isConnectionCheck()) {
            return;
        }
        String ip = NetTools.getIP(request.getClientAddress());
        synchronized (this) {
            Counter counter = getCounter(ip);
            if (counter != null && counter.getValue() > value) {
                throw new AuthException(request, strings[6]);
            }
        }
    }

    public void handle(UserConnectEvent event) {
        String ip = NetTools.getIP(event.getClientIP());
        synchronized (this) {
            Counter counter = getCounter(ip);
            if (counter == null) {
                counter = new Counter(0L, 2147483647L, false);
                connectionsMap.put(ip, counter);
            }
            counter.increment();
        }
    }

    public void handle(UserDisconnectEvent event) {
        String ip = NetTools.getIP(event.getClientIP());
        synchronized (this) {
            Counter counter = getCounter(ip);
            if (counter != null) {
                counter.decrement();
                if (counter.getValue() == 0L) {
                    connectionsMap.remove(ip);
                }
            }
        }
    }

    @Override
    protected void actualStart() throws Exception {
        logServiceStarted();
        attach();
    }

    @Override
    protected void actualStop() {
        detach();
        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        logServiceDisposed();
    }

    protected void attach() {
        context.attach(this, ConnectionCheckRequest.class);
        context.bind(UserConnectEvent.class, this);
        context.bind(UserDisconnectEvent.class, this);
    }

    protected void detach() {
        context.detach(this, ConnectionCheckRequest.class);
        context.unbind(UserConnectEvent.class, this);
        context.unbind(UserDisconnectEvent.class, this);
    }

    private Counter getCounter(String ip) {
        return connectionsMap.get(ip);
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[3]);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[1], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[0], context.getName()));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[2]);
        }
    }

    private static final String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    /**
     * Converts the encoded string to chars, flipping a single-char value.
     *
     * @param in encoded string
     * @return chars of the encoded string
     */
    private static char[] decodeChars(String in) {
        char[] out = in.toCharArray();
        if (out.length < 2) {
            out[0] ^= 99;
        }
        return out;
    }

    /**
     * @param decoded character buffer containing the string to be decoded.
     * @return the decoded string.
     */
    private static String decodeString(char[] decoded) {
        int length = decoded.length;
        for(int i=0; i<length; ++i) {
            switch (i % 5) {
                case 0: decoded[i] ^=  0x0000005F; break;
                case 1: decoded[i] ^=  0x00000039; break;
                case 2: decoded[i] ^=  0x0000001A; break;
                case 3: decoded[i] ^=  0x00000074; break;
                default: decoded[i]^= 0x00000063; break;
            }
        }
        return (new String(decoded)).intern();
    }
}
