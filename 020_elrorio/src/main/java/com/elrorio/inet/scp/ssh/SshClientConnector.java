package com.elrorio.inet.scp.ssh;

import com.elrorio.inet.scp.ClientConnector;
import com.elrorio.inet.scp.CommandLine;
import com.elrorio.inet.scp.ScpConnection;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.ssh.connection.ConnectionClient;
import com.elrorio.inet.ssh.connection.channels.SessionClient;
import com.elrorio.util.f.v;
import com.elrorio.util.h.l;
import com.elrorio.util.m;

public class SshClientConnector implements ClientConnector {
    private final ConnectionClient connectionClient;
    private final int windowSize;
    private final int packetSize;
    private final CommandLine.Formatter formatter;
    private final v<Message> messages;

    public SshClientConnector(ConnectionClient connectionClient, int windowSize,
                              int packetSize, CommandLine.Formatter formatter,
                              v<Message> messages) {
        boolean flagValue = flag;

        m.a(connectionClient);
        this.connectionClient = connectionClient;

        m.a(windowSize, 0L, strings[1]);
        this.windowSize = windowSize;

        m.a(packetSize, 0L, strings[0]);
        this.packetSize = packetSize;

        m.a(formatter);
        this.formatter = formatter;

        m.a(messages);
        this.messages = messages;

        if (flagValue) {
            m.a++;
        }
    }

    public ScpConnection connect(CommandLine command) throws l {
        try {
            SessionClient session = this.connectionClient.openSession(this.windowSize, this.packetSize);
            session.execCommand(this.formatter.format(command));
            return new ScpConnection(new ChannelConnection(session), this.messages);
        } catch (Exception e) {
            throw new l(e);
        }
    }

    public void dispose() {
        this.connectionClient.close();
    }

    public static boolean flag;

    private static final String[] strings;

    // Decodes the obfuscated string constants.
    static {
        String[] decoded = new String[2];
        char[] copy = "".toCharArray();
        for (int index = 0; index < copy.length; index++) {
            char value = copy[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 127;
                    break;
            }
            copy[index] = (char) (value ^ key);
        }
        decoded[0] = new String(copy).intern();
        copy = "".toCharArray();
        for (int index = 0; index < copy.length; index++) {
            char value = copy[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 127;
                    break;
            }
            copy[index] = (char) (value ^ key);
        }
        decoded[1] = new String(copy).intern();
        strings = decoded;
    }
}
