package com.elrorio.inet.mft.security;

import com.elrorio.inet.ConnectionLimitExceeded;
import com.elrorio.inet.RemoteConnectionEvent;
import com.elrorio.inet.RemoteConnectionEventHandler;
import com.elrorio.inet.mft.common.AbstractAuthenticationComponent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.Counter;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * Limits the number of concurrent connections on a per-source-IP basis. Counters
 * are incremented on UserConnectEvent and decremented on
 * UserDisconnectEvent.
 */
public class PerIPConnectionLimiter extends AbstractAuthenticationComponent implements RemoteConnectionEventHandler, UserConnectEvent.Handler, UserDisconnectEvent.Handler {

    private final int maxConnectionsPerIp;
    private final Map counters;
    private static final String[] strings = {unhide(toChars("")),
            unhide(toChars(""))};

    public PerIPConnectionLimiter(Domain aDomain, int maxConnectionsPerIp) {
        super(aDomain);
        Assert.greaterOrEqual(maxConnectionsPerIp, 0L, strings[1]);
        this.maxConnectionsPerIp = maxConnectionsPerIp;
        this.counters = new HashMap();
        logger.log(Level.INFO, strings[0] + eventContext);
        bindEvents();
    }

    public int getMaxConnectionsPerIp() {
        return maxConnectionsPerIp;
    }

    public void onRemoteConnection(RemoteConnectionEvent event) {
        if (!event.isAllowed()) return;
        String ip = com.elrorio.inet.util.connection.InetTools.getIP(event.getClientAddress());
        synchronized (this) {
            Counter counter = getCounter(ip);
            if (counter != null && counter.getValue() > maxConnectionsPerIp) {
                event.setDenied(new ConnectionLimitExceeded());
            }
        }
    }

    public void handle(UserConnectEvent event) {
        String ip = com.elrorio.inet.util.connection.InetTools.getIP(event.getClientIP());
        synchronized (this) {
            Counter counter = getCounter(ip);
            if (counter == null) {
                counter = new Counter(0, Integer.MAX_VALUE, false);
                counters.put(ip, counter);
            }
            counter.increment();
        }
    }

    public void handle(UserDisconnectEvent event) {
        String ip = com.elrorio.inet.util.connection.InetTools.getIP(event.getClientIP());
        synchronized (this) {
            Counter counter = getCounter(ip);
            if (counter != null) {
                counter.decrement();
                if (counter.getValue() == 0) {
                    counters.remove(ip);
                }
            }
        }
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        eventContext.bind(RemoteConnectionEvent.class, this);
        eventContext.bind(UserConnectEvent.class, this);
        eventContext.bind(UserDisconnectEvent.class, this);
    }

    @Override
    protected synchronized void unbindEvents() {
        eventContext.unbind(RemoteConnectionEvent.class, this);
        eventContext.unbind(UserConnectEvent.class, this);
        eventContext.unbind(UserDisconnectEvent.class, this);
        super.unbindEvents();
    }

    private Counter getCounter(String ip) {
        return (Counter) counters.get(ip);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    // Restores a masked string constant.
    private static String unhide(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
