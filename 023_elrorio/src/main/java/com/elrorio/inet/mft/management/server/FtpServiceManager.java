package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.transport.PassiveServerService;
import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import javax.net.ssl.SSLSocketFactory;

public class FtpServiceManager extends BaseSftpServer implements DefaultConfigurationHandler, ConfigurationListHandler,
        ConfigurationInitHandler, TransportRegistrationHandler, PortVerificationHandler {

    private static final Locale[] locales;
    private static final FtpConfiguration defaultConfiguration;
    private static final String[] cipherSuites;
    private static final String[] encryptedStrings = {
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
    };

    static {
        locales = new Locale[] { Locale.ENGLISH };
        cipherSuites = ((SSLSocketFactory) SSLSocketFactory.getDefault()).getSupportedCipherSuites();
        defaultConfiguration =
                new FtpConfiguration("", "", null, true, true, false, false, 300000L, 60000L, true, true,
                        cipherSuites, null, null, false);
    }

    public FtpServiceManager(EventContext context, String transport, DataFileFactory factory) {
        super(context, transport, factory);
        bindEvents();
    }

    public synchronized void handle(ServiceCreateEvent serviceCreateEvent) {
        if (!supports(serviceCreateEvent.getDescriptor()))
            return;
        try {
            checkTransportPermission(serviceCreateEvent, PassiveServerService.class);
            FtpServiceDescriptor ftpServiceDescriptor = (FtpServiceDescriptor) serviceCreateEvent.getDescriptor();
            FtpConfiguration ftpConfiguration = resolveConfiguration(serviceCreateEvent);
            FtpServiceContext keySource = FtpServiceContext.create(serviceCreateEvent.getDomain(), locales, ftpConfiguration, ftpServiceDescriptor);
            serviceCreateEvent.setService(new PassiveServerService(serviceCreateEvent.getDomain(), keySource));
        } catch (PermissionException e) {
            serviceCreateEvent.fail(new EventBus());
            return;
        } catch (Throwable throwable) {
            logger.log(Level.WARNING, encryptedStrings[3], throwable);
            serviceCreateEvent.fail(new ServiceErrorEvent(throwable));
            return;
        }
    }

    public synchronized void handle(ServiceDescriptorEvent serviceDescriptorEvent) {
        if (!isTransport(serviceDescriptorEvent.getService()))
            return;
        PassiveServerService passiveServerService = (PassiveServerService) serviceDescriptorEvent.getService();
        FtpServiceContext keySource = FtpServiceContext.createEmpty();
        passiveServerService.configure(keySource);
        serviceDescriptorEvent.setDescriptor(keySource.getDescriptor());
    }

    @Override
    public synchronized void handle(ProcessGroupEvent processGroupEvent) {
        if (!supports(processGroupEvent.getDescriptor()))
            return;
        try {
            Domain domain = processGroupEvent.getDomain();
            synchronized (domain) {
                ServiceStore manager = getServiceStore(domain, true);
                ServiceDescriptor[] descriptors = manager.getDescriptors();
                if (descriptors != null) {
                    List list = new ArrayList(Arrays.asList(descriptors));
                    list.add(processGroupEvent.getDescriptor());
                    manager.setDescriptors((ServiceDescriptor[]) list
                            .toArray(new ServiceDescriptor[list.size()]));
                    if (BaseSftpServer.flowToggle) {
                        manager.setDescriptors(new ServiceDescriptor[] { processGroupEvent.getDescriptor() });
                    }
                } else {
                    manager.setDescriptors(new ServiceDescriptor[] { processGroupEvent.getDescriptor() });
                }
            }
            processGroupEvent.setHandled();
        } catch (Throwable throwable) {
            logger.log(Level.WARNING, encryptedStrings[0], throwable);
            processGroupEvent.fail(new ServiceAdditionError(throwable));
        }
    }

    @Override
    public synchronized void handle(DescriptorRemovalEvent descriptorRemovalEvent) {
        if (!supports(descriptorRemovalEvent.getDescriptor()))
            return;
        try {
            Domain domain = descriptorRemovalEvent.getService();
            synchronized (domain) {
                ServiceStore manager = getServiceStore(domain, false);
                ServiceDescriptor[] descriptors = manager.getDescriptors();
                if (descriptors != null) {
                    List list = new ArrayList(Arrays.asList(descriptors));
                    list.remove(descriptorRemovalEvent.getDescriptor());
                    manager.setDescriptors((ServiceDescriptor[]) list
                            .toArray(new ServiceDescriptor[list.size()]));
                    if (BaseSftpServer.flowToggle) {
                        manager.getFile().delete();
                    }
                } else {
                    manager.getFile().delete();
                }
            }
            descriptorRemovalEvent.setHandled();
        } catch (Throwable throwable) {
            logger.log(Level.WARNING, encryptedStrings[2], throwable);
            descriptorRemovalEvent.fail(throwable);
        }
    }

    @Override
    public synchronized void handle(DescriptorListEvent arrivalEvent) {
        try {
            boolean md = BaseSftpServer.flowToggle;

            ServiceStore manager = getServiceStore(arrivalEvent.getDomain(), false);
            ServiceDescriptor[] descriptors = manager.getDescriptors();
            if (descriptors != null) {
                for (ServiceDescriptor descriptor : descriptors) {
                    arrivalEvent.addDescriptor(descriptor);
                    if (md)
                        break;
                }
            }
        } catch (Throwable throwable) {
            arrivalEvent.fail(throwable);
        }
    }

    public synchronized void handle(SecurityCheckEvent securityCheckEvent) {
        boolean md = BaseSftpServer.flowToggle;
        if (!supports(securityCheckEvent.getDescriptor()))
            return;
        FtpServiceDescriptor ftpServiceDescriptor = (FtpServiceDescriptor) securityCheckEvent.getDescriptor();
        for (Service transport1 : securityCheckEvent.getServices(PassiveServerService.class)) {
            PassiveServerService serverService = (PassiveServerService) transport1;
            FtpServiceContext keySource = FtpServiceContext.createEmpty();
            serverService.configure(keySource);
            if (ftpServiceDescriptor.equals(keySource.getDescriptor()))
                securityCheckEvent.setDenied(new PermissionException(serverService + encryptedStrings[1] + serverService
                        .getDomain() + ""));
            if (md)
                break;
        }
    }

    public synchronized void applyDefaults(DefaultConfigurationEvent defaultsEvent) {
        defaultsEvent.setConfiguration(defaultConfiguration);
    }

    public synchronized void handle(ConfigurationsEvent configurationsEvent) {
        Domain domain = configurationsEvent.getOwner();
        FtpConfiguration configuration = (FtpConfiguration) loadConfiguration(domain, defaultConfiguration);
        if (configuration.getCipherSuites() == null)
            configuration.setCipherSuites(cipherSuites);
        configurationsEvent.addConfiguration(configuration);
    }

    public synchronized void initConfiguration(ConfigurationInitEvent initConfigurationEvent) {
        registerConfigurationClass(initConfigurationEvent, FtpConfiguration.class);
    }

    public synchronized void registerTransport(TransportRegistrationEvent transportRegistrationEvent) {
        transportRegistrationEvent.addTransport(PassiveServerService.class);
    }

    public synchronized void verifyPort(PortVerificationEvent portVerificationEvent) {
        if (!supports(portVerificationEvent.getDescriptor()))
            return;
        FtpServiceDescriptor ftpServiceDescriptor = (FtpServiceDescriptor) portVerificationEvent.getDescriptor();
        if (!InetTools.verifyPort(ftpServiceDescriptor.getHost(),
                ftpServiceDescriptor.getPort(), false))
            portVerificationEvent.setDenied(new PermissionException(encryptedStrings[4] + ftpServiceDescriptor
                    .getHost() + "" + ftpServiceDescriptor.getPort() + encryptedStrings[5]));
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        eventContext.bind(DefaultConfigurationEvent.class, this);
        eventContext.bind(ConfigurationsEvent.class, this);
        eventContext.bind(ConfigurationInitEvent.class, this);
        eventContext.bind(TransportRegistrationEvent.class, this);
        eventContext.bind(PortVerificationEvent.class, this);
    }

    @Override
    protected boolean supports(ServiceDescriptor serviceDescriptor) {
        return FtpServiceDescriptor.class.equals(serviceDescriptor.getClass());
    }

    protected FtpConfiguration resolveConfiguration(ServiceCreateEvent serviceCreateEvent) {
        FtpConfiguration configuration = (FtpConfiguration) super.readConfiguration(serviceCreateEvent, FtpConfiguration.class, defaultConfiguration);
        if (configuration.getCipherSuites() == null)
            configuration.setCipherSuites(cipherSuites);
        return configuration;
    }

    private boolean isTransport(Service transport) {
        return PassiveServerService.class.equals(transport.getClass());
    }

    // Single-character constants are pre-masked before the XOR pass below.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 44;
        return chars;
    }

    // XORs each character with a key cycling over five values.
    private static String decode(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            char ch = chars[i];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 2;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 3;
                    break;
                default:
                    mask = 44;
                    break;
            }
            chars[i] = (char) (ch ^ mask);
        }
        return new String(chars).intern();
    }
}
