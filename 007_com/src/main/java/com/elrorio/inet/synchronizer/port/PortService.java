package com.elrorio.inet.synchronizer.port;

import com.elrorio.inet.synchronizer.adapter.MessageHandler;
import com.elrorio.inet.synchronizer.adapter.Message;
import com.elrorio.inet.synchronizer.operation.agent.AgentConfiguration;
import com.elrorio.inet.synchronizer.operation.Operation;
import com.elrorio.inet.synchronizer.operation.ConfigurableOperation;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.NamedThreadFactory;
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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocketFactory;

public class PortService extends AbstractService<Operation> implements ConfigurableOperation {

    private final static Time timeout;

    private final Logger logger;
    private final AtomicBoolean reconnecting;

    private AgentConfiguration configuration;
    private ExecutorService executor;
    private ExecutorService workerExecutor;
    private MessageConnectionServer<SyncRawConnection, Message> server;
    private MessageConnectionHandler<SyncRawConnection, Message> handler;
    private static int guardValue;
    private static final String[] strings;

    // unpacks the text constants used by this service
    static {
        String[] parts = new String[4];
        int count = 0;
        setGuardValue(120);
        String packed = "";
        int packedLength = ""
                .length();
        int chunkLength = '\u0016';
        int position = -1;
        int key = 95;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 67;
                        break;
                    case 1:
                        mask = 15;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 6;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 65;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            parts[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0017';
            position = -1;
            key = 65;
            lastBlock = true;
        }
        strings = parts;
        timeout = Time.seconds(60L);
    }

    public PortService(AgentConfiguration configuration) {
        int code = guardCode();
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        reconnecting = new AtomicBoolean(false);
        logger = Logger.getLogger(strings[1]);
        if (!Parameters.isCheckEnabled()) {
            code++;
            setGuardValue(code);
        }
    }

    @Override
    public void setConfiguration(AgentConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    @Override
    protected void actualStart() throws Exception {
        int code = guardCode();
        executor = Executors.newSingleThreadExecutor(NamedThreadFactory.userFactory(strings[2]));
        try {
            server = createServer();
            handler = createHandler();
            server.start(handler);
        } catch (Exception e) {
            executor.shutdownNow();
            throw e;
        }
        if (code != 0) {
            Parameters.setFlag(!Parameters.isCheckEnabled());
        }
    }

    @Override
    protected void actualStop() {
        server.dispose();
        executor.shutdownNow();
    }

    final void restart() {
        if (isStarted() && !reconnecting.getAndSet(true)) {
            server.stop();
            configuration.connectionAttemptInterval.sleepSafe();
            try {
                server.start(handler);
            } catch (ServiceException ex) {
                logFailure(strings[0], ex);
            } finally {
                reconnecting.set(false);
            }
        }
    }

    private MessageConnectionServer<SyncRawConnection, Message> createServer() {
        AsyncConnector connector = createConnector();
        return new MessageConnectionServer<SyncRawConnection, Message>(connector, strings[3], logger);
    }

    private MessageConnectionHandler<SyncRawConnection, Message> createHandler() throws Exception {
        ConnectionProtector serverProtector = createProtector();
        return new MessageHandler(serverProtector, executor, messageCodec,
                new ConnectionEventListener(this));
    }

    private AsyncConnector<SyncRawConnection> createConnector() {
        return new SocketAsyncConnector(
                new SocketConnector(configuration.connectionDescriptor,
                        new SocketParameters(true, null, null, null, true, null, null,
                                timeout)),
                executor);
    }

    private ConnectionProtector createProtector() throws Exception {
        SSLSocketFactory factory = SslContextFactory.defaultContext(false).getSocketFactory();
        return new SslSocketConnectionProtector(factory,
                null, null,
                ClientAuthenticationNecessity.NOT_REQUIRED,
                true, false, null);
    }

    private void logFailure(String action, Throwable exception) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, action, exception);
        }
    }

    public static void setGuardValue(int value) {
        guardValue = value;
    }

    public static int getGuardValue() {
        return guardValue;
    }

    public static int guardCode() {
        if (getGuardValue() == 0) {
            return 17;
        }
        return 0;
    }

}
