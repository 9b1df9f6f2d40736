package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Services
{

    private final String type;
    private final ServiceFileFactory fileFactory;
    private final boolean singleEntryFile;
    private final Map<EventContext, Map<ServiceDescriptor, Service>> services;
    private final Logger logger;
    private static final String encodedStrings[] = {
        decodeToString(toXorChars("")), decodeToString(toXorChars("")), decodeToString(toXorChars("")), decodeToString(toXorChars("")), decodeToString(toXorChars(""))
    };

    public Services(String type, ServiceFileFactory fileFactory, boolean singleEntryFile)
    {
        Assert.notNull(type);
        this.type = type;
        Assert.notNull(fileFactory);
        this.fileFactory = fileFactory;
        this.singleEntryFile = singleEntryFile;
        services = CollectionTools.newLinkedMap();
        logger = Logger.getLogger(encodedStrings[3]);
    }

    public synchronized ServiceDescriptor find(EventContext context, Service service)
    {
        boolean shouldStopAfterFirst = Variables.stopAfterFirst;
        Map map = services.get(context);
        if(map == null)
            return null;
        for(Iterator iterator = map.entrySet().iterator(); iterator.hasNext();)
        {
            Map.Entry entry = (Map.Entry)iterator.next();
            if(entry.getValue() == service)
                return (ServiceDescriptor)entry.getKey();
            if(shouldStopAfterFirst)
            {
                return null;
            }
        }

        return null;
    }

    public synchronized Service find(EventContext eventContext, ServiceDescriptor descriptor)
    {
        return services.containsKey(eventContext) ? services.get(eventContext).get(descriptor) : null;
    }

    public synchronized Set<ServiceDescriptor> getDescriptors(EventContext eventContext)
    {
        return services.containsKey(eventContext) ? services.get(eventContext).keySet() : new HashSet<>();
    }

    public synchronized Collection<Service> getServices(EventContext eventContext)
    {
        return services.containsKey(eventContext) ? services.get(eventContext).values() : new LinkedList<>();
    }

    public synchronized void restore(EventContext context, ServiceFactory factory, Configuration configuration)
        throws Exception
    {
        boolean stopAfterFirst = Variables.stopAfterFirst;
        DataFile file = fileFactory.create(context.getName());
        if(!file.readAllowed())
        {
            logger.log(Level.INFO, (new StringBuilder()).append(type).append(encodedStrings[0]).toString());
            return;
        }
        Map entries = CollectionTools.newLinkedMap();
        if(singleEntryFile)
        {
            ServiceDescriptor d = (ServiceDescriptor)file.read();
            entries.put(d, factory.create(context, d, configuration));
            if(!stopAfterFirst)
            {
                services.put(context, entries);
                return;
            }
        }
        ServiceDescriptor descriptors[] = (ServiceDescriptor[])(ServiceDescriptor[])file.read();
        int i = 0;
        for(int len$ = descriptors.length; i < len$; i++)
        {
            ServiceDescriptor d = descriptors[i];
            entries.put(d, factory.create(context, d, configuration));
            if(stopAfterFirst)
                break;
        }

        services.put(context, entries);
    }

    public synchronized void add(ServiceDescriptor descriptor, Service service, EventContext eventContext)
        throws Exception
    {
        try
        {
            Map map = CollectionTools.copyLinked(getEntries(eventContext));
            map.put(descriptor, service);
            storeDescriptors(eventContext, map);
            services.put(eventContext, map);
        }
        catch(DataFileFactory.CreationException ce)
        {
            throw ce;
        }
        catch(Exception ce)
        {
            safeStoreDescriptors(eventContext);
            throw ce;
        }
    }

    public synchronized void remove(EventContext eventContext, ServiceDescriptor descriptor)
        throws Exception
    {
        try
        {
            Map map = getEntries(eventContext);
            if(map == null)
                return;
            map = CollectionTools.copyLinked(map);
            map.remove(descriptor);
            storeDescriptors(eventContext, map);
            services.put(eventContext, map);
        }
        catch(DataFileFactory.CreationException ce)
        {
            throw ce;
        }
        catch(Exception ce)
        {
            safeStoreDescriptors(eventContext);
            throw ce;
        }
    }

    public synchronized void remove(EventContext eventContext)
    {
        services.remove(eventContext);
        safeStoreDescriptors(eventContext);
    }

    public synchronized void start(EventContext eventContext)
        throws Service.ServiceException
    {
        boolean shouldStopAfterFirst = Variables.stopAfterFirst;
        Map s = getEntries(eventContext);
        if(s == null)
            return;
        for(Iterator iterator = s.values().iterator(); iterator.hasNext();)
        {
            Service service = (Service)iterator.next();
            service.start(eventContext);
            if(shouldStopAfterFirst)
            {
                return;
            }
        }

    }

    public synchronized void start(EventContext eventContext, ServiceDescriptor descriptor)
        throws Service.ServiceException
    {
        Map s = getEntries(eventContext);
        if(s != null && s.containsKey(descriptor))
        {
            ((Service)s.get(descriptor)).start(eventContext);
            return;
        } else
        {
            throw new Service.ServiceException(encodedStrings[4]);
        }
    }

    public synchronized void stop(EventContext eventContext)
    {
        boolean shouldStopAfterFirst = Variables.stopAfterFirst;
        Map s = getEntries(eventContext);
        if(s == null)
            return;
        for(Iterator iterator = s.values().iterator(); iterator.hasNext();)
        {
            Service service = (Service)iterator.next();
            service.stop();
            if(shouldStopAfterFirst)
            {
                return;
            }
        }

    }

    public synchronized void stop(EventContext context, ServiceDescriptor descriptor)
    {
        Map s = getEntries(context);
        if(s != null && s.containsKey(descriptor))
            ((Service)s.get(descriptor)).stop();
    }

    private void storeDescriptors(EventContext eventContext, Map<ServiceDescriptor, Service> map)
        throws Exception
    {
        if(map != null && !map.isEmpty())
        {
            DataFile file = fileFactory.create(eventContext.getName());
            if(singleEntryFile)
            {
                file.write(Algorithms.lastElement(map.keySet()));
                if(!Variables.stopAfterFirst)
                    return;
            }
            Collection ds = map.keySet();
            file.write(ds.toArray(new ServiceDescriptor[ds.size()]));
        } else
        {
            fileFactory.deleteServiceFile(eventContext.getName());
        }
    }

    private void safeStoreDescriptors(EventContext eventContext)
    {
        try
        {
            storeDescriptors(eventContext, getEntries(eventContext));
        }
        catch(Exception e)
        {
            logger.log(Level.WARNING, (new StringBuilder()).append(encodedStrings[2]).append(type).append(encodedStrings[1]).toString(), e);
        }
    }

    private Map<ServiceDescriptor, Service> getEntries(EventContext eventContext)
    {
        return services.get(eventContext);
    }

    private static char[] toXorChars(String string)
    {
        char xorChars[] = string.toCharArray();
        if(xorChars.length < 2)
            xorChars[0] ^= 22;
        return xorChars;
    }

    private static String decodeToString(char decChars[])
    {
        int i = 0;
        for(int len$ = decChars.length; i < len$; i++)
        {
            char char_ = (char)(decChars[i] ^ (((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? ((char) (22)) : ((char) (56))) : ((char) (8))) : ((char) (63))) : ((char) (73)))));
            decChars[i] = char_;
        }

        return (new String(decChars)).intern();
    }
}
