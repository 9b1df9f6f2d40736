package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.AsyncSslProtector;
import com.elrorio.inet.CertificateEvent;
import com.elrorio.inet.DatagramConnection;
import com.elrorio.inet.DiffieHellmanExchange;
import com.elrorio.inet.KeyExchange2;
import com.elrorio.inet.Message2;
import com.elrorio.inet.Protector;
import com.elrorio.inet.SocketAdapter;
import com.elrorio.inet.VfsServerProtocol;
import com.elrorio.inet.filetransfer.AftpServiceConfiguration;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.filetransfer.ConfigurationRequest;
import com.elrorio.inet.filetransfer.KeyPairRequest;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractDomainServiceManager;
import com.elrorio.inet.mft.subsystems.AuditLogService;
import com.elrorio.inet.mft.subsystems.DlpRuleService;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.vfs.AuthenticationService2;
import com.elrorio.inet.vfs.ConnectionManager;
import com.elrorio.inet.vfs.VirtualFileStore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.net.AsyncConnector;
import com.elrorio.util.net.AsyncMessageConnectionImpl;
import com.elrorio.util.net.ServerProtocol;
import com.elrorio.util.net.ServerService;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.socket.SocketAcceptor;
import com.elrorio.util.net.ssl.SSLContextTools;
import com.elrorio.util.service.Service;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.SSLContext;

public class AftpServiceFactory extends AbstractDomainServiceManager {
    private static final String rootPath = xorDecode(toXorChars(""));
    private static final String serviceName = xorDecode(toXorChars(""));
    private final ExecutorService executor;
    private final DlpRuleService fileSystem;
    private final SearchingService searchContext;
    private static final KeyExchange2 connectionFactory = new DiffieHellmanExchange();
    public static boolean enabled;
    private static final String[] strings = new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    public AftpServiceFactory(String provider, SubsystemContext subsystemContext, AftpServiceConfiguration serviceConfiguration, ExecutorService executor, DlpRuleService fileSystem, SearchingService searchContext) {
        super(strings[0], provider, subsystemContext, serviceConfiguration);
        boolean wasEnabled = enabled;

        Assert.notNull(executor);
        this.executor = executor;

        Assert.notNull(fileSystem);
        this.fileSystem = fileSystem;

        Assert.notNull(searchContext);
        this.searchContext = searchContext;

        if (AbstractEvent.counter != 0) {
            enabled = !wasEnabled;
        }
    }

    @Override
    public synchronized void handle(ConfigurationRequest configurationRequest, EventContext invocationContext) throws Request.RequestException {
        Configuration configuration = configurationRequest.getConfiguration();
        if (AftpServiceConfiguration.class != configuration.getClass()) {
            return;
        }

        EventContext context = configurationRequest.getContext();
        AftpServiceConfiguration aftpServiceConfiguration = (AftpServiceConfiguration) configuration;

        try {
            saveConfiguration(context.getName(), aftpServiceConfiguration);
            configurations.put(context.getName(), aftpServiceConfiguration);
            reinitialize(context);
        } catch (Exception e) {
            throw new Request.RequestException(configurationRequest, e);
        }
    }

    @Override
    protected boolean isAllowed(ServiceDescriptor serviceConfiguration) {
        return AftpServiceDescriptor.class == serviceConfiguration.getClass();
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, EventContext context) throws Exception {
        boolean flag = enabled;
        AftpServiceDescriptor aftpServiceDescriptor = (AftpServiceDescriptor) descriptor;
        AftpServiceConfiguration aftpserviceconfiguration = (AftpServiceConfiguration) getConfiguration(context.getName());
        ServerService<Message2> serverService = createServerService(aftpServiceDescriptor, aftpserviceconfiguration);
        ServerProtocol<Message2> serverProtocol = createProtocol(aftpServiceDescriptor, aftpserviceconfiguration, context);
        AftpService aftpService = new AftpService(name, serverService, serverProtocol);
        if (flag) {
            int current = AbstractEvent.counter;
            int next = current + 1;
            AbstractEvent.counter = next;
        }

        return aftpService;
    }

    private ServerService<Message2> createServerService(AftpServiceDescriptor descriptor, AftpServiceConfiguration configuration) {
        AsyncConnector<SyncRawConnection> Connector = createConnector(descriptor, configuration);
        return new ServerService(Connector, serviceName);
    }

    private AsyncConnector<SyncRawConnection> createConnector(AftpServiceDescriptor descriptor, AftpServiceConfiguration configuration) {
        return new SocketAcceptor(descriptor.getAddress(), 5, (int) configuration.getTimeoutMillis(), null, null, executor);
    }

    private ConnectionManager logNoDescriptors(EventContext context) {
        return new ServiceRequestBinder(context, rootPath);
    }

    private ServerProtocol<Message2> createProtocol(AftpServiceDescriptor descriptor, AftpServiceConfiguration aftpserviceconfiguration, EventContext eventcontext) throws Exception {
        ConnectionManager connectionmanager = logNoDescriptors(eventcontext);
        AuthenticationService2 authenticationservice2 = createSessionStorage(eventcontext);
        VirtualFileStore virtualfilestore = createDatabase(eventcontext);
        Protector<AsyncMessageConnectionImpl<Message2>> messageConnector = createMessageConnector(descriptor, aftpserviceconfiguration, eventcontext);
        SocketAdapter udpSocketAdapter = DatagramConnection.create(aftpserviceconfiguration.getMaxLossListSize());
        return new VfsServerProtocol(messageConnector, connectionmanager, authenticationservice2, connectionFactory, virtualfilestore, udpSocketAdapter, descriptor.isProtectionRequired(), executor);
    }

    private Protector<AsyncMessageConnectionImpl<Message2>> createMessageConnector(AftpServiceDescriptor descriptor, AftpServiceConfiguration aftpserviceconfiguration, EventContext eventcontext) throws Exception {
        KeyPairRequest keypairrequest = ((EventContext)context).post(new KeyPairRequest(descriptor.getKeyAlias()));
        CertificateEvent certificateevent = (new CertificateEvent(context)).fire();
        SSLContext sslcontext = SSLContextTools.createContext(strings[1], keypairrequest.getPrivateKey(), keypairrequest.getCertificates(), certificateevent.getCertificates(), SSLContextTools.DEFAULT_PARAMETERS, !aftpserviceconfiguration.isNeedClientAuth());
        return new AsyncSslProtector(sslcontext, aftpserviceconfiguration.getCipherSuites(), aftpserviceconfiguration.getEnabledProtocols(), aftpserviceconfiguration.isNeedClientAuth(), aftpserviceconfiguration.isNeedClientAuth());
    }

    private AuthenticationService2 createSessionStorage(EventContext context) {
        return new AuthenticationHandler(context, new AuditLogService(context, true));
    }

    private VirtualFileStore createDatabase(EventContext context) {
        return new EventedFileSystem(context, rootPath, fileSystem, searchContext);
    }

    private void reinitialize(EventContext context) throws Exception {
        boolean flag = enabled;
        Map<ServiceDescriptor, Service<EventContext>> descriptorServiceMap = services.get(context.getName());
        if (descriptorServiceMap != null) {
            Iterator<Map.Entry<ServiceDescriptor, Service<EventContext>>> iterator = descriptorServiceMap.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<ServiceDescriptor, Service<EventContext>> descriptorServiceEntry = iterator.next();
                AftpServiceDescriptor aftpServiceDescriptor = (AftpServiceDescriptor) descriptorServiceEntry.getKey();
                descriptorServiceEntry.getValue().dispose();
                descriptorServiceEntry.setValue(createService(aftpServiceDescriptor, context));
                if (flag) {
                    break;
                }
            }
        }

    }

    // Decodes an obfuscated string constant.
    private static char[] toXorChars(String string) {
        char[] stringCharsArray = string.toCharArray();
        if (stringCharsArray.length < 2) {
            stringCharsArray[0] ^= 29;
        }

        return stringCharsArray;
    }

    private static String xorDecode(char[] string) {
        char[] stringCharsArray = string;
        char[] stringCharsArray2 = string;
        int length = stringCharsArray.length;

        for (int i = 0; length > i; ++i) {
            char[] chars = stringCharsArray2;
            int index = i;
            char current = stringCharsArray2[i];
            char key;
            switch (i % 5) {
                case 0:
                    key = '}';
                    break;
                case 1:
                    key = 'P';
                    break;
                case 2:
                    key = '\u000b';
                    break;
                case 3:
                    key = '\u001a';
                    break;
                default:
                    key = '\u001d';
            }

            chars[index] = (char) (current ^ key);
        }

        return (new String(stringCharsArray)).intern();
    }
}
