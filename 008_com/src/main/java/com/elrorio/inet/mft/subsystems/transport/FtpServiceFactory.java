package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ftp.DataConnectionHandler;
import com.elrorio.inet.ftp.DirectoryCommandHandler;
import com.elrorio.inet.ftp.FileCommandHandler;
import com.elrorio.inet.ftp.InfoCommandHandler;
import com.elrorio.inet.ftp.ListingCommandHandler;
import com.elrorio.inet.ftp.TransferCommandHandler;
import com.elrorio.inet.ftp.tls.AuthTlsHandler;
import com.elrorio.inet.ftp.tls.CommandHandler;
import com.elrorio.inet.ftp.tls.TlsControlHandler;
import com.elrorio.inet.ftp.tls.TlsUserHandler;
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.filetransfer.ConfigurationRequest;
import com.elrorio.inet.filetransfer.KeyPairRequest;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractDomainServiceManager;
import com.elrorio.inet.mft.subsystems.AuditLogService;
import com.elrorio.inet.mft.subsystems.DlpRuleService;
import com.elrorio.inet.mft.subsystems.PasswordChangeHandler;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.vfs.AuthenticationService2;
import com.elrorio.inet.vfs.VirtualFileStore;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class FtpServiceFactory extends AbstractDomainServiceManager {
    private static final Locale[] locales = new Locale[] { Locale.ENGLISH };
    private final DlpRuleService fileSystem;
    private final SearchingService searchContext;
    private static final String[] strings = new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
    public static int counter;

    public FtpServiceFactory(String provider, SubsystemContext subsystemContext, Configuration configuration, DlpRuleService fileSystem, SearchingService searchContext) {
        super(strings[0], provider, subsystemContext, configuration);

        Assert.notNull(fileSystem);
        this.fileSystem = fileSystem;

        Assert.notNull(searchContext);
        this.searchContext = searchContext;
    }

    @Override
    public synchronized void handle(ConfigurationRequest configurationRequest, EventContext invocationContext) throws Request.RequestException {
        Configuration configuration = configurationRequest.getConfiguration();
        if (FtpConfiguration.class != configuration.getClass()) {
            return;
        }

        EventContext context = configurationRequest.getContext();
        FtpConfiguration aftpServiceConfiguration = (FtpConfiguration) configuration;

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
        return FtpServiceDescriptor.class == serviceConfiguration.getClass();
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, EventContext context) throws Exception {
        int flag = counter;
        FtpServiceDescriptor ftpDescriptor = (FtpServiceDescriptor) descriptor;
        FtpConfiguration ftpConfiguration = (FtpConfiguration) getConfiguration(context.getName());
        VirtualFileStore eventedFfileSystem = new EventedFileSystem(context, strings[1], fileSystem, searchContext);
        AuditLogService auditSystem = new AuditLogService(context, true);
        AuthenticationHandler authenticationService = new AuthenticationHandler(context, auditSystem);
        CommandHandler commandHandler = createFtpServer(ftpDescriptor, ftpConfiguration, authenticationService, eventedFfileSystem);
        CommonEventContext commonContext = new CommonEventContext();
        bindServices(ftpConfiguration, commonContext, eventedFfileSystem, commandHandler);
        PassiveTransportService ftpService = new PassiveTransportService(ftpDescriptor.getHost(), ftpDescriptor.getPort(), new ServiceRequestBinder(context, strings[1]), authenticationService, new UserEventBridge(context), new EventRelay(context), new PasswordChangeHandler(context), commandHandler, commonContext);
        if (flag != 0) {
            int current = AbstractEvent.counter;
            int next = current + 1;
            AbstractEvent.counter = next;
        }

        return ftpService;
    }

    private CommandHandler createFtpServer(FtpServiceDescriptor descriptor, FtpConfiguration configuration, AuthenticationService2 authenticationService, VirtualFileStore eventedFfileSystem) throws Exception {
        String tlsKeyAlias = descriptor.getKeyAlias();
        KeyPairRequest keyPairRequest = StringTools.isValidString(tlsKeyAlias) ? ((EventContext)context).post(new KeyPairRequest(tlsKeyAlias)) : null;
        TransferEventHandler transferEventHandler = new TransferEventHandler(configuration, locales, keyPairRequest != null ? keyPairRequest.getPrivateKey() : null, keyPairRequest != null ? keyPairRequest.getCertificates() : null, null);
        String type = descriptor.getType();
        return (CommandHandler)(strings[4].equalsIgnoreCase(type) ? new CommandHandler(authenticationService, eventedFfileSystem, transferEventHandler) : (strings[2].equalsIgnoreCase(type) ? new TlsControlHandler(authenticationService, eventedFfileSystem, transferEventHandler) : (strings[3].equalsIgnoreCase(type) ? new AuthTlsHandler(authenticationService, eventedFfileSystem, transferEventHandler) : (strings[5].equalsIgnoreCase(type) ? new TlsUserHandler(authenticationService, eventedFfileSystem, transferEventHandler) : new CommandHandler(authenticationService, eventedFfileSystem, transferEventHandler)))));
    }

    private void bindServices(FtpConfiguration ftpConfiguration, EventContext commonContext, VirtualFileStore eventedFileSystem, CommandHandler commandHandler) {
        commonContext.bind(SourceEvent.class, commandHandler);
        commonContext.bind(SourceEvent.class, createDataChannel(ftpConfiguration, eventedFileSystem));
        commonContext.bind(SourceEvent.class, new DirectoryCommandHandler(eventedFileSystem));
        commonContext.bind(SourceEvent.class, new FileCommandHandler(eventedFileSystem));
        commonContext.bind(SourceEvent.class, new TransferCommandHandler(eventedFileSystem));
        commonContext.bind(SourceEvent.class, new ListingCommandHandler(eventedFileSystem));
        commonContext.bind(SourceEvent.class, new InfoCommandHandler(eventedFileSystem));
    }

    private DataConnectionHandler createDataChannel(FtpConfiguration ftpConfiguration, VirtualFileStore eventedFileSystem) {
        return new DataConnectionHandler(eventedFileSystem, ftpConfiguration.getRedirectionIp(), ftpConfiguration.getPortRange(), ftpConfiguration.getDataConnectionTimeout(), ftpConfiguration.getReceiveBufferSize(), ftpConfiguration.getSendBufferSize());
    }

    private void reinitialize(EventContext context) throws Exception {
        int flag = counter;
        Map<ServiceDescriptor, Service<EventContext>> descriptorServiceMap = services.get(context.getName());
        if (descriptorServiceMap != null) {
            Iterator<Map.Entry<ServiceDescriptor, Service<EventContext>>> iterator = descriptorServiceMap.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<ServiceDescriptor, Service<EventContext>> descriptorServiceEntry = iterator.next();
                FtpServiceDescriptor ftpServiceDescriptor = (FtpServiceDescriptor) descriptorServiceEntry.getKey();
                descriptorServiceEntry.getValue().dispose();
                descriptorServiceEntry.setValue(createService(ftpServiceDescriptor, context));
                if (flag != 0) {
                    break;
                }
            }
        }

    }

    // Decodes an obfuscated string constant.
    private static char[] toXorChars(String string) {
        char[] stringCharsArray = string.toCharArray();
        if (stringCharsArray.length < 2) {
            stringCharsArray[0] ^= 125;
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
                    key = '\u0010';
                    break;
                case 1:
                    key = 'W';
                    break;
                case 2:
                    key = 'C';
                    break;
                case 3:
                    key = 'E';
                    break;
                default:
                    key = '}';
            }

            chars[index] = (char) (current ^ key);
        }

        return (new String(stringCharsArray)).intern();
    }
}
