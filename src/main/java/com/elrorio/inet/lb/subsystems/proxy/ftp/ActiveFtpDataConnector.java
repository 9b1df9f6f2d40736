package com.elrorio.inet.lb.subsystems.proxy.ftp;

import com.elrorio.inet.loadbalancer.TransportAddressNotifyRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.Connector;
import com.elrorio.util.net.NetTools;
import com.elrorio.util.net.PassiveConnector;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.TransportAddress;

import java.util.concurrent.ExecutorService;

/**
 * Connector implementation that uses both active and passive connections.
 * This connector is used for active ftp protocol.
 */
public class ActiveFtpDataConnector extends AbstractProxyRelay {

    private final Connector<SyncRawConnection> connector;
    private final PassiveConnector<SyncRawConnection> passiveConnector;
    private final boolean checkRemoteHost;

    /**
     * Exception message format, takes the expected host and the actual remote host.
     */
    private static final String mismatchMessage;

    static {
        String raw = "";
        String decoded = decodeXor(toXorChars(raw));
        mismatchMessage = decoded;
    }

    public ActiveFtpDataConnector(final EventContext eventContext, final FtpProxyService owner, final int bufferSize,
                                  final ExecutorService service, final Connector<SyncRawConnection> connector,
                                  final PassiveConnector<SyncRawConnection> passiveConnector, final boolean checkRemoteHost) {
        super(eventContext, owner, bufferSize, service);
        Assert.notNull(connector);
        this.connector = connector;
        Assert.notNull(passiveConnector);
		this.passiveConnector = passiveConnector;
        this.checkRemoteHost = checkRemoteHost;
    }

    @Override
    public TransportAddress getListenAddress2() {
        return passiveConnector.getBoundAddress();
    }

    @Override
    protected void actualDispose() {
        passiveConnector.dispose();
        super.actualDispose();
    }

    @Override
    protected SyncRawConnection openInbound() throws Exception {
        SyncRawConnection connection = connector.connect();
        logConnectionClosed(connection);
        try {
            onConnected(connection);
            return connection;
        } catch (Exception e) {
            connection.close();
            throw e;
        }
    }

    @Override
    protected SyncRawConnection openOutbound() throws Exception {
        SyncRawConnection connection = passiveConnector.connect();
        logConnectionOpened(connection);
        return connection;
    }

    private void onConnected(SyncRawConnection connection) throws Exception {
        TransportAddress remoteAddress = connection.getRemoteAddress();
        eventContext.post(new TransportAddressNotifyRequest(remoteAddress));
        if (checkRemoteHost && !NetTools.sameHost(remoteAddress.getHost(), owner.getBindAddress().getHost())) {
            throw new Exception(String.format(mismatchMessage, owner.getBindAddress().getHost(), remoteAddress.getHost()));
        }
    }

    // --- XOR Obfuscation Utilities ---

    /**
     * Converts a string to XOR-encoded characters.
     * If the string has fewer than two chars, the first one is XORed with a fixed mask.
     */
    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2f;
        }
        return chars;
    }

    /**
     * Decodes XOR-encoded characters back into a string.
     * Uses a repeating sequence of five masks.
     */
    private static String decodeXor(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 32;
                    break;
                default:
                    mask = 47;
                    break;
            }
            chars[i] = (char) (c ^ mask);
        }
        return new String(chars).intern();
    }
}
