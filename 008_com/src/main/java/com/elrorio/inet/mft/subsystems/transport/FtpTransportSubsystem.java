package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ftp.AuthCommandHandler;
import com.elrorio.inet.ftp.DataConnectionHandler;
import com.elrorio.inet.ftp.FileListingHandler;
import com.elrorio.inet.ftp.FtpCommandHandler;
import com.elrorio.inet.ftp.FtpCommandProcessor;
import com.elrorio.inet.ftp.SessionEventHandler;
import com.elrorio.inet.ftp.secure.ExplicitTlsHandler;
import com.elrorio.inet.ftp.secure.FtpSessionHandler;
import com.elrorio.inet.ftp.secure.SecureUserHandler;
import com.elrorio.inet.ftp.secure.TlsSessionHandler;
import com.elrorio.inet.transfer.KeyPairRequest;
import com.elrorio.inet.filetransfer.ConfigurationRequest;
import com.elrorio.inet.managedtransfer.FlagRequest;
import com.elrorio.inet.managedtransfer.FlagRequestHandler;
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
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.vfs.Authenticator;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class FtpTransportSubsystem extends AbstractDomainServiceManager implements FlagRequestHandler {

    private static final Locale[] SUPPORTED_LOCALES = new Locale[] { Locale.ENGLISH };
    private final DlpRuleService serviceRegistry;
    private final SearchingService searchHandler;
    public static int toggle = 0;

    private final static String[] typeNames = {
            FtpTransportSubsystem.unscrambleString(FtpTransportSubsystem.unscrambleChars("")),
            FtpTransportSubsystem.unscrambleString(FtpTransportSubsystem.unscrambleChars("")),
            FtpTransportSubsystem.unscrambleString(FtpTransportSubsystem.unscrambleChars("")),
            FtpTransportSubsystem.unscrambleString(FtpTransportSubsystem.unscrambleChars("")),
            FtpTransportSubsystem.unscrambleString(FtpTransportSubsystem.unscrambleChars("")),
            FtpTransportSubsystem.unscrambleString(FtpTransportSubsystem.unscrambleChars(""))};

    public FtpTransportSubsystem(String type, SubsystemContext context, Configuration configuration, DlpRuleService serviceRegistry, SearchingService searchHandler) {
        super(typeNames[5], type, context, configuration);
        Assert.notNull(serviceRegistry);
        this.serviceRegistry = serviceRegistry;
        Assert.notNull(searchHandler);
        this.searchHandler = searchHandler;
    }

    public synchronized void handle(ConfigurationRequest request, EventContext context) throws Request.RequestException {
        Configuration descriptor = request.getConfiguration();
        if(descriptor.getClass()!= FtpConfiguration.class) return;

        EventContext requestContext = request.getContext();
        FtpConfiguration ftpConfiguration = (FtpConfiguration) descriptor;
        try {
            saveConfiguration(requestContext.getName(), ftpConfiguration);
            configurations.put(requestContext.getName(), ftpConfiguration);
            refreshServices(requestContext);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    public synchronized void handleFlagRequest(FlagRequest request, EventContext context) {
        int k = toggle;
        String alias = request.getName();
        for (Map<ServiceDescriptor, Service<EventContext>> domainMap : services.values()) {
            for (ServiceDescriptor sd : domainMap.keySet()) {
                if (alias.equals(((FtpServiceDescriptor) sd).getKeyAlias())) {
                    request.setFlag(true);
                }
                if (k != 0) break;
            }
            if (k != 0) break;
        }
    }

    @Override
    protected boolean isPermitted(ServiceDescriptor descriptor) {
        return FtpServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, EventContext serviceContext) throws Exception {
        int k = toggle;
        FtpServiceDescriptor ftpDescriptor = (FtpServiceDescriptor) descriptor;
        FtpConfiguration configuration = (FtpConfiguration) getConfiguration(serviceContext.getName());
        TransportFileSystem transportFileSystem = new TransportFileSystem(serviceContext, typeNames[4], serviceRegistry, searchHandler);
        AuditLogService fsFactory = new AuditLogService(serviceContext, true);
        UserAuthenticator userAuthenticator = new UserAuthenticator(serviceContext, fsFactory);
        FtpSessionHandler sessionHandler = createFtpClient(ftpDescriptor, configuration, userAuthenticator, transportFileSystem);
        CommonEventContext commonEventContext = new CommonEventContext();
        bindServices(configuration, commonEventContext, transportFileSystem, sessionHandler);
        TransportService service =
                new TransportService(ftpDescriptor.getHost(),
                        ftpDescriptor.getPort(),
                        new ConnectionListener(serviceContext, typeNames[4]),
                        userAuthenticator,
                        new ConnectionEventHandler(serviceContext),
                        new ProtocolReplyEventHandler(serviceContext),
                        new PasswordChangeHandler(serviceContext),
                        sessionHandler,
                        commonEventContext);
        if (k != 0) AbstractEvent.toggled = !AbstractEvent.toggled;
        return service;
    }

    @Override
    protected void attachListeners() {
        super.attachListeners();
        ((EventContext) context).attach(this, FlagRequest.class);
    }

    @Override
    protected void detachListeners() {
        ((EventContext) context).detach(this, FlagRequest.class);
        super.detachListeners();
    }

    private FtpSessionHandler createFtpClient(FtpServiceDescriptor sd, FtpConfiguration configuration, Authenticator userAuthenticator, RemoteFileSystem remoteFs) throws Exception {
        FtpSessionHandler sessionHandler;

        String keyAlias = sd.getKeyAlias();
        KeyPairRequest ker = StringTools.isValidString(keyAlias) ? ((EventContext) context).post(new KeyPairRequest(keyAlias)) : null;
        FtpSecurityConfig securityConfig = new FtpSecurityConfig(
                configuration, 
                SUPPORTED_LOCALES,
                ker != null ? ker.getPrivateKey() : null,
                ker != null ? ker.getCertificates() : null,
                null);
        String type = sd.getType();
        if (typeNames[2].equalsIgnoreCase(type)) {
            sessionHandler = new FtpSessionHandler(userAuthenticator, remoteFs, securityConfig);
        } else if (typeNames[0].equalsIgnoreCase(type)) {
            sessionHandler = new TlsSessionHandler(userAuthenticator, remoteFs, securityConfig);
        } else if (typeNames[1].equalsIgnoreCase(type)) {
            sessionHandler = new ExplicitTlsHandler(userAuthenticator, remoteFs, securityConfig);
        } else if (typeNames[3].equalsIgnoreCase(type)) {
            sessionHandler = new SecureUserHandler(userAuthenticator, remoteFs, securityConfig);
        } else {
            sessionHandler = new FtpSessionHandler(userAuthenticator, remoteFs, securityConfig);
        }
        return sessionHandler;
    }

    private void bindServices(FtpConfiguration configuration, EventContext serviceContext, RemoteFileSystem fs, FtpSessionHandler sessionHandler) {
        serviceContext.bind(SourceEvent.class, sessionHandler);
        serviceContext.bind(SourceEvent.class, createConnectionConfig(configuration, fs));
        serviceContext.bind(SourceEvent.class, new FtpCommandHandler(fs));
        serviceContext.bind(SourceEvent.class, new FtpCommandProcessor(fs));
        serviceContext.bind(SourceEvent.class, new AuthCommandHandler(fs));
        serviceContext.bind(SourceEvent.class, new SessionEventHandler(fs));
        serviceContext.bind(SourceEvent.class, new FileListingHandler(fs));
    }

    private DataConnectionHandler createConnectionConfig(FtpConfiguration configuration, RemoteFileSystem remoteFs) {
        return new DataConnectionHandler(remoteFs,
                configuration.getRedirectionIp(),
                configuration.getPortRange(),
                configuration.getDataConnectionTimeout(),
                configuration.getReceiveBufferSize(),
                configuration.getSendBufferSize());
    }

    private void refreshServices(EventContext serviceContext) throws Exception {
        int k = toggle;
        Map<ServiceDescriptor, Service<EventContext>> domainMap = services.get(serviceContext.getName());
        if(domainMap == null) return;
        for (Map.Entry<ServiceDescriptor, Service<EventContext>> entry : domainMap.entrySet()) {
            FtpServiceDescriptor descriptor = (FtpServiceDescriptor) entry.getKey();
            entry.getValue().dispose();
            entry.setValue(createService(descriptor, serviceContext));
            if (k != 0) break;
        }
    }

    // First step of decoding the obfuscated string constants.
    private static char[] unscrambleChars(final String value) {
        final char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x7F);
        }

        return chars;
    }

    // Second step: XORs each character with a key cycling over five values.
    private static String unscrambleString(final char[] chars) {
        for (int index = 0; chars.length > index; index++) {
            int key;
            switch (index % 5) {
                case 0:
                	key = 15;
                	break;
                case 1:
                	key = 99;
                	break;
                case 2:
                	key = 124;
                	break;
                case 3:
                	key = 40;
                	break;
                default:
                	key = 127;
                	break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }

        return new String(chars).intern();
    }
}
