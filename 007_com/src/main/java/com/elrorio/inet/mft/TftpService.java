package com.elrorio.inet.mft;

import com.elrorio.inet.Message4;
import com.elrorio.inet.mft.operation.OperationFileSystem;
import com.elrorio.inet.mft.operation.OperationTaskRunner;
import com.elrorio.inet.mft.subsystems.VirtualFileBuilder;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TransportServiceSummary;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.inet.mftserver.operation.ServiceHost;
import com.elrorio.util.EventContext;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.net.MessageConnectionHandler;
import com.elrorio.util.net.MessageConnectionServer;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.AsyncRawConnection;
import com.elrorio.util.net.datagram.DatagramAcceptor;
import com.elrorio.util.net.socket.SocketParameters;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.service.ServiceException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

public class TftpService extends AbstractService<MftServer> implements ServiceHost {
    private final TftpServiceDescriptor descriptor;
    private final String serverName;
    private ExecutorService executor;
    private MessageConnectionServer<AsyncRawConnection, Message4> server;
    private Long startTime;
    private String startError;

    public TftpService(TftpServiceDescriptor descriptor, String serverName) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(serverName);
        this.serverName = serverName;
    }

    @Override
    public String getAddressText() {
        return descriptor.getAddress().toString();
    }

    @Override
    public String getServiceType() {
        return strings[3];
    }

    @Override
    public TransportAddress getBoundAddress() {
        return isStarted() ? server.boundAddress() : descriptor.getAddress();
    }

    @Override
    public boolean accepts(String username) {
        return false;
    }

    @Override
    public TransportServiceSummary getSummary() {
        return TransportServiceSummary.infoFor(descriptor);
    }

    @Override
    public boolean isPaused() {
        return server.paused();
    }

    @Override
    public void pause() throws ServiceException {
        assertStarted();
        server.pause();
    }

    @Override
    public void resume() throws ServiceException {
        assertStarted();
        server.resume();
    }

    @Override
    protected void actualStart() throws Exception {
        startTime = TimeUtil.now();
        startError = null;
        String[] sharedArgs = getSharedArgs();
        executor = Executors.newCachedThreadPool(NamedThreadFactory.daemonFactory(strings[1]));
        try {
            TftpServiceConfiguration configuration = owner.tftpServiceManager.configurationOf(serverName);
            server = createServer(configuration);
            MessageConnectionHandler<AsyncRawConnection, Message4> handler = createHandler(configuration);
            server.start(handler);
        } catch (Exception e) {
            startError = ExceptionUtils.messageOf(e);
            executor.shutdownNow();
            throw e;
        }
        try {
            if (!Parameters.isChecked()) {
                setSharedArgs(new String[2]);
            }
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    @Override
    protected void actualStop() {
        server.dispose();
        executor.shutdownNow();
        startError = null;
        startTime = null;
    }

    protected MessageConnectionServer<AsyncRawConnection, Message4> createServer(TftpServiceConfiguration configuration) {
        return new MessageConnectionServer<AsyncRawConnection, Message4>(createConnector(configuration), strings[3], Logger.getLogger(strings[2]));
    }

    protected MessageConnectionHandler<AsyncRawConnection, Message4> createHandler(TftpServiceConfiguration configuration) throws Exception {
        DomainService agentOperation = owner.agentOperations.forName(serverName);
        EventContext context = agentOperation.eventContext();
        OperationFileSystem fileSystem = new OperationFileSystem(context, strings[0]);
        String[] sharedArgs = getSharedArgs();
        UserAuthenticator authenticator = new UserAuthenticator(agentOperation.eventContext(), owner.authenticationManager, new VirtualFileBuilder(owner, agentOperation, true));
        OperationTaskRunner taskRunner = new OperationTaskRunner(agentOperation, strings[3], owner.operationRegistry, owner.taskManager);
        TransferConnectionHandler handler = new TransferConnectionHandler(fileSystem, authenticator, taskRunner, executor, descriptor.getUsername(), Time.millis(configuration.getRetransmitInterval()), configuration.getMaxRetransmitAttempts(), configuration.isDirectoryListingGenerationEnabled(), configuration.isFileHashGenerationEnabled());
        if (sharedArgs != null) {
            boolean flagged;
            try {
                flagged = !Parameters.isChecked();
            } catch (Exception e) {
                throw unwrap(e);
            }
            Parameters.setFlagged(flagged);
        }
        return handler;
    }

    protected AsyncConnector<AsyncRawConnection> createConnector(TftpServiceConfiguration configuration) {
        return new DatagramAcceptor(descriptor.getAddress(), Time.seconds(1L), SocketParameters.defaultParameters(), executor);
    }

    private static String[] sharedArgs;
    private static final String[] strings;

    public static void setSharedArgs(String[] pArgs) {
        sharedArgs = pArgs;
    }

    public static String[] getSharedArgs() {
        return sharedArgs;
    }

    private static Exception unwrap(Exception e) {
        return e;
    }

    // Decodes the obfuscated string constants, read in two packed parts.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int offset = -1;
        setSharedArgs(null);
        int key = 109;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int length = chars.length;
            int position = 0;
            boolean decode = length <= 1;
            while (true) {
                if (decode) {
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 63;
                            break;
                        case 1:
                            mask = 22;
                            break;
                        case 2:
                            mask = 85;
                            break;
                        case 3:
                            mask = 16;
                            break;
                        case 4:
                            mask = 98;
                            break;
                        case 5:
                            mask = 91;
                            break;
                        default:
                            mask = 89;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (key ^ mask));
                    position++;
                    decode = false;
                    continue;
                }
                if (length <= position) {
                    break;
                }
                decode = true;
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                strings = decoded;
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = ',';
            offset = -1;
            key = 62;
            lastPart = true;
        }
    }
}
