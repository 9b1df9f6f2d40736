package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OperationListener;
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

public class SftpConnector implements AsyncConnector<AsyncRawConnection>, AsyncConnector.Listener<AsyncRawConnection>{

    private static final String firstString;
    private final MessageConnectionServer<SyncRawConnection, Message> server;
    private final ConnectionContext sessionContext;
    private final ServiceRunner service;

    private Listener<AsyncRawConnection> listener;
    private static final String[] strings;

    public static SftpConnector create(AsyncConnector<SyncRawConnection> connector,
                                       ConnectionIdleService service,
                                       OperationContext2 operationContext,
                                       OperationListener operationListener,
                                       String productId,
                                       String version,
                                       ServerConfig config,
                                       EncryptionFactory encryptionFactory,
                                       MacFactory macFactory,
                                       CompressionFactory compressionFactory,
                                       KeyPair hostKeyPair,
                                       UserAuthHandler userAuthHandler,
                                       ServiceRunner runner) {
        MessageConnectionServer server = new MessageConnectionServer(connector, strings[2], Logger.getLogger(strings[1]));
        int flag = ExecutionFlag.checkFlag();
        ConnectionContext sessionContext = new ConnectionContext(
                service,
                operationContext,
                operationListener,
                IdentificationString.serverVersion20(productId, version, ""),
                config,
                encryptionFactory,
                macFactory,
                compressionFactory,
                hostKeyPair,
                Executors.newCachedThreadPool(ThreadFactories.named(strings[3])),
                new ServiceChannel(ServiceType.USERAUTH, userAuthHandler));

        int check = flag;
        SftpConnector result = new SftpConnector(server, sessionContext, runner);
        if (check == 0) {
            int counter = Parameters.getCounter();
            counter++;
            Parameters.setCounter(counter);
        }
        return result;
    }

    public static ServiceChannel createConnectionService(int windowSize, int maxPacketSize, RequestHandler requestHandler, ServiceRunner serviceRunner) {
        ConnectionTransport transport = new ConnectionTransport(
                windowSize,
                maxPacketSize,
                2,
                ChannelMode.DEFAULT,
                requestHandler,
                new SubsystemHandler(SubsystemType.SFTP, serviceRunner));
        return new ServiceChannel(ServiceType.CONNECTION, transport);
    }

    public SftpConnector(MessageConnectionServer<SyncRawConnection, Message> server, ConnectionContext sessionContext, ServiceRunner service) {
        Parameters.assertNotNull(server);
        this.server = server;
        Parameters.assertNotNull(sessionContext);
        this.sessionContext = sessionContext;
        Parameters.assertNotNull(service);
        this.service = service;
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
    public void start(com.elrorio.util.net.connection.AsyncConnector.Listener<AsyncRawConnection> connectionListener) throws ServiceException {
        Parameters.assertNotNull(connectionListener);
        this.listener = connectionListener;
        service.start(this);
        server.start(sessionContext);
    }

    @Override
    public void stop() {
        server.stop();
        service.stop();
    }

    @Override
    public void dispose() {
        server.dispose();
        service.stop();
    }

    @Override
    public void onConnection(AsyncConnector<AsyncRawConnection> asyncConnector, AsyncRawConnection asyncRawConnection) {
        ConnectionWrapper connectionWrapper = (ConnectionWrapper)asyncRawConnection;
        SessionParameter.OPERATION_CONTEXT.set(asyncRawConnection, connectionWrapper.getSession().operationContext);
        this.listener.onConnection(this, asyncRawConnection);
    }

    @Override
    public void onError(AsyncConnector<AsyncRawConnection> asyncConnector, Throwable throwable) {
        this.listener.onError(this, throwable);
    }

    static {
        // Decodes the string constants used by this class.
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0003';
        int offset = -1;
        outer: while (true) {
            int seed = 124;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                int passSwitch = pass;
                int passCopy = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                int limit = charCount;
                char[] buffer = chars;
                int key = seed;
                int checking;
                if (charCount <= 1) {
                    checking = 0;
                } else {
                    checking = 1;
                }
                while (true) {
                    if (checking != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = key;
                        limit = limitCopy;
                        if (limitCopy <= pos) {
                            String value = new String(buffer).intern();
                            int limitSnapshot = limit;
                            switch (passSwitch) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    firstString = SftpConnector.strings[0];
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u0003';
                                    offset = -1;
                                    break;
                            }
                            seed = 7;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            pass = 0;
                            break;
                        }
                        checking = 0;
                        continue;
                    }
                    int keyValue = key;
                    char[] target = buffer;
                    int targetPos = pos;
                    while (true) {
                        char[] current = target;
                        int currentPos = targetPos;
                        int currentKey = keyValue;
                        char ch = target[targetPos];
                        int mask;
                        switch (pos % 7) {
                            case 0:
                                mask = 84;
                                break;
                            case 1:
                                mask = 36;
                                break;
                            case 2:
                                mask = 13;
                                break;
                            case 3:
                                mask = 59;
                                break;
                            case 4:
                                mask = 105;
                                break;
                            case 5:
                                mask = 43;
                                break;
                            default:
                                mask = 99;
                                break;
                        }
                        current[currentPos] = (char) (ch ^ (currentKey ^ mask));
                        pos++;
                        if (key != 0) {
                            checking = 1;
                            break;
                        }
                        keyValue = key;
                        target = buffer;
                        targetPos = key;
                    }
                }
            }
        }
    }
}
