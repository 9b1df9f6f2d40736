/*
 * Drives the client side of the version exchange when a connection event arrives. It sets the
 * connection timeout, then reads lines from the peer until one begins with the shared version
 * prefix, and records that line and any earlier banner text on the session. It then fires the
 * start request inherited from ProtocolService. The remote version is stored in SessionOptions
 * before that request goes out. Any failure closes the session: a SecurityException closes it
 * without logging, while anything else is first logged at FINE.
 */
package com.elrorio.inet.ssh.impl;

import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.ProtocolVersion;
import com.elrorio.inet.ssh.impl.common.ProtocolVersionReceivedEvent;
import com.elrorio.inet.ssh.impl.common.SessionOptions;
import com.elrorio.util.Buffer;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ClientProtocolService extends ProtocolService {
    private final Logger logger;

    public ClientProtocolService(long connectionTimeout) {
        super(connectionTimeout);
        logger = Logger.getLogger(strings[1]);
    }

    /**
     * The event is marked handled only after every step has succeeded. A step that throws leaves
     * it unhandled and the session closed.
     */
    public void handle(ConnectionEvent event) {
        FtpSession session = event.getSession();
        try {
            session.getConnection().setTimeout(connectionTimeout);

            readBanner(session);

            prepareBuffer(session);

            startProtocolVersion(session);

            event.setHandled();

        } catch (SecurityException securityException) {
            session.close();
        } catch (Throwable error) {
            logError(error);
            session.close();
        }
    }

    private void readBanner(FtpSession session) throws IOException {
        Buffer buffer = new Buffer(0x64);
        InputStream inputStream = session.getConnection().getInputStream();
        StringBuffer bannerBuffer = new StringBuffer();

        // lines before the version line are collected as the banner
        while (true) {
            buffer.reset();
            // The buffer is reset before each read, so each pass holds exactly one line. Lines are
            // split on a bare LF, and the terminator stays in the buffer. That is why the version
            // line goes through removeEol while banner lines keep their line endings.
            IOTools.readSequence(inputStream, buffer, V1_EOL, true);
            if (buffer.startsWith(FULL_PREFIX_BYTES)) {
                removeEol(buffer);
                ProtocolVersion version = new ProtocolVersion(new String(buffer.getBuffer(), 0, buffer.getLength(), strings[2]));
                // The received event is dispatched before the banner and remote version are
                // stored. Its listeners therefore run before SessionOptions holds either value.
                new ProtocolVersionReceivedEvent(session, version).dispatch();
                SessionOptions.setBanner(session, bannerBuffer.toString());
                SessionOptions.setRemoteVersion(session, version);
                return;
            }
            // Banner lines are concatenated in arrival order, each with its own line ending.
            bannerBuffer.append(new String(buffer.getBuffer(), 0, buffer.getLength(), strings[3]));
        }

    }

    private void prepareBuffer(FtpSession session) throws IOException {
        Buffer buffer = new Buffer(0x64);
    }

    private void logError(Throwable error) {
        // The level is checked first, so nothing is built or logged unless FINE is enabled. The
        // throwable is passed as the record's thrown value.
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, strings[0], error);
    }

    private static final String[] strings;
    static {
        strings = new String[]{decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars(""))};
    }
    private static char[] toKeyChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 20;
        return chars;
    }
    /**
     * Builds each string table entry by XORing every character with a key that cycles over five
     * positions, then interns the result.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (i % 5) == 1 ? 'y' : (i % 5) == 2 ? 6 : (i % 5) == 3 ? 65 : (i % 5) == 0 ? 100 : 20;
        }
        return new String(chars).intern();
    }
}
