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

  public static final String TRANSPORT_OPTIONS = decodeString(prepareChars(""));
  public static final String LOG_OPTIONS = decodeString(prepareChars(""));

  private String name;

  private String description;

  private Map options;

  private Collection<ServiceDescriptor> serviceDescriptors;

  private Collection<Configuration> configurations;

  private final static String[] messages = {
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
  };

  public DomainDescriptor(String name, String description, Map options, Collection<ServiceDescriptor> services,
                          Collection<Configuration> configurations) {
    Assert.notNull(name);
    this.name = name;

    Assert.notNull(description);
    this.description = description;

    Assert.notNull(options);
    this.options = options;

    Assert.notNull(services);
    serviceDescriptors = services;

    Assert.notNull(configurations);
    this.configurations = configurations;
  }

  public DomainDescriptor(String name, String description) {
    this(name, description, new HashMap(), new LinkedList<ServiceDescriptor>(), new LinkedList<Configuration>());
  }

  public DomainDescriptor() {
    this("", "");
  }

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

  @SuppressWarnings({"unchecked"})
  public ServiceDescriptor[] getServiceDescriptors() {
    return serviceDescriptors.toArray(new ServiceDescriptor[serviceDescriptors.size()]);
  }

  public void setServiceDescriptors(ServiceDescriptor[] descriptors) {
    serviceDescriptors = CollectionTools.list(descriptors);
  }

  public void addServiceDescriptor(ServiceDescriptor descriptor) {
    Assert.notNull(descriptor);
    if (serviceDescriptors == null) {
      serviceDescriptors = CollectionTools.newLinkedList();
    }
    serviceDescriptors.add(descriptor);
  }

  public void removeServiceDescriptor(ServiceDescriptor descriptor) {
    if (serviceDescriptors != null) {
      serviceDescriptors.remove(descriptor);
    }
  }

  @SuppressWarnings({"unchecked"})
  public ServiceDescriptor[] findServiceDescriptors(Class... descriptorsClazzes) {
    List<ServiceDescriptor> result = CollectionTools.newLinkedList();
    for (Class clazz : descriptorsClazzes) {
      result.addAll(Algorithms.copyIf(serviceDescriptors, new Instance(clazz)));
    }
    return result.toArray(new ServiceDescriptor[result.size()]);
  }

  public ServiceDescriptor findServiceDescriptor(Class clazz) {
    return Algorithms.find(serviceDescriptors, new Instance(clazz));
  }

  @SuppressWarnings({"unchecked"})
  public Configuration[] getConfigurations() {
    return configurations.toArray(new Configuration[configurations.size()]);
  }

  public void addConfiguration(Configuration configuration) {
    Assert.notNull(configuration);
    if (configurations == null) {
      configurations = CollectionTools.newLinkedList();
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
    this.configurations = CollectionTools.list(configurations);
  }

  @SuppressWarnings({"unchecked"})
  public Configuration findConfiguration(Class clazz) {
    return Algorithms.find(configurations, new Instance(clazz));
  }

  public int compareTo(Object obj) {
    DomainDescriptor other = (DomainDescriptor) obj;
    return name.compareTo(other.name);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    DomainDescriptor that = (DomainDescriptor) o;

    return name.equals(that.name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return messages[3] + name + '\''
        + messages[2] + description + '\''
        + messages[4] + options + messages[1] + serviceDescriptors
        + messages[0] + configurations + '}';
  }

  private static char[] prepareChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 121;
    }
    return chars;
  }

  // XOR-decodes an obfuscated string with a repeating 5-value key
  private static String decodeString(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      chars[i] ^= (i % 5) == 0 ? 0x14
          : (i % 5) == 1 ? 0x67
          : (i % 5) == 2 ? 0x2E
          : (i % 5) == 3 ? 0x23
          : 121;
    }
    return new String(chars).intern();
  }
}
