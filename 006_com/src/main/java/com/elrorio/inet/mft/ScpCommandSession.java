package com.elrorio.inet.mft;

import com.elrorio.inet.scp.protocol.messages.Command;
import com.elrorio.inet.ssh.protocol.v2.connection.SessionChannel;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.connection.SyncRawConnectionAsyncRawBase;

import java.util.concurrent.ExecutorService;

public class ScpCommandSession implements Command2, Runnable {
    private static final int EXIT_SUCCESS = 0;
    private static final int EXIT_FAILURE = -1;

    private final ScpCommandHandler handler;
    private final Command command;
    private final ExecutorService executor;
    private SessionChannel channel;
    private KexSessionParams env;
    private SyncRawConnection connection;

    public ScpCommandSession(ScpCommandHandler handler, Command command, ExecutorService executor) {
        Parameters.assertNotNull(handler);
        this.handler = handler;

        Parameters.assertNotNull(command);
        this.command = command;

        Parameters.assertNotNull(executor);
        this.executor = executor;
    }

    @Override
    public void start(SessionChannel channel, KexSessionParams env)
            throws ExecFatalException {
        Parameters.assertNotNull(channel);
        this.channel = channel;
        String flag = ExecFlags.getFlag();
        Parameters.assertNotNull(env);
        this.env = env;
        try {
            this.channel.blockingWrite();
            this.connection = SyncRawConnectionAsyncRawBase.create(new ChannelRawConnection(channel, false, env));
            executor.submit(this);
        } catch (Exception cause) {
            channel.exitStatus(EXIT_FAILURE);
            throw new ExecFatalException(cause);
        }
        if (flag != null) {
            Parameters.setFlag("");
        }
    }

    @Override
    public void run() {
        try {
            handler.execute(command, connection, env.context);
            channel.exitStatus(EXIT_SUCCESS);
        } catch (Exception cause) {
            channel.exitStatus(EXIT_FAILURE);
        } finally {
            connection.close();
        }
    }

    @Override
    public String toString() {
        return new StringBuilder().append(MESSAGES[0])
                .append(handler).append(MESSAGES[1])
                .append(command).append(MESSAGES[2])
                .append(connection).append('}')
                .toString();
    }

    private static final String[] MESSAGES;
    static {
        String[] messages = new String[3];
        decodeAll("", '\u0014', 125, messages, 0);
        MESSAGES = messages;
    }

    // Splits a block of length-prefixed chunks and decodes each chunk into the table.
    private static int decodeAll(String block, int firstLength, int key, String[] table, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            table[index++] = decode(block.substring(position, position + length), key);
            position += length;
            if (position >= block.length()) {
                return index;
            }
            length = block.charAt(position);
            position++;
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 3;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 96;
                    break;
                case 4:
                    mask = 64;
                    break;
                case 5:
                    mask = 76;
                    break;
                default:
                    mask = 21;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
