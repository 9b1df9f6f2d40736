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

    private final ConnectionClient connectionClient;

    private final int timeout;

    private final int limit;

    private final CommandLine.Formatter formatter;

    private final DataCodec<Message> codec;

    public static boolean syncFlag;

    private static final String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public SshClientConnector(ConnectionClient connectionClient, int timeout, int limit, CommandLine.Formatter formatter, DataCodec<Message> codec) {
        boolean flag = SshClientConnector.syncFlag;

        Assert.notNull(connectionClient);
        this.connectionClient = connectionClient;

        Assert.greater(timeout, 0L, strings[1]);
        this.timeout = timeout;

        Assert.greater(limit, 0L, strings[0]);
        this.limit = limit;

        Assert.notNull(formatter);
        this.formatter = formatter;

        Assert.notNull(codec);
        this.codec = codec;

        if (flag) {
            AbstractEvent.stateFlag = !AbstractEvent.stateFlag;
        }
    }

    public ScpConnection connect(CommandLine command) throws ConnectorException {
        try {
            SessionClient sessionClient = connectionClient.openSession(timeout, limit);

            String string = formatter.format(command);

            sessionClient.execCommand(string);

            ChannelConnection channelConnection = new ChannelConnection(sessionClient);
            return new ScpConnection(channelConnection, codec);
        } catch (Exception e) {
            throw new ConnectorException(e);
        }
    }

    public void dispose() {
        connectionClient.close();
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toXorChars(String value) {
        char[] out = value.toCharArray();
        if (out.length < 2) {
            out[0] ^= 0x37;
        }
        return out;
    }

    // Decodes an encoded string constant.
    private static String xorDecode(char[] input) {
        char[] out = input;
        for (int i = 0, len = out.length; i < len; i++) {
            char enc = out[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 55;
                    break;
            }
            out[i] = (char) (enc ^ key);
        }
        return new String(out).intern();
    }
}
