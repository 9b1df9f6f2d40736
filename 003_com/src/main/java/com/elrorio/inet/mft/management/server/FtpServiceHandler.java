package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.transport.PassiveTransportService;
import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.io.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import javax.net.ssl.SSLSocketFactory;

public class FtpServiceHandler extends AbstractServiceFactory implements AuthorizationEventHandler, ConfigurationQueryHandler, ConfigChangeHandler, ServiceEventHandler, ContextEventHandler {
    private static final Locale[] locales;
    private static final String[] cipherSuites;
    private static final FtpConfiguration defaultConfiguration;
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    static {
        locales = new Locale[]{Locale.ENGLISH};
        cipherSuites = ((SSLSocketFactory) SSLSocketFactory.getDefault()).getSupportedCipherSuites();
        defaultConfiguration = new FtpConfiguration("", "", null, true, true, false, false, 300000L, 60000L, true, true, FtpServiceHandler.cipherSuites, null, null, false);
    }

    public FtpServiceHandler(final EventContext eventContext, final String s, final DataFileFactory dataFileFactory) {
        super(eventContext, s, dataFileFactory);
        this.registerService(FtpServiceHandler.strings[2]);
        this.bindEvents();
    }

    public synchronized void handle(final ServiceCreateRequest serviceCreateRequest) {
        if (!supports(serviceCreateRequest.getDescriptor())) {
            return;
        }
        try {
            prepare(serviceCreateRequest, PassiveTransportService.class);
            final FtpServiceDescriptor ftpServiceDescriptor = (FtpServiceDescriptor) serviceCreateRequest.getDescriptor();
            final FtpConfiguration ftpConfiguration = this.resolveConfiguration(serviceCreateRequest);
            final FtpServiceSettings create = FtpServiceSettings.create(serviceCreateRequest.getServer(), FtpServiceHandler.locales, ftpConfiguration, ftpServiceDescriptor);
            final PassiveTransportService passiveTransportService = new PassiveTransportService(serviceCreateRequest.getServer(), create);
            serviceCreateRequest.setResult(passiveTransportService);
        }
        catch (PermissionException ex) {
            serviceCreateRequest.setResult(new AccessDeniedResponse());
        } catch (final Throwable t) {
            FtpServiceHandler.logger.log(Level.WARNING, FtpServiceHandler.strings[0], t);
            serviceCreateRequest.setResult(new ErrorResult(t));
        }
    }

    public synchronized void handle(final ServiceDescriptorRequest serviceDescriptorRequest) {
        if (!this.supportsService(serviceDescriptorRequest.getService())) {
            return;
        }
        final PassiveTransportService passiveTransportService2 = (PassiveTransportService) serviceDescriptorRequest.getService();
        final FtpServiceSettings create = FtpServiceSettings.createEmpty();
        passiveTransportService2.writeConfig(create);
        serviceDescriptorRequest.setResult(create.getDescriptor());
    }

    @Override
    public synchronized void handle(final ServiceAddEvent serviceAddEvent) {
        if (!supports(serviceAddEvent.getDescriptor())) {
            return;
        }
        try {
            final Domain server = serviceAddEvent.getServer();
            synchronized (server) {
                final DescriptorStore store;
                final ServiceDescriptor[] descriptors;
                if ((descriptors = (store = this.getStore(server, true)).getDescriptors()) != null) {
                    final List<ServiceDescriptor> list;
                    (list = new ArrayList<>(Arrays.asList(descriptors))).add(serviceAddEvent.getDescriptor());
                    store.setDescriptors(list.toArray(new ServiceDescriptor[list.size()]));
                    if (AbstractServiceFactory.flag != 0) {
                        store.setDescriptors(new ServiceDescriptor[]{serviceAddEvent.getDescriptor()});
                    }
                }
                else {
                    store.setDescriptors(new ServiceDescriptor[]{serviceAddEvent.getDescriptor()});
                }
            }
            serviceAddEvent.setHandled();
        } catch (final Throwable t) {
            FtpServiceHandler.logger.log(Level.WARNING, FtpServiceHandler.strings[4], t);
            serviceAddEvent.fail(new FailureResult(t));
        }
    }

    @Override
    public synchronized void handle(final ServiceRequestEvent serviceRequestEvent) {
        if (!supports(serviceRequestEvent.getDescriptor())) {
            return;
        }
        try {
            final Domain server = serviceRequestEvent.getServer();
            synchronized (server) {
                final DescriptorStore store;
                final ServiceDescriptor[] descriptors;
                if ((descriptors = (store = this.getStore(server, false)).getDescriptors()) != null) {
                    final List<ServiceDescriptor> list;
                    (list = new ArrayList<>(Arrays.asList(descriptors))).remove(serviceRequestEvent.getDescriptor());
                    store.setDescriptors(list.toArray(new ServiceDescriptor[list.size()]));
                    if (AbstractServiceFactory.flag != 0) {
                        store.getFile().delete();
                    }
                }
                else {
                    store.getFile().delete();
                }
            }
            serviceRequestEvent.setHandled();
        } catch (final Throwable t) {
            FtpServiceHandler.logger.log(Level.WARNING, FtpServiceHandler.strings[1], t);
            serviceRequestEvent.fail(t);
        }
    }

    @Override
    public synchronized void handle(final ServiceListEvent serviceListEvent) {
        final int flag = AbstractServiceFactory.flag;
        try {
            final ServiceDescriptor[] descriptors;
            if ((descriptors = this.getStore(serviceListEvent.getServer(), false).getDescriptors()) != null) {
                for (int i = 0; i < descriptors.length; ++i) {
                    serviceListEvent.addDescriptor(descriptors[i]);
                    if (flag != 0) {
                        break;
                    }
                }
            }
        } catch (final Throwable t) {
            serviceListEvent.fail(t);
        }
    }

    public synchronized void handle(final PermissionCheckEvent permissionCheckEvent) {
        final int flag = AbstractServiceFactory.flag;
        if (!supports(permissionCheckEvent.getDescriptor())) {
            return;
        }
        final FtpServiceDescriptor ftpServiceDescriptor = (FtpServiceDescriptor) permissionCheckEvent.getDescriptor();
        for (final Service service : permissionCheckEvent.getServices(PassiveTransportService.class)) {
            final PassiveTransportService passiveTransportService = (PassiveTransportService) service;
            final FtpServiceSettings create = FtpServiceSettings.createEmpty();
            passiveTransportService.writeConfig(create);
            if (ftpServiceDescriptor.equals(create.getDescriptor())) {
                permissionCheckEvent.setDenied(new PermissionException(passiveTransportService + FtpServiceHandler.strings[3] + passiveTransportService.getServer() + ""));
            }
            if (flag != 0) {
                break;
            }
        }
    }

    public synchronized void handleAuthorizationEvent(final AuthorizationEvent authorizationEvent) {
        authorizationEvent.setDefaultConfiguration(FtpServiceHandler.defaultConfiguration);
    }

    public synchronized void handle(final ConfigurationQueryEvent configurationQueryEvent) {
        final FtpConfiguration ftpConfiguration;
        if ((ftpConfiguration = (FtpConfiguration) this.lookupConfiguration(configurationQueryEvent.getServer(), FtpServiceHandler.defaultConfiguration)).getCipherSuites() == null) {
            ftpConfiguration.setCipherSuites(FtpServiceHandler.cipherSuites);
        }
        configurationQueryEvent.setResult(ftpConfiguration);
    }

    public synchronized void onConfigChange(final ConfigChangeEvent configChangeEvent) {
        prepareConfiguration(configChangeEvent, FtpConfiguration.class);
    }

    public synchronized void registerServiceClass(final ServiceRegistrationEvent serviceRegistrationEvent) {
        serviceRegistrationEvent.add(PassiveTransportService.class);
    }

    public synchronized void checkPort(final PortCheckEvent portCheckEvent) {
        if (!supports(portCheckEvent.getDescriptor())) {
            return;
        }
        final FtpServiceDescriptor ftpServiceDescriptor;
        if (!InetTools.verifyPort((ftpServiceDescriptor = (FtpServiceDescriptor) portCheckEvent.getDescriptor()).getHost(), ftpServiceDescriptor.getPort(), false)) {
            portCheckEvent.setDenied(new PermissionException(FtpServiceHandler.strings[5] + ftpServiceDescriptor.getHost() + "" + ftpServiceDescriptor.getPort() + FtpServiceHandler.strings[6]));
        }
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        this.context.bind(AuthorizationEvent.class, this);
        this.context.bind(ConfigurationQueryEvent.class, this);
        this.context.bind(ConfigChangeEvent.class, this);
        this.context.bind(ServiceRegistrationEvent.class, this);
        this.context.bind(PortCheckEvent.class, this);
    }

    @Override
    protected boolean supports(final ServiceDescriptor serviceDescriptor) {
        return FtpServiceDescriptor.class.equals(serviceDescriptor.getClass());
    }

    protected FtpConfiguration resolveConfiguration(final ServiceCreateRequest serviceCreateRequest) {
        final FtpConfiguration lookup;
        if ((lookup = (FtpConfiguration) super.lookup(serviceCreateRequest, FtpConfiguration.class, FtpServiceHandler.defaultConfiguration)).getCipherSuites() == null) {
            lookup.setCipherSuites(FtpServiceHandler.cipherSuites);
        }
        return lookup;
    }

    private boolean supportsService(final Service service) {
        return PassiveTransportService.class.equals(service.getClass());
    }

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x1d;
        }
        return cs;
    }

    // Decodes an obfuscated message string with a repeating five-value XOR key.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 29;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
