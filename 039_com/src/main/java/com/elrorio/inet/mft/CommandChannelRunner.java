package com.elrorio.inet.mft;

import com.elrorio.inet.scp.protocol.messages.Command;
import com.elrorio.inet.ssh.protocol.v2.connection.SessionChannel;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.connection.SyncRawConnectionAsyncRawBase;

import java.util.concurrent.ExecutorService;

public class CommandChannelRunner implements Command2, Runnable {

    private static final int OK_EXIT_STATUS = 0;

    private static final int ERROR_EXIT_STATUS = -1;

    private final CommandHandler handler;

    private final Command command;

    private final ExecutorService executor;

    private SessionChannel channel;

    private SessionDetails context;

    private SyncRawConnection connection;

    public CommandChannelRunner(CommandHandler handler, Command command, ExecutorService executor) {
        Parameters.assertNotNull(handler);
        this.handler = handler;
        Parameters.assertNotNull(command);
        this.command = command;
        Parameters.assertNotNull(executor);
        this.executor = executor;
    }

    @Override
    public void startSession(SessionChannel channel, SessionDetails context) throws ServiceException {
        Parameters.assertNotNull(channel);
        Parameters[] state = ParameterState.get();
        this.channel = channel;
        Parameters.assertNotNull(context);
        this.context = context;
        try {
            this.channel.blockingWrite();
            connection = SyncRawConnectionAsyncRawBase.create(new ChannelRawConnection(channel, false, context));
            executor.submit(this);
        } catch (Exception e) {
            channel.exitStatus(ERROR_EXIT_STATUS);
            throw new ServiceException(e);
        }
        if (state != null) {
            Parameters.setState(new int[2]);
        }
    }

    @Override
    public void run() {
        try {
            handler.handle(command, connection, context.data);
            channel.exitStatus(OK_EXIT_STATUS);
        } catch (Exception e) {
            channel.exitStatus(ERROR_EXIT_STATUS);
        } finally {
            connection.close();
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(stringsGroup[0]).append(handler).append(stringsGroup[1]).append(command).append(stringsGroup[2]).append(connection).append('}');
        return builder.toString();
    }

    private static final String[] stringsGroup;

    static {
        // Decodes the packed text table.
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0014';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 76;
                        break;
                    case 1:
                        key = 80;
                        break;
                    case 2:
                        key = 28;
                        break;
                    case 3:
                        key = 77;
                        break;
                    case 4:
                        key = 75;
                        break;
                    case 5:
                        key = 54;
                        break;
                    default:
                        key = 103;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (90 ^ key));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                stringsGroup = strings;
                break;
            }
        }
    }
}
