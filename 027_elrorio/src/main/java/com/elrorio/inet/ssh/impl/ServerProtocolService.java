/*
 * Runs the server side of the version exchange for each connection event. It first posts a
 * ConnectionCheckRequest for the remote address and port, then sets the timeout, writes the
 * optional banner and the local version line, reads the client's version line, and starts the
 * version-specific protocol. Sending comes before receiving, so the client sees the banner and
 * version first. The local and remote versions are recorded in SessionOptions as each is sent or
 * received. A rejected request stores its message as a session attribute before the session is
 * closed; any other failure is logged at FINE and closes the session.
 */
package com.elrorio.inet.ssh.impl;

import com.elrorio.inet.ConnectionCheckRequest;
import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.ProtocolVersion;
import com.elrorio.inet.ssh.impl.common.ProtocolVersionReceivedEvent;
import com.elrorio.inet.ssh.impl.common.ProtocolVersionSentEvent;
import com.elrorio.inet.ssh.impl.common.SessionOptions;
import com.elrorio.util.Assert;
import com.elrorio.util.Buffer;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.Request.RequestException;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServerProtocolService extends ProtocolService {
    protected final String banner;
    protected final ProtocolVersion version;
    protected final Logger logger;

    /**
     * Banner and version must be non-null. An empty banner is allowed and means no banner text is
     * sent.
     */
    public ServerProtocolService(long connectionTimeout, String banner, ProtocolVersion version) {
        super(connectionTimeout);

        Assert.notNull(banner);
        this.banner = banner;

        Assert.notNull(version);
        this.version = version;

        logger = Logger.getLogger(strings[0]);
    }

    public void handle(ConnectionEvent connectionEvent) {
        FtpSession session = connectionEvent.getSession();
        try {
            // The address check runs before the timeout is set or any byte is written, so a
            // refused peer receives no output.
            postRemoteAddress(session);

            session.getConnection().setTimeout(connectionTimeout);
            sendVersion(session);
            receiveVersion(session);
            startProtocolVersion(session);
            connectionEvent.setHandled();

        } catch (RequestException requestException) {
            // The rejection message is kept on the session under a key from the string table
            // before the close.
            session.setAttribute(strings[2], requestException.getMessage());
            session.close();

        } catch (Throwable error) {
            logError(error);
            session.close();
        }
    }

    private void postRemoteAddress(FtpSession session) throws RequestException {
        session.post(new ConnectionCheckRequest(session.getConnection().getRemoteAddress(), session.getConnection().getRemotePort(), true));
    }

    private void sendVersion(FtpSession session) throws IOException {
        Buffer buffer = new Buffer(0x64);
        appendBanner(buffer);
        buffer.append(StringTools.encode(version.toString(), strings[1]));
        // The terminator follows the major version: major 1 gets a bare LF, and any other major
        // gets CR LF.
        buffer.append(version.getMajor() == 1 ? V1_EOL : V2_EOL);
        // The banner and the version line go out in a single write covering only the buffer's
        // filled bytes.
        session.getConnection().getOutputStream().write(buffer.getBuffer(), 0, buffer.getLength());
        new ProtocolVersionSentEvent(session, version).dispatch();
        SessionOptions.setLocalVersion(session, version);
    }

    private void appendBanner(Buffer buffer) {
        if (banner.length() == 0) {
            return;
        }
        buffer.append(StringTools.encode(banner, strings[4]));
        // CR LF is added only when the banner does not already end with it. A banner "hello"
        // becomes "hello" plus CR LF, while one already ending in CR LF is not doubled. A banner
        // ending in a bare LF still gets CR LF appended.
        if (!buffer.endsWith(BANNER_EOL)) {
            buffer.append(BANNER_EOL);
        }
    }

    private void receiveVersion(FtpSession session) throws IOException {
        Buffer buffer = new Buffer(0x64);
        InputStream inputStream = session.getConnection().getInputStream();
        // Exactly the prefix length is read first. If those bytes differ from the expected prefix,
        // the peer is rejected with an IOException before the rest of the line is read.
        IOTools.read(buffer, FULL_PREFIX_BYTES.length, inputStream);
        if (!buffer.startsWith(FULL_PREFIX_BYTES)) {
            throw new IOException(strings[5]);
        }
        // The buffer is not reset between the two reads, so the version string is built from the
        // prefix bytes followed by the rest of the line. Unlike the client, no banner lines are
        // accepted before it.
        IOTools.readSequence(inputStream, buffer, V1_EOL, true);
        removeEol(buffer);
        ProtocolVersion sessionVersion = new ProtocolVersion(new String(buffer.getBuffer(), 0, buffer.getLength(), strings[1]));
        new ProtocolVersionReceivedEvent(session, sessionVersion).dispatch();
        SessionOptions.setRemoteVersion(session, sessionVersion);
    }

    private void logError(Throwable error) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, strings[3], error);
    }

    private static final String[] strings;
    static {
        strings = new String[]{decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars(""))};
    }
    private static char[] toKeyChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 116;
        return chars;
    }
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (i % 5) == 1 ? ';' : (i % 5) == 2 ? 1 : (i % 5) == 3 ? 'x' : (i % 5) == 0 ? ';' : 't';
        }
        return new String(chars).intern();
    }
}
