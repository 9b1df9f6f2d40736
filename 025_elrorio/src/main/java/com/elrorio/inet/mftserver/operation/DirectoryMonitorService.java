package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.FileEvent;
import com.elrorio.inet.FileEventHandler;
import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mft.events.DirectoryMonitorFileAgedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileAddedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileChangedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorQuotaExceededEvent;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.util.EventSubscriber;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.SimpleEventHandler;
import com.elrorio.util.StringUtils;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.service.AbstractService;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicLong;

public class DirectoryMonitorService
  extends AbstractService<EventContext>
  implements FileEventHandler, FileUploadEvent.Handler, MonitorConfig
{

  private final String name;
  private DirectoryMonitorServiceConfiguration configuration;
  private final DirectoryStateStore singleEventStateStore;
  private final DirectoryStateStore stateStore;
  private final Map<String, Monitor> monitors;
  private final DirectoryMonitorOperations operations;
  private static final String threadName;
  private ScheduledThreadPoolExecutor executor;

  public DirectoryMonitorService(String name, DirectoryMonitorServiceConfiguration directoryMonitorServiceConfiguration, DirectoryMonitorOperations directoryMonitorOperations, DirectoryStateStore directoryStateStore, DirectoryStateStore directoryStateStore2)
  {
    Parameters.assertNotNull(name);
    this.name = name;
    Parameters.assertNotNull(directoryMonitorServiceConfiguration);
    configuration = directoryMonitorServiceConfiguration;
    Parameters.assertNotNull(directoryMonitorOperations);
    operations = directoryMonitorOperations;
    Parameters.assertNotNull(directoryStateStore);
    singleEventStateStore = directoryStateStore;
    Parameters.assertNotNull(directoryStateStore2);
    stateStore = directoryStateStore2;
    monitors = new HashMap();
  }

  public DirectoryMonitorServiceConfiguration getConfiguration()
  {
    return configuration;
  }

  public void setConfiguration(DirectoryMonitorServiceConfiguration directoryMonitorServiceConfiguration)
  {
    Parameters.assertNotNull(directoryMonitorServiceConfiguration);
    configuration = directoryMonitorServiceConfiguration;
    executor.setMaximumPoolSize(directoryMonitorServiceConfiguration.getMaxThreadCount());
  }

  public synchronized void addMonitor(DirectoryMonitor directoryMonitor)
    throws Exception
  {
    DirectoryEntries directoryEntries = createPathSource(directoryMonitor);
    Monitor monitor = createMonitor(directoryMonitor, directoryEntries);
    monitors.put(directoryMonitor.getName(), monitor);
    monitor.start(this);
  }

  public synchronized void replaceMonitor(DirectoryMonitor directoryMonitor)
    throws Exception
  {
    Monitor monitor = (Monitor)monitors.remove(directoryMonitor.getName());
    try {
      if (monitor != null)
        monitor.stop(); 
    } catch (Exception e) { throw passThrough(e);
    }

    DirectoryEntries directoryEntries = createPathSource(directoryMonitor);
    Monitor monitor2 = createMonitor(directoryMonitor, directoryEntries);

    monitors.put(directoryMonitor.getName(), monitor2);
    monitor2.start(this);
  }

  public synchronized void removeMonitor(String s)
  {
    Monitor monitor = (Monitor)monitors.remove(s);
    if (monitor != null)
      monitor.dispose(); 
  }

  public synchronized void runMonitor(String s) {
    Monitor monitor = (Monitor)monitors.get(s);
    if (monitor != null)
      monitor.execute(); 
  }

  public synchronized Long getCurrentQuota(String name)
  {
    Monitor monitor = (Monitor)monitors.get(name);
    return monitor != null ? monitor.currentQuota() : null;
  }

  @Override
  public synchronized void handle(FileEvent event, EventContext context)
    throws EventException
  {
    if (event.path != null)
      event.deleteTime = getMinimumRemainingQuota(event.path); 
  }

  @Override
  public void handle(FileUploadEvent event, EventContext context)
  {
    String s = DirectoryState.getMarker();
    if (!event.isLocal()) {
      return;
    }
    Path path = Paths.get(event.getLocalPath(), new String[0]);
    Iterator<Monitor> iter = monitors.values().iterator();
    while (iter.hasNext()) {
      Monitor monitor = iter.next();
      monitor.decreaseQuota(path, event.getBytes());
      if (s == null) {
        break;
      }
    }
  }

  @Override
  public void onFileAdded(DirectoryMonitor directoryMonitor, DirectoryState.Entry entry)
  {
    ((EventContext)owner)
      .post(new DirectoryMonitorFileAddedEvent(owner.getName(), directoryMonitor, entry.name, entry.absolutePath, entry.parentDirectory, entry.directory, entry.length, entry.modificationTime));
  }

  @Override
  public void onFileAged(DirectoryMonitor directoryMonitor, DirectoryState.Entry entry)
  {
    ((EventContext)owner)
      .post(new DirectoryMonitorFileAgedEvent(owner.getName(), directoryMonitor, entry.name, entry.absolutePath, entry.parentDirectory, entry.directory, entry.length, entry.modificationTime));
  }

  @Override
  public void onFileChanged(DirectoryMonitor directoryMonitor, DirectoryState.Entry entry)
  {
    ((EventContext)owner)
      .post(new DirectoryMonitorFileChangedEvent(owner.getName(), directoryMonitor, entry.name, entry.absolutePath, entry.parentDirectory, entry.directory, entry.length, entry.modificationTime));
  }

  @Override
  public void onFileDeleted(DirectoryMonitor directoryMonitor, DirectoryState.Entry entry)
  {
    ((EventContext)owner)
      .post(new DirectoryMonitorFileDeletedEvent(owner.getName(), directoryMonitor, entry.name, entry.absolutePath, entry.parentDirectory, entry.directory));
  }

  @Override
  public void onQuotaExceeded(DirectoryMonitor directoryMonitor)
  {
    ((EventContext)owner).post(new DirectoryMonitorQuotaExceededEvent(owner.getName(), directoryMonitor));
  }

  @Override
  protected void actualStart()
    throws Exception
  {
    executor = new ScheduledThreadPoolExecutor(1, ThreadFactories.create(threadName));
    executor.setMaximumPoolSize(configuration.getMaxThreadCount());
    loadMonitors();
    startMonitors();
    attachListeners();
  }

  @Override
  protected void actualStop()
  {
    detachListeners();
    stopMonitors();
    executor.shutdownNow();
  }

  protected void attachListeners()
  {
    ((EventContext)owner).attach((EventSubscriber)this, FileEvent.class);
    ((EventContext)owner).attach((SimpleEventHandler)this, FileUploadEvent.class);
  }

  protected void detachListeners()
  {
    ((EventContext)owner).detach((EventSubscriber)this, FileEvent.class);
    ((EventContext)owner).detach((SimpleEventHandler)this, FileUploadEvent.class);
  }

  private void loadMonitors() throws Exception
  {
    List entries = operations.getDirectoryMonitors(owner.getName(), PageRequest.allRecords()).getRecords();

    String s = DirectoryState.getMarker();
    Iterator iterator = entries.iterator();
    while (iterator.hasNext()) {
      DirectoryMonitor directoryMonitor = (DirectoryMonitor)iterator.next();
      DirectoryEntries directoryEntries = createPathSource(directoryMonitor);
      Monitor monitor = createMonitor(directoryMonitor, directoryEntries);
      monitors.put(directoryMonitor.getName(), monitor);
      if (s == null)
        break; 
    }
  }

  private void startMonitors()
    throws Exception
  {
    String s = DirectoryState.getMarker();
    try {
      Iterator iterator = monitors.values().iterator();
      while (iterator.hasNext()) {
        Monitor monitor = (Monitor)iterator.next();
        try {
          monitor.start(this);
        } catch (Exception e) {
          throw passThrough(e);
        }
        if (s == null) break;
      }

    }
    catch (Exception e)
    {
      // Stop whatever was already started before failing.
      stopMonitors();
      throw e;
    }
  }

  private void stopMonitors()
  {
    String s = DirectoryState.getMarker();
    Iterator iterator = monitors.values().iterator();
    while (iterator.hasNext()) {
      Monitor monitor = (Monitor)iterator.next();
      monitor.stop();
      if (s == null)
        break; 
    }
  }

  private Monitor createMonitor(DirectoryMonitor directoryMonitor, DirectoryEntries directoryEntries)
  {
    return new Monitor(name, directoryMonitor, directoryEntries, directoryMonitor.isSingleEventRisingRequired() ? singleEventStateStore : stateStore, executor, owner, operations);
  }

  private DirectoryEntries createPathSource(DirectoryMonitor directoryMonitor)
  {
    return StringUtils.isNotEmpty(directoryMonitor.getTradingPartner()) ? 
      new TradingPartnerDirectoryEntries(directoryMonitor.getTradingPartner(), directoryMonitor.getPathname(), directoryMonitor.isMonitorRecursively(), (EventContext)owner) : 
      new SettingsHolder(directoryMonitor.getPathname(), directoryMonitor.isMonitorRecursively());
  }

  // Smallest remaining quota over all monitors covering the path, or null if none limits it.
  private Long getMinimumRemainingQuota(Path p) {
    AtomicLong atomicLong = new AtomicLong(9223372036854775807L);
    String str = DirectoryState.getMarker();
    Iterator iterator = monitors.values().iterator();
    while (iterator.hasNext()) {
      Monitor monitor = (Monitor)iterator.next();
      monitor.updateRemainingQuota(p, atomicLong);
      if (str == null) {
        return null;
      }
      if (str == null) {
        break;
      }
    }
    return atomicLong.get() != 9223372036854775807L ? Long.valueOf(atomicLong.get()) : null;
  }

  private static <T extends Exception> T passThrough(T e)
  {
    return e;
  }

  // Decodes the thread name.
  static {
    char[] chars = "".toCharArray();
    int key = 111;
    int[] mask = { 8, 83, 54, 58, 1, 83, 1 };
    int position = 0;
    do {
      chars[position] = (char)(chars[position] ^ (key ^ mask[position % 7]));
      position++;
    } while (position < chars.length);

    threadName = new String(chars).intern();
  }
}
