package com.elrorio.inet.mft;

import com.elrorio.inet.Message2;
import com.elrorio.inet.mft.operation.RequestHandler;
import com.elrorio.inet.mft.operation.ResponseHandler;
import com.elrorio.inet.mft.subsystems.ServerAccess;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TransportServiceSummary;
import com.elrorio.inet.mftserver.operation.DomainSessionFactory;
import com.elrorio.inet.mftserver.operation.ManagedServiceControl;
import com.elrorio.inet.mftserver.operation.ManagementWebOperation;
import com.elrorio.util.Parameters;
import com.elrorio.util.SystemClock;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.ThrowableFormatter;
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

public class TftpService extends AbstractService<ManagementWebOperation> implements ManagedServiceControl {

    private final TftpServiceDescriptor descriptor;
    private final String instanceName;

    private ExecutorService executor;
    private MessageConnectionServer<AsyncRawConnection, Message2> connectionServer;
    private Long startTime;
    private String startError;

    public TftpService(TftpServiceDescriptor descriptor, String instanceName) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(instanceName);
        this.instanceName = instanceName;
    }

    @Override
    public String getName() {
        return descriptor.getAddress().toString();
    }

    @Override
    public String getDescription() {
        return strings[3];
    }

    @Override
    public TransportAddress getAddress() {
        return isStarted() ? connectionServer.boundAddress() : descriptor.getAddress();
    }

    @Override
    public boolean accepts(String ip) {
        return false;
    }

    @Override
    public TransportServiceSummary getSummary() {
        return TransportServiceSummary.infoFor(descriptor);
    }

    @Override
    public boolean isPaused() {
        return connectionServer.paused();
    }

    @Override
    public void pause() throws ServiceException {
        assertStarted();
        connectionServer.pause();
    }

    @Override
    public void resume() throws ServiceException {
        assertStarted();
        connectionServer.resume();
    }

    @Override
    protected void actualStart() throws Exception {
        startTime = SystemClock.now();
        startError = null;
        executor = Executors.newCachedThreadPool(ThreadFactories.named(strings[0]));
        try {
            TftpServiceConfiguration configuration = server.tftpConfigurations.getConfiguration(instanceName);
            connectionServer = createConnectionServer(configuration);
            MessageConnectionHandler<AsyncRawConnection, Message2> messageHandler = createMessageHandler(configuration);
            connectionServer.start(messageHandler);
        } catch (Exception e) {
            startError = ThrowableFormatter.format(e);
            executor.shutdownNow();
            throw e;
        }
        try {
            if (Parameters.getCounter() == 0) {
                setParameters(new Parameters[3]);
            }
        } catch (Exception exception) {
            throw unwrap(exception);
        }
    }

    @Override
    protected void actualStop() {
        connectionServer.dispose();
        executor.shutdownNow();
        startError = null;
        startTime = null;
    }

    protected MessageConnectionServer<AsyncRawConnection, Message2> createConnectionServer(TftpServiceConfiguration configuration) {
        AsyncConnector<AsyncRawConnection> connector = createConnector(configuration);
        return new MessageConnectionServer<>(connector, strings[1], Logger.getLogger(strings[2]));
    }

    protected MessageConnectionHandler<AsyncRawConnection, Message2> createMessageHandler(TftpServiceConfiguration configuration)
            throws Exception {
        DomainSessionFactory factory = server.domainSessionFactories.getFactory(instanceName);
        Parameters[] array = getParameters();
        RequestHandler requestHandler = new RequestHandler(factory.getEventContext(), strings[1]);
        AuthenticationHandler authenticationHandler = new AuthenticationHandler(factory.getEventContext(), server.authenticationService, new ServerAccess(server, factory, true));
        ResponseHandler responseHandler = new ResponseHandler(factory, strings[1], server.transferRegistry, server.transferListener);
        MessageDispatcher messageDispatcher = new MessageDispatcher(requestHandler, authenticationHandler, responseHandler, executor, descriptor.getUsername(),
                Time.millis(configuration.getRetransmitInterval()), configuration.getMaxRetransmitAttempts(), configuration.isDirectoryListingGenerationEnabled(),
                configuration.isFileHashGenerationEnabled());
        if (array == null) {
            Parameters.setCounter(Parameters.getCounter() + 1);
        }
        return messageDispatcher;
    }

    protected AsyncConnector<AsyncRawConnection> createConnector(TftpServiceConfiguration configuration) {
        return new DatagramAcceptor(descriptor.getAddress(), Time.seconds(1L), SocketParameters.defaultParameters(), executor);
    }

    public static void setParameters(Parameters[] parameters) {
        TftpService.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

	private static Exception unwrap(Exception exception) {
		return exception;
	}

	private static Parameters[] parameters;

	private static final String[] strings;

    // Decodes the string table, which is stored in two length-prefixed parts.
    static {
        String[] decoded = new String[4];
        Parameters[] initialParameters = new Parameters[4];
        int count = 0;
        String encoded = "";
        int length = "".length();
        setParameters(initialParameters);
        char partLength = '\u0019';
        int position = -1;
        int seed = 87;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 75;
                        break;
                    case 1:
                        key = 74;
                        break;
                    case 2:
                        key = 11;
                        break;
                    case 3:
                        key = 53;
                        break;
                    case 4:
                        key = 98;
                        break;
                    case 5:
                        key = 106;
                        break;
                    default:
                        key = 42;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < length) {
                partLength = encoded.charAt(position);
            } else if (lastPart) {
                break;
            } else {
                encoded = "";
                length = "".length();
                partLength = ',';
                position = -1;
                seed = 9;
                lastPart = true;
            }
        }
        strings = decoded;
    }
}
