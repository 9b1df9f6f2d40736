/*
 * Opens SCP connections over SSH. Each connect call opens a session channel on one shared SSH
 * connection with the configured window and packet sizes, runs the formatted command line on it,
 * and wraps the channel and message codec in an ScpConnection. Failures close any half-open
 * session and are rethrown as ConnectorException. dispose closes the shared connection that every
 * session depends on.
 */
package com.elrorio.inet.scp.ssh;

import com.elrorio.inet.scp.ClientConnector;
import com.elrorio.inet.scp.CommandLine;
import com.elrorio.inet.scp.ScpConnection;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.ssh.connection.ConnectionClient;
import com.elrorio.inet.ssh.connection.channels.SessionClient;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.ConnectorException;

public class SshClientConnector implements ClientConnector {

    private final ConnectionClient connection;
    private final int windowSize;
    private final int packetSize;
    private final CommandLine.Formatter formatter;
    private final DataCodec<Message> codec;


    public SshClientConnector(
            ConnectionClient connection,
            int windowSize,
            int packetSize,
            CommandLine.Formatter formatter,
            DataCodec<Message> codec) {

        // The flag is read before the checks, so the later flip uses the value seen at entry; if
        // any check throws, the flip is skipped.
        boolean wasToggled = SshClientConnector.toggled;

        Assert.notNull(connection);
        this.connection = connection;

        // The message text comes from the decoded constant table: index 1 here, index 0 for the
        // packet size.
        Assert.greater(windowSize, 0L, strings[1]);
        this.windowSize = windowSize;

        Assert.greater(packetSize, 0L, strings[0]);
        this.packetSize = packetSize;

        Assert.notNull(formatter);
        this.formatter = formatter;

        Assert.notNull(codec);
        this.codec = codec;

        if (wasToggled) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }


    public ScpConnection connect(CommandLine cmdLine) throws ConnectorException {
        SessionClient session = null;
        try {
            // Window and packet sizes are applied to each session separately.
            session = connection.openSession(windowSize, packetSize);
            String cmd = formatter.format(cmdLine);
            session.execCommand(cmd);
            return new ScpConnection(new ChannelConnection(session), codec);
        } catch (Exception ex) {
            // The session is still null when openSession itself threw, so there is nothing to
            // close.
            if (session != null) {
                try {
                    session.close();
                } catch (Exception closeError) {
                    // Keeps the close failure attached to the original cause instead of replacing
                    // it.
                    ex.addSuppressed(closeError);
                }
            }
            throw new ConnectorException(ex);
        }
    }


    public void dispose() {
        connection.close();
    }

    // Decodes an encoded string constant.
    private static char[] toXorChars(String s) {
        // Only one-character input is changed, by XOR with 'B'; longer strings are returned as
        // they are.
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0]^'B');
        }
        return chars;
    }

    /**
     * XORs each char with a key chosen by index mod 5; for example, index 7 gives 7 % 5 = 2, so
     * that char is XORed with 16.
     */
    private static String decrypt(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {

            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 'k');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 'O');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 16);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 'f');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 'B');
                    break;
            }
        }
        return new String(chars).intern();
    }

    public static boolean toggled;

    /**
     * Built once at class load, before any constructor runs.
     */
    private static final String strings[] = new String[]{decrypt(toXorChars("")),
        decrypt(toXorChars(""))};
}
