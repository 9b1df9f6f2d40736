package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.FileOperationContext;
import com.elrorio.inet.mft.operation.VfsOperations;
import com.elrorio.inet.sftp.SessionParameter;
import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.connection.SubsystemType;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.CompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.EncryptionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.MacFactory;
import com.elrorio.inet.ssh.protocol.v2.messages.ServiceType;
import com.elrorio.util.Parameters;
import com.elrorio.util.ThreadFactories;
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

public class SftpConnector implements AsyncConnector<AsyncRawConnection>, AsyncConnector.Listener<AsyncRawConnection> {

    private final MessageConnectionServer<SyncRawConnection, Message> server;
    private final MftConnectionHandler session;
    private final ServiceRunner serviceRunner;
    private AsyncConnector.Listener<AsyncRawConnection> listener;

    public static SftpConnector create(AsyncConnector<SyncRawConnection> delegate,
                                       ConnectionIdleService sessionIdleService,
                                       FileOperationContext metaFactory,
                                       VfsOperations fileOperations,
                                       String softwareVersion,
                                       String softwareComments,
                                       ConnectionSettings settings,
                                       EncryptionFactory encryptionFactory,
                                       MacFactory macFactory,
                                       CompressionFactory compressionAlgorithms,
                                       KeyPair keyPair,
                                       AuthCallback authCallback,
                                       ServiceRunner serviceRunner) {
        MessageConnectionServer<SyncRawConnection, Message> connector = new MessageConnectionServer<SyncRawConnection, Message>(
                delegate, strings[1], Logger.getLogger(strings[2])
        );
        boolean enabled = RuntimeFlags.isEnabled();
        MftConnectionHandler connectionHandler = new MftConnectionHandler(
                sessionIdleService,
                metaFactory,
                fileOperations,
                IdentificationString.serverVersion20(
                        softwareVersion, softwareComments, ""
                ),
                settings,
                encryptionFactory,
                macFactory,
                compressionAlgorithms,
                keyPair,
                Executors.newCachedThreadPool(ThreadFactories.newDaemonFactory(strings[3])),
                new ProtocolHandler(ServiceType.USERAUTH, authCallback)
        );
        SftpConnector sftpConnector = new SftpConnector(connector, connectionHandler, serviceRunner);
        if (!enabled) {
            Parameters.setFlag(!Parameters.getFlag());
        }
        return sftpConnector;
    }

    public static ProtocolHandler createConnectionService(int windowLength,
                                                          int maxPacketLength,
                                                          ChannelListener listener,
                                                          ServiceRunner serviceRunner) {
        ChannelConfig channelConfig = new ChannelConfig(
                windowLength,
                maxPacketLength,
                2,
                ChannelDefaults.DEFAULT,
                listener,
                new SubsystemBinding(SubsystemType.SFTP, serviceRunner)
        );
        return new ProtocolHandler(ServiceType.CONNECTION, channelConfig);
    }

    public SftpConnector(MessageConnectionServer<SyncRawConnection, Message> server,
                         MftConnectionHandler session,
                         ServiceRunner serviceRunner) {
        Parameters.assertNotNull(server);
        this.server = server;
        Parameters.assertNotNull(session);
        this.session = session;
        Parameters.assertNotNull(serviceRunner);
        this.serviceRunner = serviceRunner;
    }

    @Override
    public TransportAddress boundAddress() {
        return server.boundAddress();
    }

    @Override
    public boolean isStarted() {
        return server.isStarted();
    }

    @Override
    public void start(AsyncConnector.Listener<AsyncRawConnection> listener) throws ServiceException {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        serviceRunner.start(this);
        server.start(session);
    }

    @Override
    public void stop() {
        server.stop();
        serviceRunner.stop();
    }

    @Override
    public void dispose() {
        server.dispose();
        serviceRunner.stop();
    }

    @Override
    public void onConnection(AsyncConnector<AsyncRawConnection> connction, AsyncRawConnection asyncRawConnection) {
        SessionConnection sessionConnection = (SessionConnection) asyncRawConnection;
        SessionParameter.OPERATION_CONTEXT.set(asyncRawConnection, sessionConnection.getSession().operationContext);
        listener.onConnection(this, asyncRawConnection);
    }

    @Override
    public void onError(AsyncConnector<AsyncRawConnection> connction, Throwable t) {
        this.listener.onError(this, t);
    }

    private static final String mftKey;
    private static final String[] strings;

    static {
        // Two packed sources of length-prefixed segments; the first is read with key 20, the second with key 123
        String[] values = new String[4];
        int count = 0;
        String packed = "";
        int length = packed.length();
        int segmentLength = 3;
        int offset = -1;
        int key = 20;
        boolean secondSource = false;
        while (true) {
            offset++;
            values[count++] = decode(packed.substring(offset, offset + segmentLength), key);
            offset += segmentLength;
            if (offset < length) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            if (secondSource) {
                break;
            }
            secondSource = true;
            packed = "";
            length = packed.length();
            segmentLength = '/';
            offset = -1;
            key = 123;
        }
        strings = values;
        mftKey = strings[0];
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 2;
                    break;
                case 1:
                    mask = 74;
                    break;
                case 2:
                    mask = 113;
                    break;
                case 3:
                    mask = 95;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 78;
                    break;
                default:
                    mask = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
