package com.elrorio.inet.synchronizer.port;

import com.elrorio.inet.mftserver.operation.DescriptorSelector;
import com.elrorio.inet.gateway.adapter.AgentMessage;
import com.elrorio.inet.synchronizer.adapter.ProtectedConnectionHandler;
import com.elrorio.inet.synchronizer.operation.AgentRunner;
import com.elrorio.inet.synchronizer.operation.SyncServerContract;
import com.elrorio.inet.synchronizer.operation.agent.AgentConfiguration;
import com.elrorio.util.Parameters;
import com.elrorio.util.WorkerThreadFactories;
import com.elrorio.util.Time;
import com.elrorio.util.net.MessageConnectionHandler;
import com.elrorio.util.net.MessageConnectionServer;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketAsyncConnector;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SocketParameters;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.service.ServiceException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class AgentPortService extends AbstractService<SyncServerContract> implements AgentRunner {

    private static final String[] messages;
    private static final Time timeout;
    private static String configValue;
    private final Logger logger;
    private final AtomicBoolean restarting;
    private final AtomicReference<AgentConfiguration> configuration;
    private final int port;
    private final AtomicReference<DescriptorSelector> serverRef;
    private ExecutorService executor;
    private ExecutorService workerExecutor;
    private MessageConnectionServer<SyncRawConnection, AgentMessage> server;
    private MessageConnectionHandler<SyncRawConnection, AgentMessage> handler;

    // Decodes two blobs of length-prefixed segments, each blob with its own key.
    static {
        String[] decoded = new String[5];
        int count = 0;
        setConfigValue("");
        String blob = "";
        int blobLength = "".length();
        char segmentLength = '$';
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(blob.substring(position, position + segmentLength), 2);
            if ((position += segmentLength) >= blobLength) {
                break;
            }
            segmentLength = blob.charAt(position);
        }
        blob = "";
        blobLength = "".length();
        segmentLength = '\u0016';
        position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(blob.substring(position, position + segmentLength), 41);
            if ((position += segmentLength) >= blobLength) {
                break;
            }
            segmentLength = blob.charAt(position);
        }
        messages = decoded;
        timeout = Time.seconds(60L);
    }

    public AgentPortService(AgentConfiguration configuration, int port) {
        String configValue;
        Parameters.assertNotNull(configuration);
        this.configuration = new AtomicReference<AgentConfiguration>(configuration);
        configValue = AgentPortService.getConfigValue();
        String[] stringArray = messages;
        Parameters.assertGreater(port, 0L, stringArray[4]);
        this.port = port;
        this.serverRef = new AtomicReference<DescriptorSelector>(new DescriptorSelector(configuration.connectionDescriptors, this.port));
        this.restarting = new AtomicBoolean(false);
        this.logger = Logger.getLogger(stringArray[1]);
        if (configValue == null) {
            Parameters.setMarkers(new String[1]);
        }
    }

    @Override
    public void setConfiguration(AgentConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration.set(configuration);
        this.serverRef.set(new DescriptorSelector(configuration.connectionDescriptors, this.port));
    }

    @Override
    protected void actualStart() throws Exception {
        AgentPortService.getConfigValue();
        this.executor = Executors.newSingleThreadExecutor(WorkerThreadFactories.named(messages[0]));
        try {
            this.server = this.createServer();
            this.handler = this.createHandler();
            this.server.start(this.handler);
        } catch (Exception e) {
            this.executor.shutdownNow();
            throw e;
        }
        try {
            if (Parameters.getMarkers() != null) {
                AgentPortService.setConfigValue("");
            }
            return;
        } catch (Exception exception) {
            throw AgentPortService.toException(exception);
        }
    }

    @Override
    protected void actualStop() {
        this.server.dispose();
        this.executor.shutdownNow();
    }

    final void restart() {
        if (this.isStarted()) {
            if (this.restarting.getAndSet(true)) {
                return;
            }
            this.server.dispose();
            this.serverRef.get().next();
            this.server = this.createServer();
            this.configuration.get().connectionAttemptInterval.sleepSafe();
            try {
                this.server.start(this.handler);
            } catch (ServiceException ex) {
                this.logWarning(messages[3], ex);
            } finally {
                this.restarting.set(false);
            }
        }
    }

    private MessageConnectionServer<SyncRawConnection, AgentMessage> createServer() {
        AsyncConnector<SyncRawConnection> connector = this.createConnector();
        return new MessageConnectionServer<SyncRawConnection, AgentMessage>(connector, messages[2], this.logger);
    }

    private MessageConnectionHandler<SyncRawConnection, AgentMessage> createHandler() throws Exception {
        ConnectionProtector protector = this.createProtector();
        AddressFamilyResolver addressFamilyResolver = new AddressFamilyResolver(this, null);
        return new ProtectedConnectionHandler(protector, this.executor, this.workerExecutor, addressFamilyResolver);
    }

    private AsyncConnector<SyncRawConnection> createConnector() {
        SocketParameters parameters = new SocketParameters(true, null, null, null, true, null, null, timeout);
        return new SocketAsyncConnector(new SocketConnector(this.serverRef.get().current(), parameters), this.executor);
    }

    private ConnectionProtector createProtector() throws Exception {
        SSLContext context = SslContextFactory.defaultContext(false);
        SSLSocketFactory factory = context.getSocketFactory();
        return new SslSocketConnectionProtector(factory, null, null, ClientAuthenticationNecessity.NOT_REQUIRED, true, false, null);
    }

    private void logWarning(String message, Throwable t) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, message, t);
        }
    }

    public static void setConfigValue(String l1) {
        configValue = l1;
    }

    public static String getConfigValue() {
        return configValue;
    }

    private static Exception toException(Exception exception) {
        return exception;
    }

    private static String decode(String segment, int blobKey) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 75;
                    break;
                case 4:
                    key = 38;
                    break;
                case 5:
                    key = 51;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (blobKey ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
