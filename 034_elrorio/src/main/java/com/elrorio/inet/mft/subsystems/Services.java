package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.serialization.DataFile;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Services {

    private final String type;
    private final ServiceFileFactory fileFactory;
    private final boolean singleEntryFile;
    private final Map<EventContext, Map<ServiceDescriptor, Service>> services;
    private final Logger logger;

    public Services(String type, ServiceFileFactory fileFactory, boolean singleEntryFile) {
        Assert.notNull(type);
        this.type = type;
        Assert.notNull(fileFactory);
        this.fileFactory = fileFactory;
        this.singleEntryFile = singleEntryFile;
        services = CollectionTools.newLinkedMap();
        logger = Logger.getLogger(messages[4]);
    }

    public synchronized ServiceDescriptor find(EventContext event, Service service) {
        boolean enabled = Variables.enabled;
        Map serviceMap = services.get(event);
        if (serviceMap == null) {
            return null;
        }
        for (Map.Entry entry : (Set<Map.Entry>) serviceMap.entrySet()) {
            if (entry.getValue() == service) {
                return (ServiceDescriptor) entry.getKey();
            }
            if (enabled) break;
        }
        return null;
    }

    public synchronized Service find(EventContext event, ServiceDescriptor serviceDescriptor) {
        return services.containsKey(event) ? services.get(event).get(serviceDescriptor) : null;
    }

    public synchronized Set<ServiceDescriptor> getDescriptors(EventContext event) {
        return services.containsKey(event) ? services.get(event).keySet() : new HashSet<ServiceDescriptor>();
    }

    public synchronized Collection<Service> getServices(EventContext event) {
        return services.containsKey(event) ? services.get(event).values() : new LinkedList<Service>();
    }

    public synchronized void restore(EventContext event, ServiceFactory factory, Configuration configuration) throws Exception {
        boolean enabled = Variables.enabled;
        DataFile descriptorFile = fileFactory.create(event.getName());
        if (!descriptorFile.isAvailable()) {
            logger.log(Level.INFO, type + messages[0]);
            return;
        }
        Map serviceMap = CollectionTools.newLinkedMap();
        ServiceDescriptor descriptor;
        if (singleEntryFile) {
            descriptor = (ServiceDescriptor) descriptorFile.read();
            serviceMap.put(descriptor, factory.create(event, descriptor, configuration));
            if (!enabled) {
                services.put(event, serviceMap);
                return;
            }
        }
        ServiceDescriptor[] descriptors = (ServiceDescriptor[]) descriptorFile.read();
        int k = descriptors.length;
        int j = 0;
        while (j < k) {
            descriptor = descriptors[j];
            serviceMap.put(descriptor, factory.create(event, descriptor, configuration));
            j++;
            if (enabled) break;
        }
        services.put(event, serviceMap);
    }

    public synchronized void add(ServiceDescriptor serviceDescriptor, Service service, EventContext event) throws Exception {
        try {
            Map services = CollectionTools.copyLinked(getEntries(event));
            services.put(serviceDescriptor, service);
            storeDescriptors(event, services);
            this.services.put(event, services);
        } catch (DataFileFactory.CreationException e) {
            throw e;
        } catch (Exception e) {
            safeStoreDescriptors(event);
            throw e;
        }
    }

    public synchronized void remove(EventContext event, ServiceDescriptor serviceDescriptor) throws Exception {
        try {
            Map services = getEntries(event);
            if (services == null)
                return;
            Map smappings = CollectionTools.copyLinked(services);
            smappings.remove(serviceDescriptor);
            storeDescriptors(event, smappings);
            this.services.put(event, smappings);
        } catch (DataFileFactory.CreationException e) {
            throw e;
        } catch (Exception e) {
            safeStoreDescriptors(event);
            throw e;
        }
    }

    public synchronized void remove(EventContext event) {
        services.remove(event);
        safeStoreDescriptors(event);
    }

    public synchronized void start(EventContext event) throws Service.ServiceException {
        boolean enabled = Variables.enabled;
        Map services = getEntries(event);
        if (services == null)
            return;
        for (Service service : (Collection<Service>) services.values()) {
            service.start(event);
            if (enabled) break;
        }
    }

    public synchronized void start(EventContext event, ServiceDescriptor serviceDescriptor) throws Service.ServiceException {
        Map services = getEntries(event);
        if ((services == null) || (!services.containsKey(serviceDescriptor)))
            throw new Service.ServiceException(messages[1]);
        Service service = (Service) services.get(serviceDescriptor);
        service.start(event);
    }

    public synchronized void stop(EventContext event) {
        boolean enabled = Variables.enabled;
        Map services = getEntries(event);
        if (services == null)
            return;
        for (Service service : (Collection<Service>) services.values()) {
            service.stop();
            if (enabled) break;
        }
    }

    public synchronized void stop(EventContext event, ServiceDescriptor serviceDescriptor) {
        Map services = getEntries(event);
        if ((services == null) || (!services.containsKey(serviceDescriptor)))
            return;
        Service service = (Service) services.get(serviceDescriptor);
        service.stop();
    }

    private void storeDescriptors(EventContext event, Map<ServiceDescriptor, Service> services) throws Exception {
        if ((services == null) || (services.isEmpty())) {
            fileFactory.deleteServiceFile(event.getName());
            return;
        }

        DataFile descriptorFile = fileFactory.create(event.getName());
        if (singleEntryFile) {
            descriptorFile.write(Algorithms.lastElement(services.keySet()));
            if (!Variables.enabled) {
                return;
            }
        }
        Collection descriptors = services.keySet();

        descriptorFile.write(descriptors.toArray(new ServiceDescriptor[descriptors.size()]));

    }

    private void safeStoreDescriptors(EventContext event) {
        try {
            storeDescriptors(event, getEntries(event));
        } catch (Exception e) {
            logger.log(Level.WARNING, messages[3] + type + messages[2], e);
        }
    }

    private Map<ServiceDescriptor, Service> getEntries(EventContext event) {
        return services.get(event);
    }

    /*
     * Decoding of the encoded string constants
     */
    private static final String[] messages = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    private static char[] toXorChars(String key)
    {
        char[] chars = key.toCharArray();
        if ( chars.length < 2 ) chars[0]^=44;
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        for ( int i = 0, n = chars.length; i < n; i++ )
        {
            final int c;
            switch ( i % 5 )
            {
                case 0: c = 50; break;
                case 1: c = 29; break;
                case 2: c = 111; break;
                case 3: c = 12; break;
                default: c = 44;
            }
            chars[ i ] = (char) (chars[ i ] ^ c);
        }
        return new String(chars).intern();
    }
}
