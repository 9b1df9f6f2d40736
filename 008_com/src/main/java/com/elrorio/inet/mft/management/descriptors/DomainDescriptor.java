package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.adapters.Instance;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DomainDescriptor implements Comparable {

    public static final String TRANSPORT_OPTIONS                         = xorToString(xorChars(""));
    public static final String LOG_OPTIONS                               = xorToString(xorChars(""));

    private String name;
    private String description;
    private Map options;
    private Collection<ServiceDescriptor> serviceDescriptors;
    private Collection<Configuration> configurations;

    private static final String[] labels = new String[] { xorToString(xorChars("")),
                                                          xorToString(xorChars("")),
                                                          xorToString(xorChars("")),
                                                          xorToString(xorChars("")),
                                                          xorToString(xorChars("")) };

    // {{ -------- constructors --------

    public DomainDescriptor(String name, String description, Map options, Collection<ServiceDescriptor> serviceDescriptors, Collection<Configuration> configurations) {
        Assert.notNull(name);
        this.name = name;

        Assert.notNull(description);
        this.description = description;

        Assert.notNull(options);
        this.options = options;

        Assert.notNull(serviceDescriptors);
        this.serviceDescriptors = serviceDescriptors;

        Assert.notNull(configurations);
        this.configurations = configurations;
    }

    public DomainDescriptor(String name, String description) {
        this(name, description, new HashMap(), new LinkedList<ServiceDescriptor>(), new LinkedList<Configuration>());
    }

    public DomainDescriptor() {
        this("", "");
    }

    // }}

    // {{ -------- public instance methods --------

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        Assert.notNull(description);
        this.description = description;
    }

    public Map getOptions() {
        return options;
    }

    public void setOptions(Map options) {
        Assert.notNull(options);
        this.options = CollectionTools.copy(options);
    }

    public ServiceDescriptor[] getServiceDescriptors() {
        return serviceDescriptors.toArray(new ServiceDescriptor[serviceDescriptors.size()]);
    }

    public void setServiceDescriptors(ServiceDescriptor[] serviceDescriptors) {
        this.serviceDescriptors = CollectionTools.list(serviceDescriptors);
    }

    public void addServiceDescriptor(ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        if(this.serviceDescriptors == null) {
            this.serviceDescriptors = CollectionTools.newLinkedList();
        }
        this.serviceDescriptors.add(descriptor);
    }

    public void removeServiceDescriptor(ServiceDescriptor descriptor) {
        if(this.serviceDescriptors != null) {
            this.serviceDescriptors.remove(descriptor);
        }
    }

    public ServiceDescriptor[] findServiceDescriptors(Class... clazz) {
        List<ServiceDescriptor> list = CollectionTools.newLinkedList();
        for(Class c : clazz) {
            list.addAll(Algorithms.copyIf(serviceDescriptors, new Instance(c)));
        }
        return list.toArray(new ServiceDescriptor[list.size()]);
    }

    public ServiceDescriptor findServiceDescriptor(Class clazz) {
        return Algorithms.find(serviceDescriptors, new Instance(clazz));
    }

    public Configuration[] getConfigurations() {
        return configurations.toArray(new Configuration[configurations.size()]);
    }

    public void addConfiguration(Configuration configuration) {
        Assert.notNull(configuration);
        if(configurations == null) {
            configurations = CollectionTools.newLinkedList();
        }
        this.configurations.add(configuration);
    }

    public void removeConfiguration(Configuration configuration) {
        if(configurations != null) {
            this.configurations.remove(configuration);
        }
    }

    public void setConfigurations(Configuration[] configurations) {
        Assert.notNull(configurations);
        this.configurations = CollectionTools.list(configurations);
    }

    public Configuration findConfiguration(Class clazz) {
        return Algorithms.find(configurations, new Instance(clazz));
    }

    public int compareTo(Object o) {
        DomainDescriptor descriptor = (DomainDescriptor)o;
        return this.name.compareTo(descriptor.name);
    }

    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        DomainDescriptor descriptor = (DomainDescriptor)o;

        return name.equals(descriptor.name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return  labels[0] + name + '\'' +
                labels[2] + description + '\'' +
                labels[4] + options + labels[1] +
                serviceDescriptors + labels[3] +
                configurations +
                '}';
    }

    private static char[] xorChars(String s) {
        char[] arr = s.toCharArray();
        if(arr.length < 2) {
            arr[0] = (char)( arr[0] ^ '\u0019');
        }
        return arr;
    }

    private static String xorToString(char[] arr) {
        for(int i = 0, len = arr.length; i < len; i++) {
            arr[i] = (char)(arr[i] ^ (i % 5 == 0 ? '8' : i % 5 == 1 ? 'g' : i % 5 == 2 ? 'I' : i % 5 == 3 ? 'n' : '\u0019'));
        }
        return new String(arr).intern();
    }

    // }}

}
