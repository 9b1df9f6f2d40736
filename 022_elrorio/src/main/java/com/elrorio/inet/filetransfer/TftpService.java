package com.elrorio.inet.filetransfer;

import com.elrorio.inet.TftpMessage;
import com.elrorio.inet.mft.operation.OperationEventSource;
import com.elrorio.inet.mft.operation.OperationExecutor;
import com.elrorio.inet.mft.subsystems.VirtualFileListFactory;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TransportServiceSummary;
import com.elrorio.inet.mftserver.operation.ManagedOperationService;
import com.elrorio.inet.mftserver.operation.MftDomain;
import com.elrorio.inet.mftserver.operation.OperationConfiguration;
import com.elrorio.util.BaseThreadFactory;
import com.elrorio.util.Clock;
import com.elrorio.util.Exceptions;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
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
import com.elrorio.inet.mft.TftpServiceConfiguration;

public class TftpService extends AbstractService<OperationConfiguration> implements ManagedOperationService {

    private final TftpServiceDescriptor descriptor;
    private final String serviceName;
    private ExecutorService executor;
    private MessageConnectionServer<AsyncRawConnection, TftpMessage> server;
    private Long startTime;
    private String startError;

    public TftpService(TftpServiceDescriptor descriptor, String serviceName) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;

        Parameters.assertNotNull(serviceName);
        this.serviceName = serviceName;
    }

    @Override
    public String getName() {
        return descriptor.getAddress().toString();
    }

    @Override
    public String getDescription() {
        return lookupStrings[1];
    }

    @Override
    public TransportAddress getAddress() {
        return isStarted() ? server.boundAddress() : descriptor.getAddress();
    }

    @Override
    public boolean accepts(String filename) {
        return false;
    }

    @Override
    public TransportServiceSummary getSummary() {
        return TransportServiceSummary.infoFor(descriptor);
    }

    @Override
    public boolean isRunning() {
        return server.paused();
    }

    @Override
    public void start2() throws ServiceException {
        assertStarted();
        server.pause();
    }

    @Override
    public void stop2() throws ServiceException {
        assertStarted();
        server.resume();
    }

    @Override
    protected void actualStart() throws Exception {
        boolean flagCleared = isFlagCleared();
        {
            startTime  = Clock.now();
            startError = null;

            executor = Executors.newCachedThreadPool(BaseThreadFactory.named(lookupStrings[3]));
            try {
                TftpServiceConfiguration configuration = ((OperationConfiguration) context).tftpConfigurations.configurationOf(serviceName);
                server     = createServer(configuration);
                MessageConnectionHandler<AsyncRawConnection, TftpMessage> handler = createHandler(configuration);
                server.start(handler);
            } catch (Exception e) {
                startError = Exceptions.describe(e);
                executor.shutdownNow();
                throw e;
            }
        }
        boolean cleared = flagCleared;
        if (Parameters.getFlags() == null) {
            return;
        }
        setEnabledFlag(!cleared);
    }


    @Override
    protected void actualStop() {
        server.dispose();
        executor.shutdownNow();

        startError = null;
        startTime = null;
    }

    protected MessageConnectionServer<AsyncRawConnection, TftpMessage> createServer(TftpServiceConfiguration configuration) {
        AsyncConnector<AsyncRawConnection> connector = createConnector(configuration);
        return new MessageConnectionServer<AsyncRawConnection, TftpMessage>(connector, lookupStrings[0], Logger.getLogger(lookupStrings[2]));
    }

    protected MessageConnectionHandler<AsyncRawConnection, TftpMessage> createHandler(TftpServiceConfiguration configuration) throws Exception {
        MftDomain domain = config.domains.domainFor(serviceName);

        boolean flagSet = isEnabledFlag();
        OperationEventSource eventSource = new OperationEventSource(domain.getEventBus(), lookupStrings[1]);
        AuthenticationHandler authenticationHandler = new AuthenticationHandler(domain.getEventBus(), context.authenticators, new VirtualFileListFactory(domain.getEventBus(), true));
        OperationExecutor operationExecutor = new OperationExecutor(domain, lookupStrings[1], context.operationProcessor, context.operationSettings);
        TftpConnectionHandler handler = new TftpConnectionHandler(eventSource, authenticationHandler, operationExecutor, executor, descriptor.getUsername(), Time.millis(configuration.getRetransmitInterval()), configuration.getMaxRetransmitAttempts(), configuration.isDirectoryListingGenerationEnabled(), configuration.isFileHashGenerationEnabled());
        if (flagSet) {
            Parameters.setFlags(new int[3]);
        }
        return handler;
    }

    protected AsyncConnector<AsyncRawConnection> createConnector(TftpServiceConfiguration configuration) {
        return new DatagramAcceptor(descriptor.getAddress(), Time.seconds(1L), SocketParameters.defaultParameters(), executor);
    }

    public static void setEnabledFlag(boolean flag)
    {
        TftpService.enabledFlag = flag;
    }

    public static boolean isEnabledFlag()
    {
        return enabledFlag;
    }

    public static boolean isFlagCleared()
    {
        if (!isEnabledFlag()) {
            return true;
        }
        return false;
    }

    private static boolean enabledFlag = false;

    // Decodes the lookup strings from their encoded form.
    static {
        String[] table = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        setEnabledFlag(false);
        char chunkLength = '\u0004';
        int index = -1;
        int base = 68;
        boolean secondPass = false;
        while (true) {
            String chunk = encoded.substring(++index, index + chunkLength);
            table[count++] = decode(chunk.toCharArray(), base);
            if ((index += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (secondPass) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '%';
            index = -1;
            base = 59;
            secondPass = true;
        }
        lookupStrings = table;
    }

    private static final String[] lookupStrings;

    private static String decode(char[] chars, int base) {
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 36;
                    break;
                case 4:
                    key = 81;
                    break;
                case 5:
                    key = 53;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (base ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
