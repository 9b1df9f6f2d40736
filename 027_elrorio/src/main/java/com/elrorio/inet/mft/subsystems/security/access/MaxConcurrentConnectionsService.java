package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.AuthException;
import com.elrorio.inet.BasePanel;
import com.elrorio.inet.ConnectionCheckRequest;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Rejects connection checks once the number of connected users exceeds the configured limit.
 *
 * @see com.elrorio.inet.mft.management.descriptors.MaxConcurrentConnectionsServiceDescriptor
 * @see com.elrorio.inet.mft.subsystems.security.access.MaxConcurrentConnectionsServiceFactory
 */
public class MaxConcurrentConnectionsService extends AbstractService<EventContext> implements BasePanel, UserConnectEvent.Handler, UserDisconnectEvent.Handler {

    private final int value;
    private final Logger logger;

    private int currentValue;

    public MaxConcurrentConnectionsService(int intValue) {
        Assert.greaterOrEqual(intValue, 0L, strings[0]);
        this.value = intValue;
        this.logger = Logger.getLogger(strings[1]);
        logServiceCreated();
    }

    @Override
    public synchronized void handle(ConnectionCheckRequest request, EventContext context) throws Request.RequestException {
        if (request.isConnectionCheck() && currentValue > value) {
            throw new AuthException(request, strings[3]);
        }
    }

    @Override
    public synchronized void handle(UserConnectEvent event) {
        ++currentValue;
    }

    @Override
    public synchronized void handle(UserDisconnectEvent event) {
        --currentValue;
    }

    @Override
    public String toString() {
        return strings[5] + value + strings[4] + currentValue + '}';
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

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[8]);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[2], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[6], context.getName()));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[7]);
        }
    }

    private static final String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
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
            out[0] ^= 29;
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
                case 0: decoded[i] ^=  0x00000015; break;
                case 1: decoded[i] ^=  0x0000005F; break;
                case 2: decoded[i] ^=  0x00000074; break;
                case 3: decoded[i] ^=  0x0000006D; break;
                default: decoded[i]^= 0x0000001D; break;
            }
        }
        return (new String(decoded)).intern();
    }
}
