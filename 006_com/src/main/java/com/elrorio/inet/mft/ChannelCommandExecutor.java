package com.elrorio.inet.mft;

import com.elrorio.inet.scp.protocol.messages.Command;
import com.elrorio.inet.ssh.protocol.v2.connection.SessionChannel;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.connection.SyncRawConnectionAsyncRawBase;

import java.util.concurrent.ExecutorService;

public class ChannelCommandExecutor implements PasswordCommand, Runnable {

    private static final int EXIT_SUCCESS = 0;
    private static final int EXIT_FAILURE = -1;

    private final CommandHandler handler;
    private final Command command;
    private final ExecutorService executor;
    private SessionChannel channel;
    private ConnectionState state;
    private SyncRawConnection rawConnection;

    public ChannelCommandExecutor(CommandHandler handler, Command command, ExecutorService executor) {
        Parameters.assertNotNull(handler);
        this.handler = handler;
        Parameters.assertNotNull(command);
        this.command = command;
        Parameters.assertNotNull(executor);
        this.executor = executor;
    }

    @Override
    public void start(SessionChannel channel, ConnectionState state) throws CommandException {
        Parameters.assertNotNull(channel);
        boolean flag = RuntimeFlags.isSet();
        this.channel = channel;
        Parameters.assertNotNull(state);
        this.state = state;

        try {
            this.channel.blockingWrite();
            rawConnection = SyncRawConnectionAsyncRawBase.create(new NoOperationCommand(channel, false, state));
            executor.submit(this);
        } catch (Exception e) {
            channel.exitStatus(EXIT_FAILURE);
            throw new CommandException(e);
        }

        if (flag) {
            Parameters.mark(new int[1]);
        }
    }

    @Override
    public void run() {
        try {
            handler.execute(command, rawConnection, state.context);
            channel.exitStatus(EXIT_SUCCESS);
        } catch (Exception e) {
            channel.exitStatus(EXIT_FAILURE);
        } finally {
            rawConnection.close();
        }
    }

    @Override
    public String toString() {
        return strings[0] + handler + strings[1] + command + strings[2] + rawConnection + '}';
    }

    private static final String[] strings = new String[3];

    static {
        unpack("", 0x14, strings);
    }

    /**
     * Splits a packed constant into length-prefixed parts and decodes each of them.
     */
    private static void unpack(String packed, int firstLength, String[] target) {
        int count = 0;
        int length = firstLength;
        int offset = 0;
        while (true) {
            target[count++] = decode(packed.substring(offset, offset + length));
            offset += length;
            if (offset >= packed.length()) {
                return;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    /**
     * Decodes an encoded string constant.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 1;
                    break;
                case 4:
                    mask = 89;
                    break;
                case 5:
                    mask = 48;
                    break;
                default:
                    mask = 22;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (108 ^ mask));
        }
        return new String(chars).intern();
    }
}
