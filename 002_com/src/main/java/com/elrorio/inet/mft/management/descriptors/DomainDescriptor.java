/*
 * Describes one domain: a name and description, an options map, and lists of service descriptors
 * and configurations. The two-argument constructor creates empty collections, while the no-arg
 * constructor leaves them null. Each accessor therefore handles null: getters return empty results
 * and add methods create the list on first use. Lookups by class go through ObjectFinder with a
 * ClassEqualityCriterion. Ordering, equality and hashing depend only on the name.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.ClassEqualityCriterion;
import com.elrorio.util.collections.ObjectFinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DomainDescriptor implements Comparable {
    public static final String TRANSPORT_OPTIONS = "transport.options";
    public static final String LOG_OPTIONS = "log.options";

    private String name;
    private String description;

    /**
     * These three stay null after the no-arg constructor until a setter or add method fills them.
     */
    private Map options;
    private List serviceDescriptors;
    private List configurations;

    public DomainDescriptor(String name, String description) {
        options = new HashMap();
        serviceDescriptors = new ArrayList();
        configurations = new ArrayList();
        setName(name);
        setDescription(description);
    }

    public DomainDescriptor() {
    }

    public String getName() {
        return name != null ? name : "";
    }

    public void setName(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public String getDescription() {
        return description != null ? description : "";
    }

    public void setDescription(String description) {
        Assert.notNull(description);
        this.description = description;
    }

    public Map getOptions() {
        // The stored map is returned live when present. If it is unset, the new empty map is not
        // stored, so entries put into it are lost.
        return options != null ? options : new HashMap();
    }

    public void setOptions(Map options) {
        Assert.notNull(options);
        // Copies the given map, so later changes made by the caller do not reach this descriptor.
        this.options = new HashMap(options);
    }

    /**
     * Returns a snapshot array, so adding to or removing from it leaves the stored list unchanged.
     */
    public ServiceDescriptor[] getServiceDescriptors() {
        return serviceDescriptors != null ?
                (ServiceDescriptor[])
                serviceDescriptors.toArray(new ServiceDescriptor[serviceDescriptors.size()]) :
                new ServiceDescriptor[0];

    }

    /**
     * Matches are grouped by the order of the classes passed in. For example, classes {A, B} yield
     * all matches for A first and then all matches for B.
     */
    public ServiceDescriptor[] findServiceDescriptors(Class[] classes) {
        if (serviceDescriptors == null) {
            return new ServiceDescriptor[0];
        }
        List results = new ArrayList();
        for (int i = 0; i < classes.length; i++) {
            results.addAll(new ObjectFinder(new ClassEqualityCriterion(classes[i])).findAll(serviceDescriptors));
        }
        return (ServiceDescriptor[])
                results.toArray(new ServiceDescriptor[results.size()]);
    }

    public ServiceDescriptor findServiceDescriptor(Class clazz) {
        return (ServiceDescriptor) new ObjectFinder(new ClassEqualityCriterion(clazz)).find(serviceDescriptors);
    }

    /**
     * Adds the list lazily so that descriptors built without arguments can still take services.
     * Duplicates are not checked.
     */
    public void addServiceDescriptor(ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        if (serviceDescriptors == null) {
            serviceDescriptors = new ArrayList();
        }
        serviceDescriptors.add(descriptor);
    }

    public void removeServiceDescriptor(ServiceDescriptor descriptor) {
        if (serviceDescriptors != null) {
            // List.remove takes out only the first element equal to the argument.
            serviceDescriptors.remove(descriptor);
        }
    }

    public void setServiceDescriptors(ServiceDescriptor[] descriptors) {
        Assert.notNull(descriptors);
        // The array is wrapped in a new ArrayList because the list from Arrays.asList has a fixed
        // size, and later add and remove calls need to change it.
        serviceDescriptors = new ArrayList(Arrays.asList(descriptors));
    }

    public Configuration[] getConfigurations() {
        return configurations != null ?
                (Configuration[]) configurations.toArray(
                        new Configuration[configurations.size()]) :
                new Configuration[0];
    }

    /**
     * Works the same way as addServiceDescriptor: the list is created on first use and duplicates
     * are allowed.
     */
    public void addConfiguration(Configuration configuration) {
        Assert.notNull(configuration);
        if (configurations == null) {
            configurations = new ArrayList();
        }
        configurations.add(configuration);
    }

    public void removeConfiguration(Configuration configuration) {
        if (configurations != null) {
            configurations.remove(configuration);
        }
    }

    public void setConfigurations(Configuration[] configurations) {
        Assert.notNull(configurations);
        this.configurations = new ArrayList(Arrays.asList(configurations));
    }

    public Configuration findConfiguration(Class clazz) {
        return (Configuration) new ObjectFinder(new ClassEqualityCriterion(clazz)).find(configurations);
    }

    /**
     * Uses the raw name field, so both descriptors must have a name set, and the argument must be
     * a DomainDescriptor.
     */
    public int compareTo(Object o) {
        DomainDescriptor descriptor = (DomainDescriptor) o;
        return name.compareTo(descriptor.name);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final DomainDescriptor descriptor = (DomainDescriptor) o;
        // Only names are compared, so two domains with the same name and different services count
        // as equal, in line with hashCode and compareTo.
        return name.equals(descriptor.name);
    }

    public int hashCode() {
        return name.hashCode();
    }
}
