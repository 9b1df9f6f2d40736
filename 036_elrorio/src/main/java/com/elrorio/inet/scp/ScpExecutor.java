package com.elrorio.inet.scp;

import com.elrorio.inet.scp.protocol.marshaling.CommandFormat;
import com.elrorio.inet.scp.protocol.messages.Command;
import com.elrorio.inet.ssh.protocol.v2.connection.AsyncChannelConnection;
import com.elrorio.inet.ssh.protocol.v2.connection.Executor;
import com.elrorio.inet.ssh.protocol.v2.connection.ExecutorFactory;
import com.elrorio.inet.ssh.protocol.v2.connection.SessionChannel;
import com.elrorio.inet.ssh.protocol.v2.marshaling.ServerSession;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.connection.SyncRawConnectionAsyncRawBase;

import java.util.concurrent.ExecutorService;

public class ScpExecutor implements Executor, Runnable {

    private static final int EXIT_OK = 0;
    private static final int EXIT_ERROR = -1;

    private final ScpServer server;
    private final Command command;
    private final ExecutorService executorService;

    private SessionChannel sessionChannel;
    private ServerSession serverSession;
    private SyncRawConnection rawConnection;

    private static final String[] strings;

    static {
        strings = new String[]{decode(""), decode(""), decode("")};
    }

    // XORs each character with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public ScpExecutor(ScpServer server, Command command, ExecutorService executorService) {
        Preconditions.checkNotNull(server);
        this.server = server;
        Preconditions.checkNotNull(command);
        this.command = command;
        Preconditions.checkNotNull(executorService);
        this.executorService = executorService;
    }

    @Override
    public void start(SessionChannel sessionChannel, ServerSession serverSession) throws OperationException {
        Preconditions.checkNotNull(sessionChannel);
        this.sessionChannel = sessionChannel;
        Preconditions.checkNotNull(serverSession);
        this.serverSession = serverSession;

        try {
            sessionChannel.blockingWrite();
            this.rawConnection = SyncRawConnectionAsyncRawBase.create(new AsyncChannelConnection(sessionChannel, false, serverSession));
            executorService.submit(this);
        } catch (Exception e) {
            sessionChannel.exitStatus(EXIT_ERROR);
            throw new OperationException(e);
        }
    }

    @Override
    public void run() {
        try {
            server.execute(command, rawConnection, serverSession.operationContext);
            sessionChannel.exitStatus(EXIT_OK);
        } catch (Exception e) {
            sessionChannel.exitStatus(EXIT_ERROR);
        } finally {
            rawConnection.close();
        }
    }

    @Override
    public String toString() {
        return strings[0] + server +
                strings[2] + command +
                strings[1] + rawConnection +
                '}';
    }

    //=========================================
    // Factory
    //=========================================

    public static class Factory implements ExecutorFactory {

        private final VirtualFileSystem fileSystem;
        private final int bufferSize;
        private final ExecutorService executorService;

        private static final String[] strings;

        static {
            strings = new String[]{decode(""), decode(""), decode(""), decode(""), decode("")};
        }

        // XORs each character with a repeating five-value key
        private static String decode(String encoded) {
            char[] chars = encoded.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 32;
                        break;
                    case 1:
                        key = 4;
                        break;
                    case 2:
                        key = 124;
                        break;
                    case 3:
                        key = 30;
                        break;
                    default:
                        key = 79;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            return new String(chars).intern();
        }

        public Factory(VirtualFileSystem fileSystem, int bufferSize, ExecutorService executorService) {
            Preconditions.checkNotNull(fileSystem);
            this.fileSystem = fileSystem;
            Preconditions.checkLowerBound(bufferSize, 0L, strings[2]);
            this.bufferSize = bufferSize;
            Preconditions.checkNotNull(executorService);
            this.executorService = executorService;
        }

        @Override
        public Executor executorFor(String commandLine) throws OperationException {

            if (!commandLine.startsWith(strings[4])) {
                throw new ScpExecutor.Factory.OperationException(strings[3]);
            }

            try {
                Command command = CommandFormat.parse(commandLine);
                ScpServer server = new ScpServer(fileSystem, bufferSize);
                return new ScpExecutor(server, command, executorService);
            } catch (Exception e) {
                throw new ScpExecutor.Factory.OperationException(e);
            }
        }

        @Override
        public String toString() {
            return strings[1] + fileSystem +
                    strings[0] + bufferSize +
                    '}';
        }
    }
}
