package com.elrorio.inet.mft.security;

import com.elrorio.inet.AccessRequest2;
import com.elrorio.inet.InvalidCredentialsException2;
import com.elrorio.inet.ResponseListener2;
import com.elrorio.inet.mft.common.AbstractEventHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.util.Assert;

import java.util.logging.Level;

public class ConnectionCountLimiter extends AbstractEventHandler implements ResponseListener2, UserConnectEvent.Handler, UserDisconnectEvent.Handler {
    private final int maxConnections;

    private int activeConnections;

    public ConnectionCountLimiter(Domain domain, int maxConnections) {
        super(domain);

        Assert.greaterOrEqual(maxConnections, 0L, strings[1]);
        this.maxConnections = maxConnections;

        logger.log(Level.INFO, strings[0] + eventContext);

        bindEvents();
    }

    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public void dispose() {}

    public synchronized int getMaxConnections() {
        return maxConnections;
    }

    public synchronized void onResponse(AccessRequest2 request) {
        if (request.getGranted()) {
            if (activeConnections > maxConnections) {
                request.setDenied(new InvalidCredentialsException2());
            }
        }
    }

    public synchronized void handle(UserConnectEvent event) {
        activeConnections++;
    }

    public synchronized void handle(UserDisconnectEvent event) {
        activeConnections--;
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

    private static final String[] strings = {
        decode(toXorChars("")), decode(toXorChars(""))
    };

    private static char[] toXorChars(String text) {
        char chars[] = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 5;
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
                    xkey = 49; // '1'
                    break;

                case 1: // '\001'
                    xkey = 33; // '!'
                    break;

                case 2: // '\002'
                    xkey = 111; // 'o'
                    break;

                case 3: // '\003'
                    xkey = 98; // 'b'
                    break;

                default:
                    xkey = 5; // '\005'
                    break;
            }
            chars[i] ^= xkey;
        }

        return (new String(chars)).intern();
    }
}
