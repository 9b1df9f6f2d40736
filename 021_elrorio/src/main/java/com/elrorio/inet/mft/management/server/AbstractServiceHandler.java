package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.common.DescriptorHandler;
import com.elrorio.inet.mft.common.DescriptorLoader;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.ServiceInstance;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractServiceHandler extends AbstractManagerHandler implements InstanceListListener, ServiceEventSubscriber, ServiceConfigurationHandler, ServiceEventHandler3, ServiceEventHandler, PermissionEventHandler {

    protected final String serviceName;
    protected final DataFileFactory dataFileFactory;
    protected final Logger logger;

    public static int instanceCount;

    private static final String[] logMessages = {
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars(""))};



    protected AbstractServiceHandler(EventContext context, String serviceName, DataFileFactory dataFileFactory) {
        super(context);
        Assert.isValidString(serviceName);
        this.serviceName = serviceName;
        Assert.notNull(dataFileFactory);
        this.dataFileFactory = dataFileFactory;
        logger = Logger.getLogger(logMessages[1]);
    }

    public synchronized void handleRequest(RequestEvent event) {

        if (!isHandled(event.getServiceDescriptor())) {
            return;
        }

        try {

            final Domain domain = event.getDomain();
            synchronized (event.getDomain()) {
                getStore(domain, true).save(event.getServiceDescriptor());
            }

            event.setHandled();
        } catch (Throwable e) {
            logger.log(Level.WARNING, logMessages[2], e);
            event.respond(new ServiceError(e));
        }
    }

    public synchronized void handleRemoveEvent(ServiceRemoveEvent event) {

        if (!isHandled(event.getDescriptor())) {
            return;
        }

        try {

            final Domain domain = event.getTarget();
            synchronized (event.getTarget()) {
                getStore(domain, false).getFile().delete();
            }

            event.setHandled();
        } catch (Throwable e) {
            logger.log(Level.WARNING, logMessages[4], e);
            event.setError(e);
        }
    }

    public synchronized void onServiceEvent(GetDescriptorEvent event) {
        try {
            ServiceDescriptor descriptor = getStore(event.getDomain(), false).load();
            if (descriptor != null) {
                event.setDescriptor(descriptor);
            }
        } catch (Throwable e) {
            event.setError(e);
        }
    }

    protected abstract boolean isHandled(ServiceDescriptor descriptor);

    protected void bindEvents() {

        context.bind(ConfigureRequestEvent.class, this);
        context.bind(DescriptorRequestEvent.class, this);
        context.bind(RequestEvent.class, this);
        context.bind(ServiceRemoveEvent.class, this);
        context.bind(GetDescriptorEvent.class, this);
        context.bind(ServicePermissionRequest.class, this);
    }

    protected void applyConfiguration(ConfigurationRequestEvent configRequest, Class readerClass) {
        Configuration config = configRequest.findConfiguration(readerClass);
        if (config == null) {
            return;
        }

        try {
            getStore(configRequest.getDomain(), true).save(config);
        } catch (Throwable e) {
            logger.log(Level.WARNING, logMessages[0], e);
            configRequest.setError(e);
        }
    }

    protected Configuration loadConfiguration(Domain domain, Configuration defaultConfiguration) {
        try {
            final Configuration config = getStore(domain, false).getConfiguration();
            return config != null ? config : defaultConfiguration;
        } catch (Exception e) {
            logger.log(Level.WARNING, logMessages[5], e);
            return defaultConfiguration;
        }
    }

    protected Configuration resolveConfiguration(ConfigureRequestEvent configRequest, Class readerClass, Configuration defaultConfiguration) {
        Configuration config = configRequest.findConfiguration(readerClass);
        return config != null ? config : loadConfiguration(configRequest.getDomain(), defaultConfiguration);
    }

    protected void denyIfPresent(ServicePermissionRequest request, Class expectedDescriptorClass, Class checkClass) {

        if (!expectedDescriptorClass.equals(request.getServiceDescriptor().getClass())) {
            return;
        }

        DescriptorHandler handler = request.findHandler(checkClass);
        if (handler != null) {
            request.setDenied(new PermissionException(handler + logMessages[3] + request.getSession() + ""));
        }
    }

    protected void createDescriptor(Domain domain, Class targetClass) throws IOException, HandleException {

        ServiceInstance serviceInstance = new DescriptorLoader(domain).load().find(targetClass);
        if (serviceInstance == null) {
            return;
        }

        ServiceDescriptor descriptor = new DescriptorRequestEvent(context, domain, serviceInstance).dispatch().getDescriptor();
        getStore(domain, true).save(descriptor);
    }

    protected ServiceDataStore getStore(Domain domain, boolean createIfNotExists) throws IOException {
        return ServiceDataStore.open(context, domain, serviceName, dataFileFactory, createIfNotExists);
    }

    protected void checkPermission(ConfigureRequestEvent configureRequest, Class descriptorClass) throws PermissionException {
        if (configureRequest.needsPermission()) {
            new ServicePermissionRequest(context, configureRequest.getDomain(), configureRequest.getServiceDescriptor(), descriptorClass).dispatch();
        }
    }

    // XOR-decodes a string constant with a five-value key cycle
    private static String decodeString(char[] chars) {
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            char c = chars[i];
            int key;
            switch(i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 97;
            }

            chars[i] = (char)(c ^ key);
        }

        return (new String(chars)).intern();
    }

    // strings shorter than two characters get an extra XOR on the first character
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 97;
        }

        return chars;
    }}
