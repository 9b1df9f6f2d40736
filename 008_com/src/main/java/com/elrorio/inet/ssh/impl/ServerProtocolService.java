package com.elrorio.inet.ssh.impl;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.CompletionEvent;
import com.elrorio.inet.RemoteConnectionRequest;
import com.elrorio.inet.OperationRegistry;
import com.elrorio.inet.ssh.impl.common.ProtocolVersion;
import com.elrorio.inet.ssh.impl.common.ProtocolVersionReceivedEvent;
import com.elrorio.inet.ssh.impl.common.ProtocolVersionSentEvent;
import com.elrorio.inet.ssh.impl.common.SessionOptions;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.util.Assert;
import com.elrorio.util.Buffer;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.Request;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServerProtocolService extends ProtocolService {

    protected final String banner;
    protected final ProtocolVersion version;
    protected final Logger logger;
    private static final String[] strings;

    static {
        strings = new String[]{
            decode(decode("")),
            decode(decode("")),
            decode(decode("")),
            decode(decode("")),
            decode(decode("")),
            decode(decode(""))};

    }

    private static char[] decode(String _string) {
        char[] string = _string.toCharArray();
        if (string.length < 2) {
            string[0] ^= (char) (104 & 0x000000ff);
        }
        return string;
    }

    private static String decode(char[] string) {
        int cap = string.length;
        for (int i = 0; cap > i; ++i) {
            char _char = string[i];
            switch (i % 5) {
                case 0: {
                    _char ^= (char) (124 & 0x000000ff);
                    break;
                }
                case 1: {
                    _char ^= (char) (35 & 0x000000ff);
                    break;
                }
                case 2: {
                    _char ^= (char) (54 & 0x000000ff);
                    break;
                }
                case 3: {
                    _char ^= (char) (44 & 0x000000ff);
                    break;
                }
                default: {
                    _char ^= (char) (104 & 0x000000ff);
                }
            }
            string[i] = _char;
        }
        return new String(string).intern();
    }

    public ServerProtocolService(long connectionTimeout, String banner, ProtocolVersion version) {
        super(connectionTimeout);
        Assert.notNull(banner);
        this.banner = banner;
        Assert.notNull(version);
        this.version = version;
        this.logger = Logger.getLogger(strings[0]);
    }

    public void handle(CompletionEvent event) {
        ConnectionContext context = event.getOwner();
        Connection connection = context.getConnection();
        try {
            postConnectionEvent(context, connection);
            context.getConnection().setTimeout(connectionTimeout);
            sendVersion(context);
            receiveVersion(context);
            TransportAddress localSshAddress = new TransportAddress(connection.getLocalAddress(),
                    connection.getLocalPort());
            TransportAddress remoteSshAddress = new TransportAddress(connection.getRemoteAddress(),
                    connection.getRemotePort());
            TransferSession transferSession = new TransferSession(localSshAddress, remoteSshAddress);
            transferSession.secured = true;
            transferSession.denied = true;
            OperationRegistry.OPERATION_CONTEXT.set(context, transferSession);
            startProtocolVersion(context);
            event.setHandled();
        } catch (Request.RequestException e) {
            context.setAttribute(strings[4], e.getMessage());
            context.shutdown();
        } catch (Throwable t) {
            logFailure(t);
            context.shutdown();
        }
    }

    private void postConnectionEvent(ConnectionContext context, Connection connection) throws
            Request.RequestException {
        context.post(new RemoteConnectionRequest(connection.getRemoteAddress(), connection.getRemotePort(),
                true));
    }

    private void sendVersion(ConnectionContext context) throws IOException {
        Buffer buffer = new Buffer(100);
        appendBanner(buffer);
        buffer.append(StringTools.encode(version.toString(), strings[1]));
        buffer.append(version.getMajor() == 1 ? V1_EOL : V2_EOL);
        context.getConnection().getOutputStream().write(buffer.getBuffer(), 0, buffer.getLength());
        new ProtocolVersionSentEvent(context, version).raise();
        SessionOptions.setLocalVersion(context, version);
    }

    private void appendBanner(Buffer buffer) {
        if (banner.length() == 0) {
            return;
        }
        buffer.append(StringTools.encode(banner, strings[2]));
        if (!buffer.endsWith(BANNER_EOL)) {
            buffer.append(BANNER_EOL);
        }
    }

    private void receiveVersion(ConnectionContext context) throws IOException {
        Buffer buffer = new Buffer(100);
        InputStream in = context.getConnection().getInputStream();
        IOTools.read(buffer, FULL_PREFIX_BYTES.length, in);
        if (!buffer.startsWith(FULL_PREFIX_BYTES)) {
            throw new IOException(strings[5]);
        }
        IOTools.readSequence(in, buffer, V1_EOL, true);
        removeEol(buffer);
        ProtocolVersion remoteVersion = new ProtocolVersion(new String(buffer.getBuffer(),
                0, buffer.getLength(), strings[1]));
        new ProtocolVersionReceivedEvent(context, remoteVersion).raise();
        SessionOptions.setRemoteVersion(context, remoteVersion);

    }

    private void logFailure(Throwable e) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, strings[3], e);
    }
}
