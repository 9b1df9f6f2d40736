package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.subsystems.triggers.Triggers;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.adapter.management.ManagementMessageHandler;
import com.elrorio.inet.mftserver.adapter.management.ServerErrorException;
import com.elrorio.inet.mftserver.adapter.management.protocol.messages.Message;
import com.elrorio.inet.mftserver.operation.CancelException;
import com.elrorio.inet.mftserver.operation.ServerManagementService;
import com.elrorio.inet.mftserver.operation.ServiceRegistry;
import com.elrorio.inet.mftserver.operation.TriggerPromoteData;
import com.elrorio.util.Parameters;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.Time;
import com.elrorio.util.net.MessageConnectionHandler;
import com.elrorio.util.net.MessageConnectionServer;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.SocketAcceptor;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SocketParameters;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.service.AbstractService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

public class ManagementAdapterService extends AbstractService<ServiceRegistry> implements ServerManagementService {

    private final ConnectionProtector connectionProtector;

    private ServerManagementServiceConfiguration configuration;

    private MessageConnectionServer<SyncRawConnection, Message> server;
    private ExecutorService executor;

    private static final String[] strings;

    public ManagementAdapterService(ServerManagementServiceConfiguration configuration, ConnectionProtector connectionProtector) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertNotNull(connectionProtector);
        this.connectionProtector = connectionProtector;
    }

    @Override
    public ServerManagementServiceConfiguration getServerManagementConfiguration() {
        return configuration;
    }

    @Override
    public void setServerManagementConfiguration(ServerManagementServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public void promoteTriggers(
            String serverId,
            TriggerPromoteData data,
            Triggers triggers,
            SslSocketConnectionProtector protector) throws Exception {
        SocketConnector connector = SocketConnector.connectorTo(data.serverAddress, Time.seconds(30L));
        try (ManagementClient client = new ManagementClient(connector, protector).connect()) {
            client.login(data.administratorName, data.administratorPassword);
            for (String name : data.triggerNames) {
                Trigger trigger = triggers.triggerFor(serverId, name);
                try {
                    client.createTrigger(data.domainName, trigger);
                } catch (ServerErrorException e) {
                    if (data.triggerOverwritingRequired) {
                        Trigger serverTrigger = client.getTrigger(data.domainName, trigger.getName());
                        trigger.setVersion(serverTrigger.getVersion());
                        client.updateTrigger(data.domainName, trigger);
                    } else {
                        throw e;
                    }
                }
            }
        } catch (ServerErrorException e) {
            throw new CancelException();
        }
    }

    @Override
    protected void actualStart() throws Exception {
        executor = Executors.newCachedThreadPool(ThreadFactories.daemon(strings[0]));
        try {
            server = createServer();
            MessageConnectionHandler handler = createHandler();
            server.start(handler);
        } catch (Exception e) {
            executor.shutdownNow();
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        server.dispose();
        executor.shutdownNow();
    }

    protected MessageConnectionServer<SyncRawConnection, Message> createServer() throws Exception {
        AsyncConnector acceptor = createConnector();
        return new MessageConnectionServer<SyncRawConnection, Message>(acceptor, strings[1],
                Logger.getLogger(strings[2]));
    }

    protected MessageConnectionHandler<SyncRawConnection, Message> createHandler() throws Exception {
        return new ManagementMessageHandler(connectionProtector, serviceRegistry, executor);
    }

    protected AsyncConnector<SyncRawConnection> createConnector() throws Exception {
        TransportAddress address = new TransportAddress(configuration.getHost(), configuration.getPort());
        return new SocketAcceptor(address, 5,
                Time.millis(configuration.getConnectionTimeoutMillis()),
                SocketParameters.defaultParameters(), executor);
    }

    // decodes the obfuscated string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u001f';
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 44;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 89;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (125 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(position);
        }
        strings = decoded;
    }

}
