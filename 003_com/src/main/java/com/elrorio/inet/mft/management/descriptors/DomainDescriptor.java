package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.adapters.Instance;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DomainDescriptor implements Comparable {
  // key cycled over the characters by xorDecode
  private static final int[] xorConst = {118, 121, 31, 2, 14};

  public static final String TRANSPORT_OPTIONS =
      xorDecode(toXorChars(""));
  public static final String LOG_OPTIONS =
      xorDecode(toXorChars(""));
  private String name;
  private String description;
  private Map options;
  private Collection<ServiceDescriptor> serviceDescriptors;
  private Collection<Configuration> configurations;

  private static final String[] decodedStrings;

  public DomainDescriptor(String name, String description) {
    options = new HashMap();
    serviceDescriptors = CollectionTools.newLinkedList();
    configurations = CollectionTools.newLinkedList();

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
    return options != null ? options : new HashMap();
  }

  public void setOptions(Map options) {
    Assert.notNull(options);
    this.options = CollectionTools.copy(options);
  }

  public ServiceDescriptor[] getServiceDescriptors() {
    return serviceDescriptors != null
        ? serviceDescriptors.toArray(new ServiceDescriptor[serviceDescriptors.size()])
        : new ServiceDescriptor[0];
  }

  public ServiceDescriptor[] findServiceDescriptors(Class[] types) {
    if (serviceDescriptors == null)
      return new ServiceDescriptor[0];

    List list = CollectionTools.newLinkedList();
    for (Class aClass : types) {
      list.addAll(Algorithms.copyIf(serviceDescriptors, new Instance(aClass)));
    }
    return (ServiceDescriptor[]) list
        .toArray(new ServiceDescriptor[list.size()]);
  }

  public ServiceDescriptor findServiceDescriptor(Class type) {
    return (ServiceDescriptor) Algorithms.find(serviceDescriptors, new Instance(type));
  }

  public void addServiceDescriptor(ServiceDescriptor serviceDescriptor) {
    Assert.notNull(serviceDescriptor);
    if (serviceDescriptors == null)
      serviceDescriptors = CollectionTools.newLinkedList();
    serviceDescriptors.add(serviceDescriptor);
  }

  public void removeServiceDescriptor(ServiceDescriptor serviceDescriptor) {
    if (serviceDescriptors != null)
      serviceDescriptors.remove(serviceDescriptor);
  }

  public void setServiceDescriptors(ServiceDescriptor[] serviceDescriptors) {
    this.serviceDescriptors = CollectionTools.list(serviceDescriptors);
  }

  public Configuration[] getConfigurations() {
    return configurations != null
        ? configurations.toArray(new Configuration[configurations.size()])
        : new Configuration[0];
  }

  public void addConfiguration(Configuration configuration) {
    Assert.notNull(configuration);
    if (configurations == null)
      configurations = CollectionTools.newLinkedList();
    configurations.add(configuration);
  }

  public void removeConfiguration(Configuration configuration) {
    if (configurations != null)
      configurations.remove(configuration);
  }

  public void setConfigurations(Configuration[] configurations) {
    Assert.notNull(configurations);
    this.configurations = CollectionTools.list(configurations);
  }

  public Configuration findConfiguration(Class type) {
    return (Configuration) Algorithms.find(configurations, new Instance(type));
  }

  public int compareTo( Object obj ) {
    DomainDescriptor domain = (DomainDescriptor) obj;
    return name.compareTo(domain.name);
  }

  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;
    DomainDescriptor that = (DomainDescriptor) o;
    return name.equals(that.name);
  }

  public int hashCode() {
    return name.hashCode();
  }

  public String toString() {
    return decodedStrings[0] + name + '\''
        + decodedStrings[4] + description + '\''
        + decodedStrings[3] + options
        + decodedStrings[2] + serviceDescriptors
        + decodedStrings[1] + configurations
        + '}';
  }

  private static char[] toXorChars(String encoded) {
    char[] xorChars = encoded.toCharArray();

    if(xorChars.length < 2) {
      xorChars[0] ^= 14;
    }

    return xorChars;
  }

  private static String xorDecode(char[] xorChars) {
    for (int i = 0, length = xorChars.length; i < length; i++) {
      xorChars[i] ^= xorConst[i % 5];
    }

    return new String(xorChars).intern();
  }

  static {
    decodedStrings = new String[] {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };
  }
}
