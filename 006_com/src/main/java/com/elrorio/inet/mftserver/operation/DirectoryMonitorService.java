package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.QuotaQueryEvent;
import com.elrorio.inet.QuotaQueryHandler;
import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mft.events.DirectoryMonitorFileAgedEvent;
import com.elrorio.inet.mft.events.DirectoryMonitorIdleEvent;
import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFailureEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileAddedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileChangedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorQuotaExceededEvent;
import com.elrorio.inet.mft.monitor.DirectoryQuota;
import com.elrorio.inet.mft.monitor.FileEventType;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.util.Clock2;
import com.elrorio.util.CharTranslator;
import com.elrorio.util.EventSubscriber;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventHandler;
import com.elrorio.util.NamedThreadFactory2;
import com.elrorio.util.ObjectNotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.TextUtil;
import com.elrorio.util.Time;
import com.elrorio.util.service.AbstractService;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class DirectoryMonitorService extends AbstractService<EventContext>
  implements QuotaQueryHandler, FileUploadEvent.Handler, DirectoryEventFormatter {

  private static final String[] STRINGS;

  static {
    String[] strings = new String[15];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char partLength = '$';
    int offset = -1;
    int key = 104;
    boolean lastBlock = false;
    while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
        case 0: {
          mask = 56;
          break;
        }
        case 1: {
          mask = 107;
          break;
        }
        case 2: {
          mask = 120;
          break;
        }
        case 3: {
          mask = 27;
          break;
        }
        case 4: {
          mask = 14;
          break;
        }
        case 5: {
          mask = 32;
          break;
        }
        default: {
          mask = 116;
          break;
        }
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      if ((offset += partLength) < packedLength) {
        partLength = packed.charAt(offset);
        continue;
      }
      if (lastBlock) {
        break;
      }
      packed = "";
      packedLength = "".length();
      partLength = '\u001a';
      offset = -1;
      key = 87;
      lastBlock = true;
    }
    STRINGS = strings;
  }

  private final String serviceName;
  private final DirectoryMonitorStore monitorRepository;
  private final DirectoryStateStore singleEventRiser;
  private final DirectoryStateStore periodicEventRiser;
  private final DirectoryMonitorEventRepository eventStore;
  private final Time initialDelay;
  private final Time expirationPeriod;

  private final Map<String, Monitor> monitors;
  private final Logger logger;

  private DirectoryMonitorServiceConfiguration configuration;
  private ScheduledThreadPoolExecutor monitorExecutor;
  private Timer expirationTimer;

  public DirectoryMonitorService(
    String serviceName,
    DirectoryMonitorServiceConfiguration configuration,
    DirectoryMonitorStore monitorRepository,
    DirectoryStateStore singleEventRiser,
    DirectoryStateStore periodicEventRiser,
    DirectoryMonitorEventRepository eventStore,
    Time initialDelay,
    Time expirationPeriod
  ) {
    super();
    Parameters.assertNotNull(serviceName);
    this.serviceName = serviceName;
    Parameters.assertNotNull(configuration);
    this.configuration = configuration;
    Parameters.assertNotNull(monitorRepository);
    this.monitorRepository = monitorRepository;
    Parameters.assertNotNull(singleEventRiser);
    this.singleEventRiser = singleEventRiser;
    Parameters.assertNotNull(periodicEventRiser);
    this.periodicEventRiser = periodicEventRiser;
    Parameters.assertNotNull(eventStore);
    this.eventStore = eventStore;
    Parameters.assertNotNull(initialDelay);
    this.initialDelay = initialDelay;
    Parameters.assertNotNull(expirationPeriod);
    this.expirationPeriod = expirationPeriod;
    this.monitors = new HashMap<String, Monitor>();
    this.logger = Logger.getLogger(STRINGS[2]);
  }

  public DirectoryMonitorServiceConfiguration getConfiguration() {
    return configuration;
  }

  public void setConfiguration(DirectoryMonitorServiceConfiguration configuration) {
    Parameters.assertNotNull(configuration);
    this.configuration = configuration;
    int maxThreadCount = configuration.getMaxThreadCount();
    this.monitorExecutor.setCorePoolSize(0);
    this.monitorExecutor.setMaximumPoolSize(maxThreadCount);
  }

  public synchronized void startMonitor(DirectoryMonitor monitor) throws Exception {
    registerMonitor(monitor).start(this);
  }

  public synchronized void replaceMonitor(DirectoryMonitor monitor) throws Exception {
    boolean DirectoryState$Entry$GUARD = DirectoryState.Entry.isGuard();
    Monitor old = monitors.remove(monitor.getName());
    if (old != null) {
      if (old.usesSameDirectory(monitor)) {
        old.stop();
        if (!DirectoryState$Entry$GUARD) {
          old.dispose();
        }
      } else {
        old.dispose();
      }
    }
    Monitor newMonitor = createMonitor(monitor, createMonitorSource(monitor));
    monitors.put(monitor.getName(), newMonitor);
    newMonitor.start(this);
  }

  public synchronized void removeMonitor(String monitorName) {
    Monitor monitor = monitors.remove(monitorName);
    if (monitor != null) {
      monitor.dispose();
    }
  }

  public synchronized void runMonitor(String monitorName) throws Exception {
    Monitor monitor = monitors.get(monitorName);
    if (monitor == null) {
      throw new ObjectNotFoundException(String.format(STRINGS[1], monitorName));
    }
    monitor.execute(this);
  }

  public synchronized void synchronizeMonitors() throws Exception {
    List<DirectoryMonitor> loadedMonitors = loadMonitors();
    boolean DirectoryState$Entry$UNGUARDED = DirectoryState.Entry.isUnguarded();
    Iterator<DirectoryMonitor> iterator = loadedMonitors.iterator();
    Object loadedNames;
    while (true) {
      if (iterator.hasNext()) {
        DirectoryMonitor loaded = iterator.next();
        Monitor existing = this.monitors.get(loaded.getName());
        loadedNames = existing;
        if (DirectoryState$Entry$UNGUARDED) {
          break;
        }
        if (existing == null) {
          startMonitor(loaded);
        } else {
          if (!existing.same(loaded)) {
            replaceMonitor(loaded);
          }
        }
        continue;
      }
      loadedNames = loadedMonitors.stream().map(DirectoryMonitor::getName).collect(Collectors.toSet());
      break;
    }
    Set<?> namesOfLoadedMonitors = (Set<?>) loadedNames;
    for (String toRemove : new ArrayList<String>(this.monitors.keySet())) {
      if (!namesOfLoadedMonitors.contains(toRemove)) {
        removeMonitor(toRemove);
      }
      if (DirectoryState$Entry$UNGUARDED) {
        break;
      }
    }
  }

  public synchronized Long findCurrentQuota(String name) {
    Monitor monitor = this.monitors.get(name);
    return monitor != null
      ? monitor.currentQuota()
      : null;
  }

  public synchronized List<String> findMonitorNamesByTradingPartner(String tradingPartnerName) {
    List<String> result = new ArrayList<String>();
    boolean DirectoryState$Entry$GUARD = DirectoryState.Entry.isGuard();
    for (Map.Entry<String, Monitor> entry : this.monitors.entrySet()) {
      Monitor monitor = entry.getValue();
      if (monitor.usesTradingPartner(tradingPartnerName)) {
        result.add(entry.getKey());
      }
      if (!DirectoryState$Entry$GUARD) {
        break;
      }
    }
    return result;
  }

  @Override
  public synchronized void handle(QuotaQueryEvent consumableEvent, EventContext context) throws EventException {
    if (consumableEvent.path != null) {
      Long remainingQuota = findRemainingQuota(consumableEvent.path);
      consumableEvent.remainingQuota = remainingQuota;
    }
  }

  @Override
  public void handle(FileUploadEvent event, EventContext context) {
    boolean DirectoryState$Entry$GUARD = DirectoryState.Entry.isGuard();
    if (!event.isLocal()) {
      return;
    }
    Path path = Paths.get(event.getLocalPath());
    for (Monitor monitor : monitors.values()) {
      monitor.decreaseQuota(path, event.getBytes());
      if (!DirectoryState$Entry$GUARD) {
        break;
      }
    }
  }

  @Override
  public String formatTypedEvent(DirectoryMonitor monitor, DirectoryState.Entry entry, FileEventType type) {
    return postEvent(new DirectoryMonitorFileEvent(
      context.getName(),
      monitor.getName(),
      monitor.getTradingPartner(),
      type.name(),
      monitor.getPathname(),
      entry.name,
      entry.absolutePath,
      entry.parentDirectory,
      entry.directory,
      entry.length,
      entry.modificationTime
    ));
  }

  @Override
  public String formatAdded(DirectoryMonitor monitor, DirectoryState.Entry entry) {
    return postEvent(new DirectoryMonitorFileAddedEvent(
      context.getName(),
      monitor.getName(),
      monitor.getTradingPartner(),
      monitor.getPathname(),
      entry.name,
      entry.absolutePath,
      entry.parentDirectory,
      entry.directory,
      entry.length,
      entry.modificationTime
    ));
  }

  @Override
  public String formatModified(DirectoryMonitor monitor, DirectoryState.Entry entry) {
    return postEvent(new DirectoryMonitorFileAgedEvent(
      context.getName(),
      monitor.getName(),
      monitor.getTradingPartner(),
      monitor.getPathname(),
      entry.name,
      entry.absolutePath,
      entry.parentDirectory,
      entry.directory,
      entry.length,
      entry.modificationTime
    ));
  }

  @Override
  public String formatRenamed(DirectoryMonitor monitor, DirectoryState.Entry entry) {
    return postEvent(new DirectoryMonitorFileChangedEvent(
      context.getName(),
      monitor.getName(),
      monitor.getTradingPartner(),
      monitor.getPathname(),
      entry.name,
      entry.absolutePath,
      entry.parentDirectory,
      entry.directory,
      entry.length,
      entry.modificationTime
    ));
  }

  @Override
  public String formatRemoved(DirectoryMonitor monitor, DirectoryState.Entry entry) {
    return postEvent(new DirectoryMonitorFileDeletedEvent(
      context.getName(),
      monitor.getName(),
      monitor.getTradingPartner(),
      monitor.getPathname(),
      entry.name,
      entry.absolutePath,
      entry.parentDirectory,
      entry.directory
    ));
  }

  @Override
  public String formatStarted(DirectoryMonitor monitor) {
    DirectoryQuota quota = monitor.getQuota();
    return postEvent(new DirectoryMonitorQuotaExceededEvent(
      context.getName(),
      monitor.getName(),
      monitor.getTradingPartner(),
      monitor.getPathname(),
      quota != null ? quota.getValue() : 0L,
      quota != null ? quota.getCurrentValue() : 0L
    ));
  }

  @Override
  public String formatStopped(DirectoryMonitor monitor) {
    return postEvent(new DirectoryMonitorIdleEvent(
      context.getName(),
      monitor.getName(),
      monitor.getPathname()
    ));
  }

  @Override
  public String formatError(DirectoryMonitor monitor, Throwable cause) {
    return postEvent(new DirectoryMonitorFailureEvent(
      context.getName(),
      monitor.getName(),
      monitor.getTradingPartner(),
      monitor.getPathname(),
      String.format(STRINGS[6], cause.getClass().getName(),
      cause.getMessage() != null
        ? cause.getMessage()
        : STRINGS[13])
    ));
  }

  public Page<DirectoryMonitorEventSummary> listEventSummaries(PageRequest pageRequest) throws Exception {
    return eventStore.listEvents(serviceName, pageRequest);
  }

  public String raiseEvent(DirectoryMonitorEventData eventData) throws Exception {
    Monitor monitor = monitors.get(eventData.monitorName);
    if (monitor == null) {
      throw new Exception(STRINGS[3]);
    }
    return eventData.type.riseEvent(monitor, eventData.filePath, eventData.fileEventType);
  }

  public String repostEvent(String eventId, boolean withOriginalDate) throws Exception {
    DomainEvent oldEvent = eventStore.getEvent(eventId);
    DomainEvent newEvent = DirectoryMonitorEventType.typeOf(oldEvent).copy(oldEvent);
    if (!withOriginalDate) {
      newEvent.setCurrentTimeMillis(Clock2.currentTime());
    }
    return postEvent(newEvent);
  }

  public void deleteEvent(String eventId) throws Exception {
    eventStore.removeEvent(eventId);
  }

  public void purgeEventsOlderThan(Time time) throws Exception {
    long timestamp = Clock2.subtractFromNow(time.toMillis());
    eventStore.setEventTimestamp(serviceName, timestamp);
  }

  @Override
  protected void actualStart() throws Exception {
    monitorExecutor = new ScheduledThreadPoolExecutor(0, NamedThreadFactory2.daemonFactory(String.format(STRINGS[0], serviceName)));
    monitorExecutor.setMaximumPoolSize(configuration.getMaxThreadCount());
    monitorExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
    startMonitors();
    startPeriodicMonitoring();
    scheduleExpirationTimer();
    logStarted();
    attachListeners();
  }

  @Override
  protected void actualStop() {
    detachListeners();
    cancelExpirationTimer();
    stopAllMonitors();
    monitorExecutor.shutdownNow();
    logStopped();
  }

  protected void attachListeners() {
    context.attach((EventSubscriber) this, QuotaQueryEvent.class);
    context.attach((EventHandler) this, FileUploadEvent.class);
  }

  protected void detachListeners() {
    context.detach((EventSubscriber) this, QuotaQueryEvent.class);
    context.detach((EventHandler) this, FileUploadEvent.class);
  }

  private void startMonitors() throws Exception {
    boolean DirectoryState$Entry$GUARD = DirectoryState.Entry.isGuard();
    for (DirectoryMonitor monitor : loadMonitors()) {
      registerMonitor(monitor);
      if (!DirectoryState$Entry$GUARD) {
        break;
      }
    }
  }

  private Monitor registerMonitor(DirectoryMonitor monitor) {
    Monitor m = createMonitor(monitor, createMonitorSource(monitor));
    this.monitors.put(monitor.getName(), m);
    return m;
  }

  private void startPeriodicMonitoring() throws Exception {
    try {
      boolean DirectoryState$Entry$UNGUARDED = DirectoryState.Entry.isUnguarded();
      for (Monitor monitor : monitors.values()) {
        if (DirectoryState$Entry$UNGUARDED) {
          break;
        }
        if (monitor.periodicMonitoringEnabled()) {
          monitor.start(this);
        }
        if (DirectoryState$Entry$UNGUARDED) {
          break;
        }
      }
    } catch (Exception e) {
      stopAllMonitors();
      throw e;
    }
  }

  private void stopAllMonitors() {
    boolean DirectoryState$Entry$GUARD = DirectoryState.Entry.isGuard();
    for (Monitor monitor : monitors.values()) {
      monitor.stop();
      if (!DirectoryState$Entry$GUARD) {
        break;
      }
    }
  }

  private List<DirectoryMonitor> loadMonitors() throws Exception {
    PageRequest allRecordsRequest = PageRequest.allRecords();
    return monitorRepository.listMonitors(context.getName(), allRecordsRequest).getRecords();
  }

  private Monitor createMonitor(DirectoryMonitor monitor, DirectoryEntrySource source) {
    return new Monitor(serviceName, monitor, source, monitor.isSingleEventRisingRequired() ? singleEventRiser : periodicEventRiser, monitorExecutor, monitorRepository);
  }

  private DirectoryEntrySource createMonitorSource(DirectoryMonitor monitor) {
    return TextUtil.isNotBlank(monitor.getTradingPartner())
      ? new FtpDirectoryLister(monitor.getTradingPartner(), monitor.getPathname(), monitor.isMonitorRecursively(), context)
      : new FileSystemEntrySource(monitor.getPathname(), monitor.isMonitorRecursively());
  }

  private Long findRemainingQuota(Path filePath) {
    AtomicLong remainingQuota = new AtomicLong(Long.MAX_VALUE);
    boolean DirectoryState$Entry$GUARD = DirectoryState.Entry.isGuard();
    for (Monitor monitor : monitors.values()) {
      monitor.updateRemainingQuota(filePath, remainingQuota);
      if (!DirectoryState$Entry$GUARD) {
        return null;
      }
      if (!DirectoryState$Entry$GUARD) {
        break;
      }
    }
    return remainingQuota.get() != Long.MAX_VALUE ? remainingQuota.get() : null;
  }

  private void scheduleExpirationTimer() {
    cancelExpirationTimer();
    if (configuration.getEventRecordExpirationPeriodMillis() != null) {
      expirationTimer = new Timer(String.format(STRINGS[4], serviceName), true);
      expirationTimer.schedule(new RefreshTask(this), computeNextPurgeTime(), expirationPeriod.toMillis());
    }
  }

  private void cancelExpirationTimer() {
    if (expirationTimer != null) {
      expirationTimer.cancel();
      expirationTimer = null;
    }
  }

  final void purgeExpiredEvents() {
    Long eventRecordExpirationPeriodMillis = configuration.getEventRecordExpirationPeriodMillis();
    if (eventRecordExpirationPeriodMillis == null) {
      return;
    }
    try {
      long timestamp = Clock2.midnightToday() - eventRecordExpirationPeriodMillis;
      eventStore.setEventTimestamp(serviceName, timestamp);
    } catch (Exception e) {
      logWarning(STRINGS[7], e);
    }
  }

  private Date computeNextPurgeTime() {
    return new Date(Clock2.midnightToday() + initialDelay.toMillis());
  }

  private String postEvent(DomainEvent<?> event) {
    logPostedEvent(event);
    context.post(event);
    storeEvent(event);
    return event.getId();
  }

  private void storeEvent(DomainEvent<?> event) {
    logStoredEvent(event);
    try {
      eventStore.putEvent(serviceName, event);
    } catch (Exception e) {
      logWarning(STRINGS[14], e);
    }
  }

  private void logPostedEvent(DomainEvent<?> event) {
    Logger postLogger = Logger.getLogger(STRINGS[11]);
    if (postLogger.isLoggable(Level.FINER)) {
      postLogger.log(Level.FINER, String.format(STRINGS[8], event));
    }
  }

  private void logStoredEvent(DomainEvent<?> event) {
    Logger storeLogger = Logger.getLogger(STRINGS[10]);
    if (storeLogger.isLoggable(Level.FINER)) {
      storeLogger.log(Level.FINER, String.format(STRINGS[5], event));
    }
  }

  private void logStarted() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, CharTranslator.normalizeWhitespace(String.format(STRINGS[12], serviceName)));
    }
  }

  private void logStopped() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, CharTranslator.normalizeWhitespace(String.format(STRINGS[9], serviceName)));
    }
  }

  private void logWarning(String message, Throwable cause) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, CharTranslator.normalizeWhitespace(message), cause);
    }
  }
}
