package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.operation.OperationService;
import com.elrorio.inet.mft.operation.OperationTask;
import com.elrorio.inet.sftp.SessionParameter;
import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.connection.SubsystemType;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.CompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.EncryptionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.MacFactory;
import com.elrorio.inet.ssh.protocol.v2.messages.ServiceType;
import com.elrorio.util.BaseThreadFactory;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.ConnectionIdleService;
import com.elrorio.util.net.MessageConnectionServer;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.AsyncRawConnection;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.service.ServiceException;

import java.security.KeyPair;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

public class SftpServerConnector implements AsyncConnector<AsyncRawConnection>, AsyncConnector.Listener<AsyncRawConnection> {

    private static final String resourceKey;
    private final MessageConnectionServer<SyncRawConnection, Message> server;
    private final SshServerConnectionHandler session;
    private final ChannelService channelService;
    private AsyncConnector.Listener<AsyncRawConnection> listener;
    private static final String[] stringTable;

    static {
        String[] strings = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = '\u0003';
        int offset = -1;
        int key = 86;
        boolean lastBlock = false;
        // The constants are stored as two blocks of length-prefixed segments, each block masked with its own key.
        while (true) {
            offset++;
            strings[count++] = decode(encoded.substring(offset, offset + segmentLength), key);
            if ((offset += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = ' ';
            offset = -1;
            key = 45;
            lastBlock = true;
        }
        stringTable = strings;
        resourceKey = stringTable[3];
    }

    // Reverses the per-character XOR masking of a string constant.
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 20;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 25;
                    break;
                case 4:
                    mask = 78;
                    break;
                case 5:
                    mask = 126;
                    break;
                default:
                    mask = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public static SftpServerConnector create(
        AsyncConnector<SyncRawConnection> socket,
        ConnectionIdleService monitor,
        OperationTask operationTask,
        OperationService operationService,
        String clientVersion,
        String comment,
        KeyExchangeProvider keyExchangeAlgorithm,
        EncryptionFactory encryptionAlgorithm,
        MacFactory macAlgorithm,
        CompressionFactory compressionAlgorithm,
        KeyPair keyPair,
        ServiceFactory userAuthenticationService,
        ChannelService channelService
    ) {
        String[] strings = stringTable;
        MessageConnectionServer<SyncRawConnection, Message> server = new MessageConnectionServer<SyncRawConnection, Message>(socket, strings[0], Logger.getLogger(strings[2]));
        String[] cachedStrings = StringArrayHolder.getStrings();
        SshServerConnectionHandler h = new SshServerConnectionHandler(
            monitor,
            operationTask,
            operationService,
            IdentificationString.serverVersion20(clientVersion, comment, ""),
            keyExchangeAlgorithm,
            encryptionAlgorithm,
            macAlgorithm,
            compressionAlgorithm,
            keyPair,
            Executors.newCachedThreadPool(BaseThreadFactory.create(strings[1])),
            new ServiceEntry(ServiceType.USERAUTH, userAuthenticationService)
        );
        SftpServerConnector sftpServerConnector = new SftpServerConnector(server, h, channelService);
        if (cachedStrings == null) {
            Parameters.setFlags(new int[1]);
        }
        return sftpServerConnector;
    }

    public static ServiceEntry createConnectionService(
        int applicationVersion,
        int maxSize,
        ExecutorFactory executorFactory,
        ChannelService channelService
    ) {
        return new ServiceEntry(
            ServiceType.CONNECTION,
            new DataSourceStore(
                applicationVersion,
                maxSize,
                2,
                ShellProvider.DEFAULT,
                executorFactory,
                new SubsystemEntry(SubsystemType.SFTP, channelService)
            )
        );
    }

    public SftpServerConnector(MessageConnectionServer<SyncRawConnection, Message> server, SshServerConnectionHandler session, ChannelService channelService) {
        Parameters.assertNotNull(server);
        this.server = server;
        Parameters.assertNotNull(session);
        this.session = session;
        Parameters.assertNotNull(channelService);
        this.channelService = channelService;
    }

    @Override
    public TransportAddress boundAddress() {
        return this.server.boundAddress();
    }

    @Override
    public boolean isStarted() {
        return this.server.isStarted();
    }

    @Override
    public void start(final AsyncConnector.Listener<AsyncRawConnection> listener) throws ServiceException {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        this.channelService.start(this);
        this.server.start(this.session);
    }

    @Override
    public void stop() {
        this.server.stop();
        this.channelService.stop();
    }

    @Override
    public void dispose() {
        this.server.dispose();
        this.channelService.stop();
    }

    @Override
    public void onConnection(AsyncConnector<AsyncRawConnection> connector, AsyncRawConnection connection) {
        ChannelConnection sshConnection = (ChannelConnection)connection;
        SessionParameter.OPERATION_CONTEXT.set(connection, sshConnection.getSession().operationContext);
        this.listener.onConnection(this, connection);
    }

    @Override
    public void onError(AsyncConnector<AsyncRawConnection> connector, Throwable t) {
        this.listener.onError(this, t);
    }
}
