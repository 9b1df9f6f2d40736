package com.elrorio.inet.mft.security;

import com.elrorio.inet.AccessRequest2;
import com.elrorio.inet.InvalidCredentialsException2;
import com.elrorio.inet.ResponseListener2;
import com.elrorio.inet.mft.common.AbstractEventHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;
import com.elrorio.util.Counter;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

public class PerIpConnectionLimiter extends AbstractEventHandler implements ResponseListener2, UserConnectEvent.Handler, UserDisconnectEvent.Handler {
    private final int maxConnectionsPerIp;
    private final Map connectionCountsByIp;

    public PerIpConnectionLimiter(Domain domain, int maxConnectionsPerIp) {
        super(domain);

        Assert.greaterOrEqual(maxConnectionsPerIp, 0L, strings[1]);
        this.maxConnectionsPerIp = maxConnectionsPerIp;
        connectionCountsByIp = new HashMap();

        logger.log(Level.INFO, strings[0] + eventContext);

        bindEvents();
    }

    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public void dispose() {}

    public int getMaxConnectionsPerIp() {
        return maxConnectionsPerIp;
    }

    public void onResponse(AccessRequest2 request) {
        if (!request.getGranted()) {
            return;
        }

        String ip = InetTools.getIP(request.getName());
        synchronized (this) {
            Counter connectionCounter = getCounter(ip);
            if (connectionCounter == null) {
                return;
            }

            if (connectionCounter.getValue() > maxConnectionsPerIp) {
                request.setDenied(new InvalidCredentialsException2());
            }
        }
    }

    public void handle(UserConnectEvent event) {
        String ip = InetTools.getIP(event.getClientIP());
        synchronized (this) {
            Counter connectionCounter = getCounter(ip);
            if (connectionCounter == null) {
                connectionCounter = new Counter(0L, 2147483647L, false);
                connectionCountsByIp.put(ip, connectionCounter);
            }
            connectionCounter.increment();
        }
    }

    public void handle(UserDisconnectEvent event) {
        String ip = InetTools.getIP(event.getClientIP());
        synchronized (this) {
            Counter connectionCounter = getCounter(ip);
            if (connectionCounter != null) {
                connectionCounter.decrement();
                if (connectionCounter.getValue() == 0L) {
                    connectionCountsByIp.remove(ip);
                }
            }
        }
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        eventContext.bind(AccessRequest2.class, this);
        eventContext.bind(UserConnectEvent.class, this);
        eventContext.bind(UserDisconnectEvent.class, this);
    }

    @Override
    protected synchronized void unbindEvents() {
        eventContext.unbind(AccessRequest2.class, this);
        eventContext.unbind(UserConnectEvent.class, this);
        eventContext.unbind(UserDisconnectEvent.class, this);
        super.unbindEvents();
    }

    private Counter getCounter(String ip) {
        return (Counter) connectionCountsByIp.get(ip);
    }

    private static final String strings[] = {
        decode(toXorChars("")), decode(toXorChars(""))
    };

    private static char[] toXorChars(String text) {
        char chars[] = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 71;
        }
        return chars;
    }

    // Reverses the XOR obfuscation of string literals.
    private static String decode(char chars[]) {
        int i = 0;
        for(int l = chars.length; i < l; i++) {
            char xkey;
            switch(i % 5) {
                case 0: // '\0'
                    xkey = 30; // '\036'
                    break;

                case 1: // '\001'
                    xkey = 40; // '('
                    break;

                case 2: // '\002'
                    xkey = 103; // 'g'
                    break;

                case 3: // '\003'
                    xkey = 118; // 'v'
                    break;

                default:
                    xkey = 71; // 'G'
                    break;
            }
            chars[i] ^= xkey;
        }

        return (new String(chars)).intern();
    }

}
