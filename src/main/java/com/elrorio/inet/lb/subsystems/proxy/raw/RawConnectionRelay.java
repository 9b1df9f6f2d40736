package com.elrorio.inet.lb.subsystems.proxy.raw;

import com.elrorio.inet.loadbalancer.ProxyService;
import com.elrorio.inet.loadbalancer.ServiceListener;
import com.elrorio.util.Assert;
import com.elrorio.util.net.AsyncRawConnection;
import com.elrorio.util.net.Connection;
import com.elrorio.util.net.ConnectionException;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;

import java.io.EOFException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RawConnectionRelay extends AbstractService<ServiceListener> implements ProxyService, AsyncRawConnection.Listener {

    private final AsyncRawConnection inbound;
    private final AsyncRawConnection outbound;
    private final long idleTimeout;
    private final Logger logger;

    private volatile long lastActivityTime;

    private static final String[] strings = {decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare(""))};

    public RawConnectionRelay(AsyncRawConnection inbound, AsyncRawConnection outbound, long idleTimeout) {
        Assert.notNull(inbound);
        this.inbound = inbound;
        Assert.notNull(outbound);
        this.outbound = outbound;
        Assert.greaterOrEqual(idleTimeout, 0L, strings[2]);
        this.idleTimeout = idleTimeout;
        this.logger = Logger.getLogger(strings[3]);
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

    public void onData(AsyncRawConnection connection, byte[] data, int offset, int length) {
        touch();

        AsyncRawConnection peer = getPeer(connection);

        try {
            peer.write(data, offset, length);
        } catch (Exception e) {
            logWriteFailure(connection, peer, e);
            dispose();
        }
    }

    public void onError(AsyncRawConnection connection, Throwable t) {
        logError(connection, t);
        dispose();
    }

    public void onConnectionClosed(AsyncRawConnection connection) {
        dispose();
    }

    public void onIdle(AsyncRawConnection connection) {
        if (isIdleTimedOut()) {
            logIdle(connection);
            dispose();
        }
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append(strings[0]).append(inbound);
        sb.append(strings[1]).append(outbound);
        sb.append('}');
        return sb.toString();
    }

    @Override
    protected void actualStart() throws Exception {
        touch();

        try {
            inbound.start(this);
            outbound.start(this);
        } catch (ConnectionException e) {
            inbound.close();
            outbound.close();
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        inbound.stop();
        outbound.stop();
    }

    @Override
    protected void actualDispose() {
        inbound.close();
        outbound.close();

        context.serviceChanged(this);
    }

    private AsyncRawConnection getPeer(Connection connection) {
        return (connection == inbound) ? outbound : inbound;
    }

    private void touch() {
        this.lastActivityTime = System.currentTimeMillis() + idleTimeout;
    }

    private boolean isIdleTimedOut() {
        return (idleTimeout > 0L) && (System.currentTimeMillis() > lastActivityTime);
    }

    private void logWriteFailure(Connection source, Connection target, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[5], source.getRemoteAddress(), target.getRemoteAddress()), e);
        }
    }

    private void logError(Connection connection, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            boolean forward = true;

            if (t instanceof EOFException) {
                logger.log(Level.WARNING, String.format(strings[7], connection));
                forward = RawServiceDescriptor.instanceCount != 0;
            }

            if (forward) {
                logger.log(Level.WARNING, String.format(strings[6], connection), t);
            }
        }
    }

    private void logIdle(Connection connection) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[4], connection));
        }
    }

    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x4d;
        }
        return cs;
    }

    // Decodes an encoded string constant with a repeating XOR key.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 77;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
