package com.elrorio.inet.mftserver.operation.statistics;

import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mft.events.TriggerCompletedEvent;
import com.elrorio.inet.mft.events.TriggerStartedEvent;
import com.elrorio.inet.mft.transport.events.EmailFileRetrievedEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadStartedEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadStartedEvent;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mftserver.operation.statistics.measurements.ConnectionsMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.DownloadsMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.ExternalDownloadsMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.ExternalUploadsMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.MemoryMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.ThreadsMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.TriggerMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.UploadsMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.UserLoginsMeasurement;
import com.elrorio.util.DataSize;
import com.elrorio.util.EventContext;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.Schedule;
import com.elrorio.util.TimeUtils;
import com.elrorio.util.WrappedException;
import com.elrorio.util.service.AbstractService;

import java.lang.management.ManagementFactory;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StatisticsService extends AbstractService<EventContext> implements DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler,
    UserConnectEvent.Handler, UserDisconnectEvent.Handler, UserLoginEvent.Handler,
    FileUploadStartedEvent.Handler, FileUploadEvent.Handler, FileDownloadStartedEvent.Handler,
    FileDownloadEvent.Handler, ExternalFileUploadEvent.Handler, ExternalFileDownloadEvent.Handler,
    EmailFileRetrievedEvent.Handler, TriggerStartedEvent.Handler, TriggerCompletedEvent.Handler {

  private final MeasurementStore              measurementStore;
  private final AtomicReference<String>       serverName;
  private final Schedule                      schedule;
  private final SystemStatisticsScheduler     systemStatistics;
  private final AtomicLong                    totalSessions;
  private final AtomicLong                    activeSessions;
  private final AtomicLong                    totalConnections;
  private final AtomicLong                    activeConnections;
  private final AtomicLong                    successfulLogins;
  private final AtomicLong                    failedLogins;
  private final AtomicLong                    downloadCount;
  private final AtomicLong                    downloadBytes;
  private final AtomicLong                    uploadCount;
  private final AtomicLong                    uploadBytes;
  private final AtomicLong                    externalDownloadCount;
  private final AtomicLong                    externalDownloadBytes;
  private final AtomicLong                    externalUploadCount;
  private final AtomicLong                    externalUploadBytes;
  private final AtomicLong                    activeTriggers;
  private final AtomicLong                    successfulTriggers;
  private final AtomicLong                    failedTriggers;
  private final Logger                        logger;
  private long                                startTime;

  public StatisticsService(MeasurementStore measurementStore, String serverName, Schedule schedule, SystemStatisticsScheduler systemStatistics) {
    Parameters.assertNotNull(measurementStore);
    this.measurementStore = measurementStore;
    Parameters.assertNotNull(serverName);
    this.serverName = new AtomicReference<String>(serverName);
    Parameters.assertNotNull(schedule);
    this.schedule = schedule;
    Parameters.assertNotNull(systemStatistics);
    this.systemStatistics = systemStatistics;

    totalSessions = new AtomicLong(0);
    activeSessions = new AtomicLong(0);
    totalConnections = new AtomicLong(0);
    activeConnections = new AtomicLong(0);
    successfulLogins = new AtomicLong(0);
    failedLogins = new AtomicLong(0);
    downloadCount = new AtomicLong(0);
    downloadBytes = new AtomicLong(0);
    uploadCount = new AtomicLong(0);
    uploadBytes = new AtomicLong(0);
    externalDownloadCount = new AtomicLong(0);
    externalDownloadBytes = new AtomicLong(0);
    externalUploadCount = new AtomicLong(0);
    externalUploadBytes = new AtomicLong(0);
    activeTriggers = new AtomicLong(0);
    successfulTriggers = new AtomicLong(0);
    failedTriggers = new AtomicLong(0);
    logger = Logger.getLogger(messages[6]);
  }

  public ServerStatistics getStatistics() {
    return new ServerStatistics(
        TimeUtils.elapsedSince(startTime),
        getMaxMemory(),
        getTotalMemory(),
        getFreeMemory(),
        getThreadCount(),
        JdbcUtils.normalize(serverName.get()),
        ((int) activeSessions.get()),
        Collections.emptyList()
    );
  }

  public void setServerName(String serverName) {
    Parameters.assertNotNull(serverName);
    this.serverName.set(serverName);
  }

  public void recordSessionOpened() {
    totalSessions.incrementAndGet();
    activeSessions.incrementAndGet();
  }

  public void recordSessionClosed() {
    activeSessions.decrementAndGet();
  }

  @Override
  public void handle(DomainAvailableEvent event, EventContext context) {
    EventContext domain = event.domain();

    domain.attach(this, UserConnectEvent.class);
    domain.attach(this, UserDisconnectEvent.class);
    domain.attach(this, UserLoginEvent.class);
    domain.attach(this, FileUploadStartedEvent.class);
    domain.attach(this, FileUploadEvent.class);
    domain.attach(this, FileDownloadStartedEvent.class);
    domain.attach(this, FileDownloadEvent.class);
    domain.attach(this, ExternalFileUploadEvent.class);
    domain.attach(this, ExternalFileDownloadEvent.class);
    domain.attach(this, EmailFileRetrievedEvent.class);
    domain.attach(this, TriggerStartedEvent.class);
    domain.attach(this, TriggerCompletedEvent.class);
  }

  @Override
  public void handle(DomainNotAvailableEvent event, EventContext context) {
    EventContext domain = event.domain();

    domain.detach(this, UserConnectEvent.class);
    domain.detach(this, UserDisconnectEvent.class);
    domain.detach(this, UserLoginEvent.class);
    domain.detach(this, FileUploadStartedEvent.class);
    domain.detach(this, FileUploadEvent.class);
    domain.detach(this, FileDownloadStartedEvent.class);
    domain.detach(this, FileDownloadEvent.class);
    domain.detach(this, ExternalFileUploadEvent.class);
    domain.detach(this, ExternalFileDownloadEvent.class);
    domain.detach(this, EmailFileRetrievedEvent.class);
    domain.detach(this, TriggerStartedEvent.class);
    domain.detach(this, TriggerCompletedEvent.class);
  }

  @Override
  public void handle(UserConnectEvent event, EventContext context) {
    totalConnections.incrementAndGet();
    activeConnections.incrementAndGet();
  }

  @Override
  public void handle(UserDisconnectEvent event, EventContext context) {
    synchronized (activeConnections) {
      if (activeConnections.get() > 0) {
        activeConnections.decrementAndGet();
      }
    }
  }

  @Override
  public void handle(UserLoginEvent event, EventContext context) {
    if (event.isSuccess()) {
      successfulLogins.incrementAndGet();
    } else {
      failedLogins.incrementAndGet();
    }
  }

  @Override
  public void handle(FileUploadStartedEvent event, EventContext context) {
    if (event.isSuccess()) {
      uploadCount.incrementAndGet();
    }
  }

  @Override
  public void handle(FileDownloadStartedEvent event, EventContext context) {
    if (event.isSuccess()) {
      downloadCount.incrementAndGet();
    }
  }

  @Override
  public void handle(FileUploadEvent event, EventContext context) {
    if (event.isSuccess()) {
      uploadBytes.addAndGet(event.getBytes());
    }
  }

  @Override
  public synchronized void handle(FileDownloadEvent event, EventContext context) {
    if (event.isSuccess()) {
      downloadBytes.addAndGet(event.getBytes());
    }
  }

  @Override
  public void handle(EmailFileRetrievedEvent event, EventContext context) {
    if (event.isSuccess()) {
      downloadCount.incrementAndGet();
      downloadBytes.addAndGet(event.getBytes());
    }
  }

  @Override
  public void handle(ExternalFileUploadEvent event, EventContext context) {
    externalUploadCount.incrementAndGet();
    externalUploadBytes.addAndGet(event.getBytes());
  }

  @Override
  public void handle(ExternalFileDownloadEvent event, EventContext context) {
    externalDownloadCount.incrementAndGet();
    externalDownloadBytes.addAndGet(event.getBytes());
  }

  @Override
  public void handle(TriggerStartedEvent event, EventContext context) {
    activeTriggers.incrementAndGet();
  }

  @Override
  public void handle(TriggerCompletedEvent event, EventContext context) {
    activeTriggers.decrementAndGet();
    if (event.isSuccess()) {
      successfulTriggers.incrementAndGet();
    } else {
      failedTriggers.incrementAndGet();
    }
  }

  public List<MemoryMeasurement> getMemoryMeasurements() {
    try {
      return measurementStore.getMemoryMeasurements();
    } catch (WrappedException e) {
      logError(messages[2], e);
      return Collections.emptyList();
    }
  }

  public List<ThreadsMeasurement> getThreadMeasurements() {
    try {
      return measurementStore.getThreadsMeasurements();
    } catch (WrappedException e) {
      logError(messages[2], e);
      return Collections.emptyList();
    }
  }

  public List<ConnectionsMeasurement> getConnectionMeasurements() {
    try {
      return measurementStore.getConnectionsMeasurements();
    } catch (WrappedException e) {
      logError(messages[2], e);
      return Collections.emptyList();
    }
  }

  public List<DownloadsMeasurement> getDownloadMeasurements() {
    try {
      return measurementStore.getDownloadsMeasurements();
    } catch (WrappedException e) {
      logError(messages[2], e);
      return Collections.emptyList();
    }
  }

  public List<UploadsMeasurement> getUploadMeasurements() {
    try {
      return measurementStore.getUploadsMeasurements();
    } catch (WrappedException e) {
      logError(messages[2], e);
      return Collections.emptyList();
    }
  }

  public List<ExternalDownloadsMeasurement> getExternalDownloadMeasurements() {
    try {
      return measurementStore.getExternalDownloadsMeasurements();
    } catch (WrappedException e) {
      logError(messages[4], e);
      return Collections.emptyList();
    }
  }

  public List<ExternalUploadsMeasurement> getExternalUploadMeasurements() {
    try {
      return measurementStore.getExternalUploadsMeasurements();
    } catch (WrappedException e) {
      logError(messages[2], e);
      return Collections.emptyList();
    }
  }

  public List<UserLoginsMeasurement> getUserLoginMeasurements() {
    try {
      return measurementStore.getUserLoginsMeasurements();
    } catch (WrappedException e) {
      logError(messages[2], e);
      return Collections.emptyList();
    }
  }

  public List<TriggerMeasurement> getTriggerMeasurements() {
    try {
      return measurementStore.getTriggerMeasurements();
    } catch (WrappedException e) {
      logError(messages[2], e);
      return Collections.emptyList();
    }
  }

  @Override
  protected void actualStart() throws Exception {
    startTime = TimeUtils.currentTime();
    measurementStore.flush();
    systemStatistics.addSystemStatisticsUpdate(schedule, this::collectMeasurements);
    attachDomainListeners();
    logStart();
  }

  @Override
  protected void actualStop() {
    detachDomainListeners();
    systemStatistics.removeSystemStatisticsUpdate();
    logStop();
  }

  protected void attachDomainListeners() {
    context.attach(this, DomainAvailableEvent.class);
    context.attach(this, DomainNotAvailableEvent.class);
  }

  protected void detachDomainListeners() {
    context.detach(this, DomainAvailableEvent.class);
    context.detach(this, DomainNotAvailableEvent.class);
  }

  private void collectMeasurements() {
    collectMemory();
    collectThreads();
    collectConnections();
    collectUploads();
    collectDownloads();
    collectExternalUploads();
    collectExternalDownloads();
    collectUserLogins();
    collectTriggers();
    logStatistics();
  }

  private void collectMemory() {
    try {
      MemoryMeasurement memoryMeasurement = createMemoryMeasurement();
      measurementStore.addMemoryMeasurement(memoryMeasurement);
    } catch (Exception e) {
      logError(messages[0], e);
    }
  }

  private void collectThreads() {
    try {
      ThreadsMeasurement threadsMeasurement = createThreadsMeasurement();
      measurementStore.addThreadsMeasurement(threadsMeasurement);
    } catch (Exception e) {
      logError(messages[0], e);
    }
  }

  private void collectConnections() {
    try {
      int count = ((int) activeConnections.get());
      ConnectionsMeasurement measurement = new ConnectionsMeasurement(TimeUtils.currentTime(),
                                                                      Math.max(count, 0));
      measurementStore.addConnectionsMeasurement(measurement);
    } catch (Exception e) {
      logError(messages[5], e);
    }
  }

  private void collectDownloads() {
    try {
      DownloadsMeasurement measurement = new DownloadsMeasurement(TimeUtils.currentTime(), ((int) downloadCount.get()), downloadBytes.get());
      measurementStore.addDownloadsMeasurement(measurement);
    } catch (Exception e) {
      logError(messages[0], e);
    }
  }

  private void collectUploads() {
    try {
      UploadsMeasurement measurement = new UploadsMeasurement(TimeUtils.currentTime(), ((int) uploadCount.get()), uploadBytes.get());
      measurementStore.addUploadsMeasurement(measurement);
    } catch (Exception e) {
      logError(messages[0], e);
    }
  }

  private void collectExternalDownloads() {
    try {
      ExternalDownloadsMeasurement measurement = new ExternalDownloadsMeasurement(
          TimeUtils.currentTime(), ((int) externalDownloadCount.get()), externalDownloadBytes.get()
      );
      measurementStore.addExternalDownloadsMeasurement(measurement);
    } catch (Exception e) {
      logError(messages[0], e);
    }
  }

  private void collectExternalUploads() {
    try {
      ExternalUploadsMeasurement measurement = new ExternalUploadsMeasurement(
          TimeUtils.currentTime(), ((int) externalUploadCount.get()), externalUploadBytes.get()
      );
      measurementStore.addExternalUploadsMeasurement(measurement);
    } catch (Exception e) {
      logError(messages[0], e);
    }
  }

  private void collectUserLogins() {
    try {
      UserLoginsMeasurement measurement = new UserLoginsMeasurement(
          TimeUtils.currentTime(), successfulLogins.get(), failedLogins.get()
      );
      measurementStore.addUserLoginsMeasurement(measurement);
    } catch (Exception e) {
      logError(messages[0], e);
    }
  }

  private void collectTriggers() {
    try {
      TriggerMeasurement triggerMeasurement = new TriggerMeasurement(
          TimeUtils.currentTime(),
          Math.max(activeTriggers.get(), 0L),
          Math.max(successfulTriggers.get(), 0L),
          Math.max(failedTriggers.get(), 0L)
      );
      measurementStore.addTriggerMeasurement(triggerMeasurement);
    } catch (Exception e) {
      logError(messages[0], e);
    }
  }

  private int getThreadCount() {
    return ManagementFactory.getThreadMXBean().getThreadCount();
  }

  private ThreadsMeasurement createThreadsMeasurement() {
    return new ThreadsMeasurement(TimeUtils.currentTime(), getThreadCount());
  }

  private MemoryMeasurement createMemoryMeasurement() {
    long total = getTotalMemory();
    long used = total - getFreeMemory();
    return new MemoryMeasurement(TimeUtils.currentTime(), total, used);
  }

  private long getMaxMemory() {
    return Runtime.getRuntime().maxMemory();
  }

  private long getTotalMemory() {
    return Runtime.getRuntime().totalMemory();
  }

  private long getFreeMemory() {
    return Runtime.getRuntime().freeMemory();
  }

  private long getUsedMemory() {
    return getTotalMemory() - getFreeMemory();
  }

  private void logStart() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, messages[1]);
    }
  }

  private void logStop() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, messages[7]);
    }
  }

  private void logStatistics() {
    if (logger.isLoggable(Level.FINE)) {
      logger.log(
          Level.FINE,
          String.format(
              messages[3],
              DataSize.ofBytes(getUsedMemory()).toKiloBytes(),
              DataSize.ofBytes(getTotalMemory()).toKiloBytes(),
              DataSize.ofBytes(getMaxMemory()).toKiloBytes(),
              getThreadCount(),
              activeConnections.get(),
              activeSessions.get()
          )
      );
    }
  }

  private void logError(String message, Throwable t) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, message, t);
    }
  }

  private static final String[] messages;

  // Decodes the encoded message table at class load.
  static {
    String[] decoded = new String[8];
    int index = 0;
    String source = "";
    int sourceLength = ""
        .length();
    char chunkLength = '\u001a';
    int position = -1;
    outer:
    while (true) {
      int key = 33;
      position++;
      String chunk = source.substring(position, position + chunkLength);
      int mode = -1;
      while (true) {
        int currentMode = mode;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int charIndex = 0;
        int xorKey = key;
        boolean checkDone = charCount > 1;
        while (true) {
          if (checkDone) {
            if (charCount <= charIndex) {
              String value = new String(chars).intern();
              switch (currentMode) {
                case 0:
                  decoded[index++] = value;
                  if ((position += chunkLength) < sourceLength) {
                    chunkLength = source.charAt(position);
                    break;
                  }
                  messages = decoded;
                  break outer;
                default:
                  decoded[index++] = value;
                  if ((position += chunkLength) < sourceLength) {
                    chunkLength = source.charAt(position);
                    continue outer;
                  }
                  source = "";
                  sourceLength = ""
                      .length();
                  chunkLength = '.';
                  position = -1;
                  break;
              }
              key = 12;
              position++;
              chunk = source.substring(position, position + chunkLength);
              mode = 0;
              break;
            }
            checkDone = false;
            continue;
          }
          int charPos = charIndex;
          while (true) {
            char current = chars[charPos];
            int salt;
            switch (charIndex % 7) {
              case 0:
                salt = 17;
                break;
              case 1:
                salt = 26;
                break;
              case 2:
                salt = 55;
                break;
              case 3:
                salt = 76;
                break;
              case 4:
                salt = 109;
                break;
              case 5:
                salt = 81;
                break;
              default:
                salt = 58;
                break;
            }
            chars[charPos] = (char) (current ^ (xorKey ^ salt));
            charIndex++;
            if (xorKey != 0) {
              checkDone = true;
              break;
            }
            charPos = xorKey;
          }
        }
      }
    }
  }
}
