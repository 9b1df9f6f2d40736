package com.elrorio.inet.lb.subsystems.proxy.ftp;

import com.elrorio.inet.loadbalancer.ProxyService;
import com.elrorio.inet.loadbalancer.ServiceListener;
import com.elrorio.inet.lb.events.ProxyConnectionClosedEvent;
import com.elrorio.inet.lb.events.ProxyConnectionCreatedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.Connection;
import com.elrorio.util.net.ConnectionTools;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;

import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractProxyRelay extends AbstractService<ServiceListener> implements ProxyService {

    private static final String connectionName;
    protected final EventContext eventContext;
    protected final FtpProxyService owner;
    protected final int bufferSize;
    protected final ExecutorService executor;
    protected final Logger logger;
    protected PrefixInputStream route;
    protected SyncRawConnection inbound;
    protected SyncRawConnection outbound;

    protected AbstractProxyRelay(EventContext eventContext, FtpProxyService owner, int bufferSize, ExecutorService executor) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(owner);
        this.owner = owner;
        Assert.greater(bufferSize, 0L, decodedStrings[4]);
        this.bufferSize = bufferSize;
        Assert.notNull(executor);
        this.executor = executor;
        logger = Logger.getLogger(decodedStrings[3]);
    }

    public TransportAddress getListenAddress() {
        return inbound.getLocalAddress();
    }

    public TransportAddress getBindAddress() {
        return inbound.getRemoteAddress();
    }

    public TransportAddress getPublicAddress() {
        return outbound.getLocalAddress();
    }

    public TransportAddress getControlAddress() {
        return outbound.getRemoteAddress();
    }

    public void setRoute(PrefixInputStream route) {
        Assert.notNull(route);
        this.route = route;
    }

    public abstract TransportAddress getListenAddress2();

    @Override
    protected void actualStart() throws Exception {
        executor.submit(new ViewRefreshRunnable(this));
    }

    @Override
    protected void actualStop() {
        ConnectionTools.close(inbound);
        ConnectionTools.close(outbound);
    }

    protected abstract SyncRawConnection openInbound() throws Exception;

    protected abstract SyncRawConnection openOutbound() throws Exception;

    protected void runRelay() {
        try {
            connectBoth();
            relayData();
        } catch (Throwable e) {
            handleError(e);
        } finally {
            stop();
            owner.relayNextMessage();
        }
    }

    protected void connectBoth() throws Exception {
        inbound = openInbound();
        outbound = openOutbound();
    }

    protected void relayData() throws Exception {
        int read;
        SyncRawConnection source = route.getSource(inbound, outbound);
        SyncRawConnection destination = route.getDestination(inbound, outbound);
        byte[] buffer = new byte[bufferSize];
        while ((read = source.read(buffer, 0, buffer.length)) != -1)
            destination.write(buffer, 0, read);
        destination.flush();
    }

    protected void handleError(Throwable e) {
        if (isStarted())
            logFailure(e);
    }

    protected void fireConnectionCreated(ProxyService relay) {
        eventContext.post(new ProxyConnectionCreatedEvent(relay, connectionName));

    }

    protected void fireConnectionClosed(ProxyService relay) {
        eventContext.post(new ProxyConnectionClosedEvent(relay, connectionName));
    }

    protected void logConnectionOpened(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(decodedStrings[2], connection.getRemoteAddress(), connection.getLocalAddress()));
        }
    }

    protected void logConnectionClosed(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(decodedStrings[0], connection.getLocalAddress(), connection.getRemoteAddress()));
        }
    }

    private void logFailure(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, decodedStrings[1], e);
        }
    }

// strings are stored XOR-encoded and decoded once at class initialization
private final static String[] decodedStrings; static {
connectionName = decodeXor(toXorChars(""));
decodedStrings = new String[] {
decodeXor(toXorChars("")),
decodeXor(toXorChars("")),
decodeXor(toXorChars("")),
decodeXor(toXorChars("")),
decodeXor(toXorChars(""))
};
}

private static char[] toXorChars(final String key) {
final char[] chars = key.toCharArray();
if (chars.length < 2) chars[0] ^= 'o';
return chars;
}

private static String decodeXor(char[] chars) {
for (int i = 0, l = chars.length; i < l; i++) {
switch (i % 5) {
case (0):
chars[i] ^= 'd';
break;
case (1):
chars[i] ^= 'P';
break;
case (2):
chars[i] ^= '_';
break;
case (3):
chars[i] ^= 'k';
break;
default:
chars[i] ^= 'o';
}
}
return new String(chars).intern();
}

}
