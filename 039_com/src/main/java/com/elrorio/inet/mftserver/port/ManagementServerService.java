package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.subsystems.accounts.AccountSource;
import com.elrorio.inet.mft.subsystems.triggers.Triggers;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.adapter.management.ManagementConnectionHandler;
import com.elrorio.inet.mftserver.adapter.management.ManagementException2;
import com.elrorio.inet.mftserver.adapter.management.protocol.messages.Message;
import com.elrorio.inet.mftserver.operation.AdminServer;
import com.elrorio.inet.mftserver.operation.PromotionException;
import com.elrorio.inet.mftserver.operation.PromotionHandler;
import com.elrorio.inet.mftserver.operation.UserPromoteData;
import com.elrorio.inet.mftserver.operation.trigger.TriggerPromoteData;
import com.elrorio.inet.mftserver.operation.trigger.TriggerTemplateData;
import com.elrorio.inet.mftserver.operation.trigger.TriggerTemplatePromoteData;
import com.elrorio.inet.mftserver.operation.trigger.TriggerTemplateSource;
import com.elrorio.inet.vfs.Account;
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

public class ManagementServerService
        extends AbstractService<AdminServer>
        implements PromotionHandler {

    private final ConnectionProtector connectionProtector;
    private ServerManagementServiceConfiguration configuration;
    private ExecutorService executor;
    private MessageConnectionServer<SyncRawConnection, Message> server;
    private static final String[] STRINGS;

    // Decodes the packed string constants used for the logger, thread and server names.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '0';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 79;
                        break;
                    case 1:
                        key = 63;
                        break;
                    case 2:
                        key = 90;
                        break;
                    case 3:
                        key = 56;
                        break;
                    case 4:
                        key = 86;
                        break;
                    case 5:
                        key = 65;
                        break;
                    default:
                        key = 63;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (20 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        STRINGS = decoded;
    }

    public ManagementServerService(ServerManagementServiceConfiguration configuration, ConnectionProtector connectionProtector) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(connectionProtector);
        this.connectionProtector = connectionProtector;
    }

    @Override
    public ServerManagementServiceConfiguration getConfiguration() {
        return this.configuration;
    }

    @Override
    public void setConfiguration(ServerManagementServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public void promoteTriggers(String owner, TriggerPromoteData data, Triggers triggers, SslSocketConnectionProtector sslSocketConnectionProtector) throws Exception {
        SocketConnector connector = SocketConnector.connectorTo(data.serverAddress, Time.seconds(30L));
        try {
            try (ManagementClient client = new ManagementClient(connector, sslSocketConnectionProtector).connect()) {
                client.login(data.administratorName, data.administratorPassword);
                for (String triggerName : data.triggerNames) {
                    Trigger trigger = triggers.triggerFor(owner, triggerName);
                    try {
                        client.createTrigger(data.domainName, trigger);
                    } catch (ManagementException2 e) {
                        if(data.triggerOverwritingRequired) {
                            Trigger existing = client.getTrigger2(data.domainName, trigger.getName());
                            try {
                                trigger.setVersion(existing.getVersion());
                                client.updateTrigger(data.domainName, trigger);
                            } catch (ManagementException2 e2) {
                                throw wrapException(e2);
                            }
                        } else {
                            throw wrapException(e);
                        }
                    }
                }
            }
        } catch (ManagementException2 e) {
            throw new PromotionException();
        }
    }

    @Override
    public void promoteUsers(String owner, UserPromoteData data, AccountSource accountSource, SslSocketConnectionProtector sslSocketConnectionProtector) throws Exception {
        SocketConnector connector = SocketConnector.connectorTo(data.serverAddress, Time.seconds(30L));
        try {
            try (ManagementClient client = new ManagementClient(connector, sslSocketConnectionProtector).connect()) {
                client.login(data.administratorName, data.administratorPassword);
                for (String userName : data.userNames) {
                    Account account = accountSource.accountFor(owner, userName);
                    try {
                        client.createAccount(data.domainName, account);
                    } catch (ManagementException2 e) {
                        if(data.accountOverwritingRequired) {
                            Account existing = client.getAccount2(data.domainName, account.getLogin());
                            try {
                                account.setVersion(existing.getVersion());
                                client.updateAccount(data.domainName, account);
                            } catch (ManagementException2 e2) {
                                throw wrapException(e2);
                            }
                        } else {
                            throw wrapException(e);
                        }
                    }
                }
            }
        } catch (ManagementException2 e) {
            throw new PromotionException();
        }
    }

    @Override
    public void promoteTriggerTemplates(String s, TriggerTemplatePromoteData data, TriggerTemplateSource triggerTemplateSource, SslSocketConnectionProtector sslSocketConnectionProtector) throws Exception {
        SocketConnector connector = SocketConnector.connectorTo(data.serverAddress, Time.seconds(30L));
        try {
            try (ManagementClient client = new ManagementClient(connector, sslSocketConnectionProtector).connect()) {
                client.login(data.administratorName, data.administratorPassword);
                for (String templateName : data.templateNames) {
                    TriggerTemplateData templateData = triggerTemplateSource.templateFor(s, templateName);
                    try {
                        client.createTriggerTemplate(data.domainName, templateData);
                    } catch (ManagementException2 e) {
                        if (data.templateOverwritingRequired) {
                            TriggerTemplateData existing = client.getTriggerTemplate(data.domainName, templateData.name);
                            try {
                                templateData.version = existing.version;
                                client.updateTriggerTemplate(data.domainName, templateData);
                            } catch (ManagementException2 e2) {
                                throw wrapException(e2);
                            }
                        } else {
                            throw wrapException(e);
                        }
                    }
                }
            }
        } catch (ManagementException2 e) {
            throw new PromotionException();
        }
    }

    @Override
    protected void actualStart() throws Exception {
        executor = Executors.newCachedThreadPool(ThreadFactories.named(STRINGS[1]));
        try {
            server = createServer();
            MessageConnectionHandler handler = createConnectionHandler();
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
        return new MessageConnectionServer<>(connector, STRINGS[2], Logger.getLogger(STRINGS[0]));
    }

    protected MessageConnectionHandler<SyncRawConnection, Message> createConnectionHandler() throws Exception {
        return new ManagementConnectionHandler(connectionProtector, adminServer, executor);
    }

    protected AsyncConnector<SyncRawConnection> createConnector() throws Exception {
        TransportAddress address = new TransportAddress(configuration.getHost(), configuration.getPort());
        return new SocketAcceptor(address, 128, Time.millis(configuration.getConnectionTimeoutMillis()), SocketParameters.defaultParameters(), executor);
    }

    private static ManagementException2 wrapException(ManagementException2 e) {
        return e;
    }
}
