package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.subsystems.triggers.Triggers;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.adapter.management.ManagementConnectionHandler;
import com.elrorio.inet.mftserver.adapter.management.ManagementException;
import com.elrorio.inet.mftserver.adapter.management.protocol.messages.Message;
import com.elrorio.inet.mftserver.operation.AdministratorService;
import com.elrorio.inet.mftserver.operation.ServerManagementService;
import com.elrorio.inet.mftserver.operation.TriggerPromoteData;
import com.elrorio.inet.mftserver.operation.TriggerPromotionException;
import com.elrorio.util.BaseThreadFactory;
import com.elrorio.util.Parameters;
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

/**
 * Server management service.
 */
public class ManagementServer extends AbstractService<AdministratorService> implements ServerManagementService {

    private final ConnectionProtector protector;

    private ServerManagementServiceConfiguration configuration;

    private ExecutorService executor;

    private MessageConnectionServer<SyncRawConnection, Message> server;

    public ManagementServer(ServerManagementServiceConfiguration configuration, ConnectionProtector protector) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(protector);
        this.protector = protector;
    }

    /**
     * @return management service configuration
     */
    @Override
    public ServerManagementServiceConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Replaces management service configuration.
     *
     * @param configuration configuration to set
     */
    @Override
    public void setConfiguration(ServerManagementServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    /**
     * Promotes specified triggers to the other "remote" server
     * If operation fails - some triggers may be updated nevertheless
     *
     * @param domainName          domain
     * @param promoteData         data used to connect to the remote server
     * @param triggers            trigger service
     * @param sslSocketProtector  ssl socket protector
     * @throws Exception in case of any errors
     */
    @Override
    public void promoteTriggers(String domainName, TriggerPromoteData promoteData, Triggers triggers, SslSocketConnectionProtector sslSocketProtector) throws Exception {
        SocketConnector connector = SocketConnector.connectorTo(promoteData.serverAddress, Time.seconds(30L));
        try (ManagementClient client = new ManagementClient(
                connector,
                sslSocketProtector
        ).connect()) {
            client.login(promoteData.administratorName, promoteData.administratorPassword);

            for (String triggerName : promoteData.triggerNames) {
                Trigger trigger = triggers.triggerFor(domainName, triggerName);
                try {
                    client.addTrigger(promoteData.domainName, trigger);
                } catch (ManagementException exception) {
                    if (!promoteData.triggerOverwritingRequired) {
                        throw exception;
                    }

                    trigger.setVersion(
                            client.getTrigger(promoteData.domainName, trigger.getName()
                            ).getVersion());
                    client.updateTrigger(promoteData.domainName, trigger);
                }
            }
        } catch (ManagementException exception) {
            throw new TriggerPromotionException();
        }
    }

    @Override
    protected void actualStart() throws Exception {
        executor = Executors.newCachedThreadPool(
                BaseThreadFactory.create(messages[1]));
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
        AsyncConnector connector = createConnector();
        return new MessageConnectionServer<>(
                connector,
                messages[0],
                Logger.getLogger(messages[2]));
    }

    protected MessageConnectionHandler<SyncRawConnection, Message> createHandler() throws Exception {
        return new ManagementConnectionHandler(protector, service, executor);
    }

    protected AsyncConnector<SyncRawConnection> createConnector() throws Exception {
        TransportAddress address = new TransportAddress(configuration.getHost(), configuration.getPort());
        return new SocketAcceptor(
                address, 5,
                Time.millis(configuration.getConnectionTimeoutMillis()),
                SocketParameters.defaultParameters(), executor);
    }

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 10;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] ^= 3 ^ ((index % 7 == 0) ? 34 : ((index % 7 == 1) ? 86 :
                        ((index % 7 == 2) ? 51 : ((index % 7 == 3) ? 108 : ((index % 7 == 4) ? 13 :
                                ((index % 7 == 5) ? 90 : 46))))));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packedLength) {
                break;
            }
            // each following chunk is prefixed by its length
            chunkLength = packed.charAt(position);
        }
        messages = decoded;
    }

    private final static String[] messages;
}
