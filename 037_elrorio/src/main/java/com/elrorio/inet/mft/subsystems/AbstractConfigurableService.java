package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.ConfigurationAware;
import com.elrorio.inet.mft.ConfigurationChangedEvent;
import com.elrorio.inet.mft.ConfigurationProvider;
import com.elrorio.inet.mft.ConfigurationQuery;
import com.elrorio.inet.mft.ConfigurationRequest;
import com.elrorio.inet.mft.ConfigurationTarget;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainRemovedEvent;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.Maps;
import com.elrorio.util.RequestException;
import com.elrorio.util.ServerContext;
import com.elrorio.util.io.DataFile;

import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;

public abstract class AbstractConfigurableService extends AbstractService implements ConfigurationProvider, ConfigurationAware {

  protected Configuration defaultConfiguration;
  protected Map<String, Configuration> configurations;

  protected AbstractConfigurableService(String name, String description, ServiceConfig config, Configuration defaultConfiguration) {
    super(name, description, config);
    Assert.notNull(defaultConfiguration);
    this.defaultConfiguration = defaultConfiguration;
    this.configurations = Maps.newMap();
  }

  @Override
  public synchronized void applyConfiguration(ConfigurationRequest request, ServerContext context) {
    String domainName = request.getDomainName();
    DescriptorServicePair pair = services.get(domainName);
    if (pair != null) {
      ServiceDescriptor serviceDescriptor = pair.descriptor;
      request.setDescriptor(serviceDescriptor);
    }
    request.setConfiguration(getConfiguration(domainName));
  }

  @Override
  public synchronized void removeConfiguration(final DomainRemovedEvent event, ServerContext context) throws RequestException {
    super.removeConfiguration(event, context);
    configurations.remove(event.getDomainName());
  }

  public void applyDefaultConfiguration(ConfigurationTarget target, ServerContext context) {
    target.setConfiguration(defaultConfiguration);
  }

  @Override
  protected void actualStart() throws Exception {
    Object contextType = serverContext;
    ServerContext context = (ServerContext) contextType;
    Collection domains = context.query(new ConfigurationQuery()).getDomains();
    configurations = loadConfigurations(domains);
    loadDescriptors(domains);
    startServices();
    attach();
  }

  @Override
  protected void actualDispose() {
    super.actualDispose();
  }

  @Override
  protected void attach() {
    super.attach();
    Object contextType = serverContext;
    Class targetType = ConfigurationTarget.class;
    ServerContext context = (ServerContext) contextType;
    context.subscribe(this, targetType);
    Object contextType1 = serverContext;
    Class targetType1 = ConfigurationChangedEvent.class;
    ServerContext context1 = (ServerContext) contextType1;
    context1.subscribe(this, targetType1);
  }

  @Override
  protected void detach() {
    Object contextType = serverContext;
    Class targetType = ConfigurationTarget.class;
    ServerContext context = (ServerContext) contextType;
    context.unsubscribe(this, targetType);
    Object contextType1 = serverContext;
    Class targetType1 = ConfigurationChangedEvent.class;
    ServerContext context1 = (ServerContext) contextType1;
    context1.unsubscribe(this, targetType1);
    super.detach();
  }

  protected Map<String, Configuration> loadConfigurations(Collection<Domain> domains) {
    boolean flag = AbstractService.flag;
    Map<String, Configuration> configurations = Maps.newMap();
    for (final Domain domain : domains) {
      String domainName = domain.getName();
      Configuration configuration = loadConfiguration(domainName);
      if (flag) {
        return configurations;
      }
      configurations.put(domainName, configuration);
      if (flag) {
        break;
      }
    }
    return configurations;
  }

  protected Configuration loadConfiguration(String domainName) {
    final String domainName_ = domainName;
    try {
      DataFile dataFile = storage.getDataFile(domainName, storageName);
      if (dataFile.readAllowed()) {
        return (Configuration) dataFile.read();
      } else {
        logReadNotAllowed(domainName_);
        return defaultConfiguration;
      }
    } catch (Exception e) {
      logLoadFailure(domainName_, e);
      return defaultConfiguration;
    }
  }

  protected void saveConfiguration(String domainName, Configuration configuration) throws Exception {
    DataFile dataFile = storage.getDataFile(domainName, storageName);
    dataFile.write(configuration);
  }

  @SuppressWarnings("unchecked")
  protected <T extends Configuration> T getConfiguration(String domainName) {
    return configurations.containsKey(domainName) ?
      (T) configurations.get(domainName) :
      (T) defaultConfiguration;
  }

  protected void logReadNotAllowed(String domainName) {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, String.format(strings[1], name, domainName));
    }
  }

  protected void logLoadFailure(String domainName, Exception e) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, String.format(strings[0], name, domainName), e);
    }
  }

  protected void logSaveFailure(String domainName, Exception e) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, String.format(strings[2], name, domainName), e);
    }
  }

  // Strings are stored XOR-masked and unmasked when the class loads
  private static String decode(String value) {
    char[] chars = value.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 78;
          break;
        case 1:
          key = 102;
          break;
        case 2:
          key = 125;
          break;
        case 3:
          key = 35;
          break;
        default:
          key = 97;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  // Constants
  private static final String[] strings;
  static {
    String[] buf = new String[3];
    String[] s = buf;
    buf[0] = decode("");
    buf[1] = decode("");
    buf[2] = decode("");
    strings = s;
  }
}
