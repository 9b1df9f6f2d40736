package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.ByteCommand;
import com.elrorio.inet.CommandHandler;
import com.elrorio.inet.CounterCommand;
import com.elrorio.inet.CloseEvent2;
import com.elrorio.inet.DataEvent2;
import com.elrorio.inet.ByteArrayCommand;
import com.elrorio.inet.EmptyMessage;
import com.elrorio.inet.ErrorHandler2;
import com.elrorio.inet.KeyExchangeMessage;
import com.elrorio.inet.KeySetMessage;
import com.elrorio.inet.AuthenticationEvent;
import com.elrorio.inet.ResponseHandler2;
import com.elrorio.inet.StatusHandler;
import com.elrorio.inet.mft.ServiceInstance;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpAlgorithms;
import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.server.common.VerifyDescriptorRequest;
import com.elrorio.inet.mft.transport.SftpTransport;
import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class SftpManagementService extends AbstractServiceHandler implements ConfigurationHandler, ServiceEventHandler5, StringIo,
                                                                             ConfigChangeHandler, PortCheckHandler {

    private static final Class[] configurationClasses = {
        AuthenticationEvent .class ,
        CloseEvent2         .class ,
        DataEvent2          .class ,
        ByteArrayCommand    .class ,
        KeyExchangeMessage  .class ,
        KeySetMessage       .class ,
        EmptyMessage        .class ,
        CounterCommand      .class ,
        ByteCommand         .class
    };

    private final Map kexAlgorithms = new LinkedHashMap();
    private final Map cipherAlgorithms = new LinkedHashMap();
    private final Map macAlgorithms = new LinkedHashMap();
    private final Map hostKeyAlgorithms = new LinkedHashMap();

    public SftpManagementService(EventContext events, String defaultCharset, DataFileFactory fileFactory) {
        super(events, defaultCharset, fileFactory);
        bindEvents();
    }

    public void addKexAlgorithm(String key, CommandHandler setting, boolean enabled) {
        Assert.notNull(key);
        Assert.notNull(setting);

        kexAlgorithms.put(key, new KexHandler(setting, enabled));
    }

    public void removeKexAlgorithm(String key) {
        kexAlgorithms.remove(key);
    }

    public void addCipherAlgorithm(String key, ResponseHandler2 setting, boolean enabled) {
        Assert.notNull(key);
        Assert.notNull(setting);

        cipherAlgorithms.put(key, new ResourceHandle(setting, enabled));
    }

    public void removeCipherAlgorithm(String key) {
        cipherAlgorithms.remove(key);
    }

    public void addMacAlgorithm(String key, StatusHandler setting, boolean enabled) {
        Assert.notNull(key);
        Assert.notNull(setting);

        macAlgorithms.put(key, new MacHandler(setting, enabled));
    }

    public void removeMacAlgorithm(String key) {
        macAlgorithms.remove(key);
    }

    public void addHostKeyAlgorithm(String key, ErrorHandler2 setting, boolean enabled) {
        Assert.notNull(key);
        Assert.notNull(setting);

        hostKeyAlgorithms.put(key, new CompressionOption(setting, enabled));
    }

    public void removeHostKeyAlgorithm(String key) {
        hostKeyAlgorithms.remove(key);
    }

    public synchronized void handleStart(ConfigureRequestEvent event) {
        if (!isHandled(event.getDescriptor())) { return; }

        try {
            checkPermission(event, SftpTransport.class);

            SftpServiceDescriptor descriptor = (SftpServiceDescriptor)event.getDescriptor();
            SftpConfiguration configuration = (SftpConfiguration)resolveConfiguration(event, SftpConfiguration.class, createConfiguration());

            SftpServerSettings settings = SftpServerSettings.create(
                event.getDomain(),
                configuration,
                descriptor,
                kexAlgorithms,
                cipherAlgorithms,
                macAlgorithms,
                hostKeyAlgorithms
            );

            event.setResult(new SftpTransport(event.getDomain(), settings));
        } catch (PermissionException e) {
            event.setResult(new DeniedResponse());
        } catch (Throwable t) {
            logger.log(Level.WARNING, messages[6], t);
            event.setResult(new ErrorResponse(t));
        }
    }

    public synchronized void handleGetDescriptor(DescriptorRequestEvent event) {
        if (!isTransportObject(event.getService())) { return; }

        SftpTransport transport = (SftpTransport)event.getService();

        SftpServerSettings settings = SftpServerSettings.createDefault();
        transport.writeSettings(settings);

        event.setDescriptor(settings.getDescriptor());
    }

    @Override
    public synchronized void handleAddEvent(ServiceAddEvent event) {
        if (!isHandled(event.getDescriptor())) { return; }

        try {
            Domain domain = event.getDomain();
            synchronized (domain) {
                ServiceDataStore fileStore = getStore(domain, true);
                ServiceDescriptor[] descriptors = fileStore.getDescriptors();
                if (descriptors != null) {
                    List nds = new ArrayList(Arrays.asList(descriptors));
                    nds.add(event.getDescriptor());
                    fileStore.setDescriptors((ServiceDescriptor[])nds.toArray(new ServiceDescriptor[nds.size()]));
                    if (AbstractServiceHandler.instanceCount != 0) {
                        fileStore.setDescriptors(new ServiceDescriptor[] { event.getDescriptor() });
                    }
                } else {
                    fileStore.setDescriptors(new ServiceDescriptor[] { event.getDescriptor() });
                }
            }

            event.setHandled();
        } catch (Throwable t) {
            logger.log(Level.WARNING, messages[2], t);
            event.setError(new ServiceError(t));
        }
    }

    @Override
    public synchronized void handleRemoveEvent(ServiceRemoveEvent e) {
        if (!isHandled(e.getDescriptor())) { return; }

        try {
            Domain domain = e.getTarget();
            synchronized (domain) {
                ServiceDataStore fileStore = getStore(domain, false);

                ServiceDescriptor[] descriptors = fileStore.getDescriptors();
                if (descriptors != null) {
                    List nds = new ArrayList(Arrays.asList(descriptors));
                    nds.remove(e.getDescriptor());

                    fileStore.setDescriptors((ServiceDescriptor[])nds.toArray(new ServiceDescriptor[nds.size()]));
                    if (AbstractServiceHandler.instanceCount != 0) { fileStore.getFile().delete(); }
                } else {
                    fileStore.getFile().delete();
                }
            }

            e.setHandled();
        } catch (Throwable t) {
            logger.log(Level.WARNING, messages[3], t);
            e.setError(t);
        }
    }

    @Override
    public synchronized void handleGetDescriptors(GetDescriptorEvent e) {
        int ic = AbstractServiceHandler.instanceCount;

        try {
            ServiceDataStore fileStore = getStore(e.getDomain(), false);
            ServiceDescriptor[] descriptors = fileStore.getDescriptors();
            if (descriptors != null) {
                for (int i=0; i<descriptors.length; ++i) {
                    e.addDescriptor(descriptors[i]);
                    if (ic != 0) { break; }
                }
            }
        } catch (Throwable t) {
            e.setError(t);
        }
    }

    public synchronized void checkPermission(ServicePermissionRequest event) {
        int ic = AbstractServiceHandler.instanceCount;

        if (!isHandled(event.getDescriptor())) { return; }

        SftpServiceDescriptor ownDescriptor = (SftpServiceDescriptor)event.getDescriptor();

        List handlers = event.findAllHandlers(SftpTransport.class);
        for (int i=0, size=handlers.size(); i<size; ++i) {
            SftpTransport handler = (SftpTransport)handlers.get(i);

            SftpServerSettings settings = SftpServerSettings.createDefault();
            handler.writeSettings(settings);

            if (ownDescriptor.equals(settings.getDescriptor())) {
                event.setDenied(
                    new PermissionException(handler + messages[5] + handler.getDomain() + "")
                );
            }

            if (ic != 0) { break; }
        }
    }

    public synchronized void handleGetAlgorithms(ConfigurationEvent event) {
        event.addConfiguration(createConfiguration());
        event.addConfiguration(createAlgorithms());
    }

    public synchronized void handleGetConfiguration(GetConfigurationRequest e) {
        e.setConfiguration(loadConfiguration(e.getDomain(), createConfiguration()));
    }

    public synchronized void handleRestrictConfiguration(ConfigurationRequestEvent event) {
        applyConfiguration(event, SftpConfiguration.class);
    }

    public synchronized void handleChange(ConfigChangeEvent event) {
        event.addServiceClass(SftpTransport.class);
    }

    public synchronized void handle(VerifyDescriptorRequest event) {
        if (!isHandled(event.getDescriptor())) { return; }

        SftpServiceDescriptor descriptor = (SftpServiceDescriptor)event.getDescriptor();
        if (!InetTools.verifyPort(descriptor.getHost(), descriptor.getPort(), false)) {
            event.setDenied(new PermissionException(
                messages[0] + descriptor.getHost() + "" + descriptor.getPort() + messages[1]
            ));
        }
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();

        eventContext.bind(ConfigurationEvent       .class, this);
        eventContext.bind(GetConfigurationRequest  .class, this);
        eventContext.bind(ConfigurationRequestEvent.class, this);
        eventContext.bind(ConfigChangeEvent        .class, this);
        eventContext.bind(VerifyDescriptorRequest  .class, this);
    }

    @Override
    protected boolean isHandled(ServiceDescriptor descriptor) {
        return SftpServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean isTransportObject(ServiceInstance instance) {
        return SftpTransport.class.equals(instance.getClass());
    }

    private SftpConfiguration createConfiguration() {
        return new SftpConfiguration(
            "",
            messages[4],
            "",
            enabledNames(kexAlgorithms),
            enabledNames(cipherAlgorithms),
            enabledNames(macAlgorithms),
            enabledNames(hostKeyAlgorithms),
            300000L,
            null, null
        );
    }

    private String[] enabledNames(Map settings) {
        int ic = AbstractServiceHandler.instanceCount;

        List names = new ArrayList();
        for (Iterator it=settings.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry)it.next();
            CompressionSetting setting = (CompressionSetting)e.getValue();
            if (setting.isEnabled()) { names.add(e.getKey()); }
            if (ic != 0) { break; }
        }

        return (String[]) names.toArray(new String[names.size()]);
    }

    private SftpAlgorithms createAlgorithms() {
        Collection kex = kexAlgorithms.keySet();
        Collection cipher = cipherAlgorithms.keySet();
        Collection mac = macAlgorithms.keySet();
        Collection hostKey = hostKeyAlgorithms.keySet();

        return new SftpAlgorithms(
            (String[])kex.toArray(new String[kex.size()]),
            (String[])cipher.toArray(new String[cipher.size()]),
            (String[])mac.toArray(new String[mac.size()]),
            (String[])hostKey.toArray(new String[hostKey.size()])
        );
    }

    static Class[] getConfigurationClasses() {
        return configurationClasses;
    }

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x6b;
        }
        return cs;
    }

    private static String decodeString (final char[] cs) {
        for (int i = 0, len = cs.length; i < len; ++i, len = (cs).length)
            cs[i] ^= "\u0079\u0040\u0034\u0044\u006b".charAt(i % 5);
        return new String(cs).intern();
    }

    private static final String[] messages;

    static {
        String[] ss = new String[7];
        ss[0] = "";
        ss[1] = "";
        ss[2] = "";
        ss[3] = "";
        ss[4] = "";
        ss[5] = "";
        ss[6] = "";
        for (int i = 0, l = ss.length; ; l = (ss).length) { if (i < l) { ss[i] = decodeString(toChars(ss[i])); } else { break; } ++i; }
        messages = ss;
    }
}
