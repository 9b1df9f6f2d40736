package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.AccessFilter;
import com.elrorio.inet.BinaryDataOption;
import com.elrorio.inet.CipherSuite;
import com.elrorio.inet.DataRequest;
import com.elrorio.inet.BinaryRequest;
import com.elrorio.inet.EndpointPair;
import com.elrorio.inet.KeyBundleCommand;
import com.elrorio.inet.KeyedDataMessage;
import com.elrorio.inet.LongValueAltEvent;
import com.elrorio.inet.MessageParser;
import com.elrorio.inet.SecretMessage;
import com.elrorio.inet.SignalEvent;
import com.elrorio.inet.TypedDataCommand;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpAlgorithms;
import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.transport.ConfiguredPassiveServerService;
import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

public class SftpServiceManager
        extends BaseSftpServer
        implements SettingsRequestHandler, ConfigurationsHandler, ConfigurationClassesHandler,
        ServiceClassesHandler, ServiceValidationHandler {

    private static final Class[] serviceClasses = {
            BinaryDataOption.class,
            KeyedDataMessage.class,
            DataRequest.class,
            BinaryRequest.class,
            SecretMessage.class,
            KeyBundleCommand.class,
            SignalEvent.class,
            LongValueAltEvent.class,
            TypedDataCommand.class
    };
    private final Map kexAlgorithms = new LinkedHashMap();
    private final Map hostKeys = new LinkedHashMap();
    private final Map ciphers = new LinkedHashMap();
    private final Map macs = new LinkedHashMap();
    private static final String[] messages;

    public SftpServiceManager(EventContext context, String namespace, DataFileFactory factory) {
        super(context, namespace, factory);
        bindEvents();
    }

    public void addKexAlgorithm(String name, AccessFilter filter, boolean enabled) {
        Assert.notNull(name);
        Assert.notNull(filter);
        kexAlgorithms.put(name, new KexAlgorithmEntry(filter, enabled));
    }

    public void removeKexAlgorithm(String name) {
        kexAlgorithms.remove(name);
    }

    public void addHostKey(String name, CipherSuite algorithm, boolean enabled) {
        Assert.notNull(name);
        Assert.notNull(algorithm);
        hostKeys.put(name, new HostKeyEntry(algorithm, enabled));
    }

    public void removeHostKey(String name) {
        hostKeys.remove(name);
    }

    public void addCipher(String name, MessageParser factory, boolean enabled) {
        Assert.notNull(name);
        Assert.notNull(factory);
        ciphers.put(name, new ExpressionNode(factory, enabled));
    }

    public void removeCipher(String name) {
        ciphers.remove(name);
    }

    public void addMac(String name, EndpointPair messageAuthenticator, boolean enabled) {
        Assert.notNull(name);
        Assert.notNull(messageAuthenticator);
        macs.put(name, new CompressionBinding(messageAuthenticator, enabled));
    }

    public void removeMac(String name) {
        macs.remove(name);
    }

    public synchronized void handle(ServiceCreateEvent event) {
        if (!supports(event.getDescriptor())) {
            return;
        }
        try {
            checkPermission(event, ConfiguredPassiveServerService.class);
            SftpServiceDescriptor sftpDescriptor = (SftpServiceDescriptor) event.getDescriptor();
            SftpConfiguration configuration = (SftpConfiguration) loadConfiguration(event, SftpConfiguration.class, createConfiguration());
            SftpServiceContext context = SftpServiceContext.create(event.getDomain(), configuration, sftpDescriptor, kexAlgorithms, hostKeys, ciphers, macs);
            event.setService(new ConfiguredPassiveServerService(event.getDomain(), context));
        } catch (PermissionException ex) {
            event.fail(new EventBus());
        } catch (Throwable ex) {
            logger.log(Level.WARNING, messages[5], ex);
            event.fail(new ServiceErrorEvent(ex));
        }
    }

    public synchronized void handle(ServiceDescriptorEvent event) {
        if (!isTransport(event.getService())) {
            return;
        }
        ConfiguredPassiveServerService service = (ConfiguredPassiveServerService) event.getService();
        SftpServiceContext context = SftpServiceContext.createEmpty();
        service.fillContext(context);
        event.setDescriptor(context.getDescriptor());
    }

    @Override
    public synchronized void handle(DescriptorAddEvent event) {
        if (!supports(event.getDescriptor())) {
            return;
        }
        try {
            Domain domain = event.getDomain();
            synchronized (domain) {
                DomainServiceData domainInfo = getDomainData(domain, true);
                ServiceDescriptor[] oldDescriptors = domainInfo.getDescriptors();
                if (oldDescriptors != null) {
                    List list = new ArrayList(Arrays.asList(oldDescriptors));
                    list.add(event.getDescriptor());
                    domainInfo.setDescriptors((ServiceDescriptor[]) list.toArray(new ServiceDescriptor[list.size()]));
                    if (BaseSftpServer.debugging) {
                        domainInfo.setDescriptors(new ServiceDescriptor[]{event.getDescriptor()});
                    }
                } else {
                    domainInfo.setDescriptors(new ServiceDescriptor[]{event.getDescriptor()});
                }
            }
            event.setHandled();
        } catch (Throwable ex) {
            logger.log(Level.WARNING, messages[2], ex);
            event.fail(new DescriptorAddFailure(ex));
        }
    }

    @Override
    public synchronized void handle(DescriptorRemovalEvent event) {
        if (!supports(event.getDescriptor())) {
            return;
        }
        try {
            Domain domain = event.getService();
            synchronized (domain) {
                DomainServiceData domainInfo = getDomainData(domain, false);
                ServiceDescriptor[] oldDescriptors = domainInfo.getDescriptors();
                if (oldDescriptors != null) {
                    List list = new ArrayList(Arrays.asList(oldDescriptors));
                    list.remove(event.getDescriptor());
                    domainInfo.setDescriptors((ServiceDescriptor[]) list.toArray(new ServiceDescriptor[list.size()]));
                    if (BaseSftpServer.debugging) {
                        domainInfo.getFile().delete();
                    }
                } else {
                    domainInfo.getFile().delete();
                }
            }
            event.setHandled();
        } catch (Throwable ex) {
            logger.log(Level.WARNING, messages[4], ex);
            event.fail(ex);
        }
    }

    @Override
    public synchronized void handle(DescriptorsRequest request) {
        boolean debugging = BaseSftpServer.debugging;
        try {
            ServiceDescriptor[] descriptors = getDomainData(request.getDomain(), false).getDescriptors();
            if (descriptors != null) {
                for (int i = 0; i < descriptors.length; i++) {
                    request.addDescriptor(descriptors[i]);
                    if (debugging)
                        break;
                }
            }
        } catch (Throwable ex) {
            request.fail(ex);
        }
    }

    public synchronized void handle(SecurityCheckEvent event) {
        boolean debugging = BaseSftpServer.debugging;
        if (!supports(event.getDescriptor())) {
            return;
        }
        SftpServiceDescriptor sftpDescriptor = (SftpServiceDescriptor) event.getDescriptor();
        for (Service service : event.getServices(ConfiguredPassiveServerService.class)) {
            ConfiguredPassiveServerService test = (ConfiguredPassiveServerService) service;
            SftpServiceContext context = SftpServiceContext.createEmpty();
            test.fillContext(context);
            if (sftpDescriptor.equals(context.getDescriptor())) {
                event.setDenied(new PermissionException(test + messages[6] + test.getDomain() + ""));
            }
            if (debugging)
                break;
        }
    }

    public synchronized void handleSettingsRequest(SettingsRequest request) {
        request.setConfiguration(createConfiguration());
        request.setAlgorithms(createAlgorithms());
    }

    public synchronized void handle(ConfigurationsEvent event) {
        event.addConfiguration(getConfiguration(event.getOwner(), createConfiguration()));
    }

    public synchronized void handleConfigurationClasses(ConfigurationClassesRequest request) {
        addConfigurationClass(request, SftpConfiguration.class);
    }

    public synchronized void handleServiceClasses(ServiceClassesRequest request) {
        request.addServiceClass(ConfiguredPassiveServerService.class);
    }

    public synchronized void validateService(ServiceValidationEvent event) {
        if (!supports(event.getDescriptor())) {
            return;
        }
        SftpServiceDescriptor sftpDescriptor = (SftpServiceDescriptor) event.getDescriptor();
        if (!InetTools.verifyPort(sftpDescriptor.getHost(), sftpDescriptor.getPort(), false)) {
            event.setDenied(new PermissionException(messages[0] + sftpDescriptor.getHost() + "" + sftpDescriptor.getPort() + messages[1]));
        }
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        eventContext.bind(SettingsRequest.class, this);
        eventContext.bind(ConfigurationsEvent.class, this);
        eventContext.bind(ConfigurationClassesRequest.class, this);
        eventContext.bind(ServiceClassesRequest.class, this);
        eventContext.bind(ServiceValidationEvent.class, this);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return SftpServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean isTransport(Service service) {
        return ConfiguredPassiveServerService.class.equals(service.getClass());
    }

    private SftpConfiguration createConfiguration() {
        return new SftpConfiguration("", messages[3], "", enabledNames(kexAlgorithms), enabledNames(hostKeys), enabledNames(ciphers), enabledNames(macs), 300000L, null, null);
    }

    private String[] enabledNames(Map algorithms) {
        boolean debugging = BaseSftpServer.debugging;
        List names = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) algorithms.entrySet()) {
            if (((AlgorithmEntry) entry.getValue()).isEnabled()) {
                names.add(entry.getKey());
            }
            if (debugging)
                break;
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    private SftpAlgorithms createAlgorithms() {
        Collection kex = kexAlgorithms.keySet();
        Collection hostKeys = this.hostKeys.keySet();
        Collection enc = ciphers.keySet();
        Collection mac = macs.keySet();
        return new SftpAlgorithms((String[]) kex.toArray(new String[kex.size()]), (String[]) hostKeys.toArray(new String[hostKeys.size()]), (String[]) enc.toArray(new String[enc.size()]), (String[]) mac.toArray(new String[mac.size()]));
    }

    static Class[] getServiceClasses() {
        return serviceClasses;
    }

    static {
        messages = new String[] {
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare(""))
        };

    }

    private static char[] prepare(String orig) {
        char[] cs = orig.toCharArray();
        if (cs.length < 2)
            cs[0] = (char) (cs[0] ^ 0x29);
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0, l = cs.length; i < l; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 41;
                    break;
                case 1:
                    xor = 85;
                    break;
                case 2:
                    xor = 45;
                    break;
                case 3:
                    xor = 64;
                    break;
                default:
                    xor = 41;
                    break;
            }
            cs[i] = (char) (cs[i] ^ xor);
        }
        return new String(cs).intern();
    }
}
