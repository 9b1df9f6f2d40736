package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.MftException;
import com.elrorio.inet.mft.ServiceInstance;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.CollectionTools;
import com.elrorio.util.collections.Function;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.serialization.DataFile;
import com.elrorio.util.serialization.DataFileFactory;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServiceMap {

    private final String name;
    private final DataFileLocator fileStore;
    private final boolean singleEntry;
    private final Map<EventContext, Map<ServiceDescriptor, ServiceInstance>> descriptorMap;
    private final Logger logger;
    private static final String[] strings = { xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")) };

    public ServiceMap(String name, DataFileLocator fileStore, boolean singleEntry) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(fileStore);
        this.fileStore = fileStore;
        this.singleEntry = singleEntry;
        this.descriptorMap = CollectionTools.newLinkedMap();
        logger = Logger.getLogger(strings[3]);
    }

    public synchronized ServiceDescriptor findDescriptor(EventContext domain, ServiceInstance service) {
        int debugLevel = PathFunctions.debugLevel;
        Map<ServiceDescriptor,ServiceInstance> domainMap = descriptorMap.get(domain);
        if (domainMap == null) { return null; }
        else
        {
            Iterator<Map.Entry<ServiceDescriptor,ServiceInstance>> it = domainMap.entrySet().iterator() ;
            Map.Entry<ServiceDescriptor,ServiceInstance> entry;
            for (; it.hasNext(); )
            {
                entry = it.next() ;
                if (entry.getValue() == service)
                { return entry.getKey() ; }
                if (debugLevel != 0) { break; }
            }
            return null;
        }
    }

    public synchronized ServiceInstance getService(EventContext domain, ServiceDescriptor descriptor) {
        return descriptorMap.containsKey(domain) ? descriptorMap.get(domain).get(descriptor) : null;
    }

    public synchronized Set<ServiceDescriptor> getDescriptors(EventContext domain) {
        return descriptorMap.containsKey(domain) ? descriptorMap.get(domain).keySet() : new HashSet();
    }

    public synchronized Collection<ServiceInstance> getServices(EventContext domain) {
        return descriptorMap.containsKey(domain) ? descriptorMap.get(domain).values() : new LinkedList();
    }

    public synchronized void load(EventContext domain, ServiceCreator creator, Configuration configuration) throws Exception {
        int debugLevel     = PathFunctions.debugLevel;
           DataFile file     = fileStore.getDataFile(domain.getName());
        if (!file.isAvailable())
        {
            logger.log(Level.INFO, name + strings[4]);
        }
        else
        {
            Map<ServiceDescriptor,ServiceInstance> serviceMap = CollectionTools.newLinkedMap();
            if (singleEntry)        {
                   ServiceDescriptor descriptor   = (ServiceDescriptor)(file).read() ;
                serviceMap.put(descriptor, creator.create(domain, descriptor, configuration));
                if (debugLevel == 0)
                {
                    descriptorMap.put(domain, serviceMap);
                    return;
                }
            }
                   ServiceDescriptor[] descriptors   = (ServiceDescriptor[])(file).read() ;
            int length = (descriptors).length;
            for (int i = 0; i < length; i++)
            {
                   ServiceDescriptor descriptor   = (descriptors)[i];
                serviceMap.put(descriptor, creator.create(domain, descriptor, configuration));
                if (debugLevel != 0) { break; }
            }
            descriptorMap.put(domain, serviceMap);
        }
    }

    public synchronized void add(ServiceDescriptor descriptor, ServiceInstance service, EventContext domain) throws Exception {
        try
        {
               Map<ServiceDescriptor,ServiceInstance>    serviceMap =     CollectionTools.copyLinked(getMap(domain)) ;
            serviceMap.put(descriptor, service);
            save(domain, serviceMap);
            descriptorMap.put(domain, serviceMap);
        }
        catch (DataFileFactory.CreationException mse) { throw mse; }
        catch (Exception t)
        {
            saveOrLog(domain);
            throw t;
        }
    }

    public synchronized void remove(EventContext domain, ServiceDescriptor descriptor) throws Exception {
        try
        {
            Map<ServiceDescriptor,ServiceInstance> domainMap = getMap(domain);
            if (domainMap == null) { return; }
            Map<ServiceDescriptor,ServiceInstance> workingMap = CollectionTools.copyLinked(domainMap);
            workingMap.remove(descriptor);
            save(domain, workingMap);
            descriptorMap.put(domain, workingMap);
        }
        catch (DataFileFactory.CreationException mse) { throw mse; }
        catch (Exception t)
        {
            saveOrLog(domain);
            throw t;
        }
    }

    public synchronized void removeContext(EventContext domain) {
        descriptorMap.remove(domain);
        saveOrLog(domain);
    }

    public synchronized void startAll(EventContext domain) throws MftException {
        int debugLevel = PathFunctions.debugLevel;
        Map<ServiceDescriptor,ServiceInstance> domainMap = getMap(domain);
        if (domainMap == null) { return; }
        else
        {
            Iterator<ServiceInstance> it = domainMap.values().iterator() ;
            ServiceInstance service;
            for (; it.hasNext(); )
            {
                service = it.next() ;
                service.start(domain);
                if (debugLevel != 0) { return; }
            }
            return;
        }
    }

    public synchronized void start(EventContext domain, ServiceDescriptor descriptor) throws MftException {
        Map<ServiceDescriptor,ServiceInstance> domainMap   = getMap(domain) ;
        if (domainMap != null && domainMap.containsKey(descriptor)) { domainMap.get(descriptor).start(domain); }
        else
        { throw new MftException(strings[0]) ; }
    }

    public synchronized void stopAll(EventContext domain) {
        int debugLevel = PathFunctions.debugLevel;
        Map<ServiceDescriptor,ServiceInstance> domainMap = getMap(domain);
        if (domainMap == null) { return; }
        else
        {
            Iterator<ServiceInstance> it = domainMap.values().iterator() ;
            for (; it.hasNext(); )
            {
                   ServiceInstance service   = it.next() ;
                service.stop();
                if (debugLevel != 0) { return; }
            }
            return;
        }
    }

    public synchronized void stop(EventContext domain, ServiceDescriptor descriptor) {
        Map<ServiceDescriptor,ServiceInstance> domainMap = getMap(domain);
        if (domainMap != null && domainMap.containsKey(descriptor)) { domainMap.get(descriptor).stop(); }
    }

    private void save(EventContext domain, Map<ServiceDescriptor,ServiceInstance> services) throws Exception {
        if (services == null || services.isEmpty())
        {
            this.fileStore.deleteDataFile((domain).getName());
        }
        else
        {
               DataFile file   = fileStore.getDataFile(domain.getName()) ;
            if (singleEntry)
            {
                // a single-entry map persists only its last descriptor
                file.write(new Function.LastElement().apply(services.keySet()));
                if (PathFunctions.debugLevel == 0) { return; }
            }
            Collection<ServiceDescriptor> serviceCol = services.keySet();
            file.write(serviceCol.toArray(new ServiceDescriptor[serviceCol.size()]));
        }
    }

    private void saveOrLog(EventContext domain) {
        try { save(domain, getMap(domain)); }
        catch (Exception e)
        {
            logger.log(Level.WARNING, strings[1] + name + strings[2], e);
        }
    }

    private Map<ServiceDescriptor,ServiceInstance> getMap(EventContext domain) {
        return descriptorMap.get(domain);
    }

    private static char[] toXorBuffer(String strings_)
    { char[] buffer =  (strings_).toCharArray() ; if ( (buffer).length  <  2 )
    { (buffer)[0] = (char)( (int)(buffer)[0] ^ (int)(73) ) ; }
    return buffer ; }

    private static String xorDecode(char[] buffer)
    { int N =  (buffer).length ;char[] strings_ = buffer ; for (int i = 0; i <N; ++i)

    {switch(i % 5) {
        case 0: (strings_)[i] ^= (char)( 56 ) ; break ;
        case 1: (strings_)[i] ^= (char)( 106 ) ; break ;
        case 2: (strings_)[i] ^= (char)( 80 ) ; break ;
        case 3: (strings_)[i] ^= (char)( 24 ) ; break ;
        default: (strings_)[i] ^= (char)( 73 ) ; break ;} }

    return (new String(strings_)).intern() ; }
    
}
