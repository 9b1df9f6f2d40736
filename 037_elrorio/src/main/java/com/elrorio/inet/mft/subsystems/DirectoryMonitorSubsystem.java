package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.ConfigurationChangedEvent;
import com.elrorio.inet.mft.ConfigurationHandler;
import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mft.MonitorSettingsEvent;
import com.elrorio.inet.mft.MonitorSubsystemSettings;
import com.elrorio.inet.mft.MonitorUpdateEvent;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.Component;
import com.elrorio.util.Diagnostics;
import com.elrorio.util.FileUtil;
import com.elrorio.util.RequestException;
import com.elrorio.util.ServerContext;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.io.DataCodec;

import java.io.File;
import java.util.Timer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DirectoryMonitorSubsystem extends AbstractConfigurableService implements MonitorSubsystemSettings, ConfigurationHandler {

  private static final ThreadFactory threadFactory;
  private final String folderName;
  private final DataCodec<MonitorRecord> codec;
  private final int queueSize;
  private Timer timer;

  public DirectoryMonitorSubsystem(String name, ServiceConfig config, DirectoryMonitorServiceConfiguration defaultConfiguration, String folderName, DataCodec<MonitorRecord> codec, int queueSize) {
    super((String) strings[0], name, config, defaultConfiguration);
    Assert.notNull(folderName);
    this.folderName = folderName;
    Assert.notNull(codec);
    this.codec = codec;
    Assert.notNull(queueSize);
    this.queueSize = queueSize;
  }

  public synchronized void updateMonitors(MonitorUpdateEvent event, ServerContext context) throws RequestException {
    try {
      String domainName = event.getDomainName();
      MonitorService service = (MonitorService) getService(domainName);
      service.updateMonitor(event.getMonitor());
      DirectoryMonitorServiceDescriptor serviceDescriptor = new DirectoryMonitorServiceDescriptor(service.getMonitors());
      updateDescriptor(domainName, serviceDescriptor);
      storeDescriptor(domainName, serviceDescriptor);
    } catch (Exception e) {
      throw new RequestException(event, e);
    }
  }

  public synchronized void updateMonitorSettings(MonitorSettingsEvent event, ServerContext context) throws RequestException {
    try {
      String domainName = event.getDomainName();
      MonitorService service = (MonitorService) getService(domainName);
      service.applySettings(event.getSettings());
      DirectoryMonitorServiceDescriptor serviceDescriptor = new DirectoryMonitorServiceDescriptor(service.getMonitors());
      super.updateDescriptor(domainName, serviceDescriptor);
      super.storeDescriptor(domainName, serviceDescriptor);
    } catch (Exception e) {
      throw new RequestException(event, e);
    }
  }

  public void handle(ConfigurationChangedEvent event, ServerContext context) throws RequestException {
    Configuration config = event.getConfiguration();
    Class configClass = DirectoryMonitorServiceConfiguration.class;
    if (configClass != config.getClass()) {
      return;
    }
    String domainName = event.getDomain().getName();
    DirectoryMonitorServiceConfiguration conf =
      (DirectoryMonitorServiceConfiguration) config;
    try {
      saveConfiguration(domainName, conf);
      configurations.put(domainName, conf);
      MonitorService service = (MonitorService) getService(domainName);
      int maxThreadCount = conf.getMaxThreadCount();
      service.setMaxThreadCount(maxThreadCount);
    } catch (MissingConfigurationException e) {
      // ignored
    } catch (Exception e) {
      throw new RequestException(event, e);
    }
  }

  @Override
  protected void actualStart() throws Exception {
    String timerName = (String) strings[1];
    timer = new Timer(timerName, true);
    super.actualStart();
  }

  @Override
  protected void actualStop() {
    super.actualStop();
    timer.cancel();
  }

  @Override
  protected boolean supports(final ServiceDescriptor serviceDescriptor) {
    return DirectoryMonitorServiceDescriptor.class == serviceDescriptor.getClass();
  }

  @Override
  protected ServiceDescriptor getDefaultDescriptor() {
    return new DirectoryMonitorServiceDescriptor();
  }

  @Override
  protected Component<ServerContext> serviceFor(ServiceDescriptor baseDescriptor, ServerContext context) throws Exception {
    boolean flag = SubsystemFlags.flag;
    DirectoryMonitorServiceDescriptor descriptor = (DirectoryMonitorServiceDescriptor) baseDescriptor;
    DirectoryMonitorServiceConfiguration configuration = getConfiguration(context.getDomainName());
    File baseFolder = new File(storage.getDomainFolder(context.getDomainName(), storageName), folderName);
    FileUtil.createDirectory(baseFolder);
    FileQueue<MonitorRecord> queue = new FileQueue<MonitorRecord>(baseFolder, codec, queueSize);
    int maxThreadCount = configuration.getMaxThreadCount();
    ThreadPoolExecutor executor = new ThreadPoolExecutor(1, maxThreadCount, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory);
    Component<ServerContext> service = new MonitorService(descriptor.getMonitors(), queue, timer, executor);
    if (flag) {
      int i = Diagnostics.counter + 1;
      Diagnostics.counter = i;
    }
    return service;
  }

  @Override
  protected void attach() {
    super.attach();
    Object contextType = serverContext;
    Class type = MonitorUpdateEvent.class;
    ServerContext context = (ServerContext) contextType;
    context.subscribe(this, type);
    Object contextType1 = serverContext;
    Class type1 = MonitorSettingsEvent.class;
    ServerContext context1 = (ServerContext) contextType1;
    context1.subscribe(this, type1);
  }

  @Override
  protected void detach() {
    Object contextType = serverContext;
    Class type = MonitorUpdateEvent.class;
    ServerContext context = (ServerContext) contextType;
    context.unsubscribe(this, type);
    Object contextType1 = serverContext;
    Class type1 = MonitorSettingsEvent.class;
    ServerContext context1 = (ServerContext) contextType1;
    context1.unsubscribe(this, type1);
    super.detach();
  }

  // Single-character strings get an extra mask on their only character
  private static char[] prepare(String value) {
    char[] chars = value.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x54;
    }
    return chars;
  }

  // Strings are stored XOR-masked and unmasked when the class loads
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 23;
          break;
        case 1:
          key = 52;
          break;
        case 2:
          key = 20;
          break;
        case 3:
          key = 71;
          break;
        default:
          key = 84;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  // Constants
  private static final String[] strings = {decode(prepare("")), decode(prepare(""))};

  static {
    threadFactory = ThreadFactories.create(decode(prepare("")));
  }
}
