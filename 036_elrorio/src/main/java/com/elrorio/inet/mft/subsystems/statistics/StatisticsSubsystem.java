package com.elrorio.inet.mft.subsystems.statistics;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.RecordQuery;
import com.elrorio.inet.mft.RequestHandler;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.DomainDeletedEvent;
import com.elrorio.inet.mft.transport.events.EmailFileRetrievedEvent;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadStartedEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadStartedEvent;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.util.AbstractService;
import com.elrorio.util.EventException;
import com.elrorio.util.Clock;
import com.elrorio.util.Time;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Preconditions;
import com.elrorio.util.QueryHandler;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StatisticsSubsystem extends AbstractService<EventBus> implements DomainCreatedEvent.Handler, DomainDeletedEvent.Handler, RequestHandler, DomainStartedEvent.Handler, DomainStoppedEvent.Handler, UserConnectEvent.Handler, UserDisconnectEvent.Handler, FileUploadStartedEvent.Handler, FileUploadEvent.Handler, FileDownloadStartedEvent.Handler, FileDownloadEvent.Handler, FileDeleteEvent.Handler, EmailFileRetrievedEvent.Handler {
 private static final Time period;
 private final Map<String, DomainStatistics> statistics;
 private final StatisticsRepositories measures;
 private final Logger logger;
 private ExecutorService executor;
 private Timer timer;

 public StatisticsSubsystem(StatisticsRepositories measures) {
  statistics = new ConcurrentHashMap<String, DomainStatistics>();
  Preconditions.checkNotNull(measures);
  this.measures = measures;
  logger = Logger.getLogger(strings[1]);
  logConfig();
 }

 @Override
 public void handle(DomainCreatedEvent request, EventBus bus) {
  Domain domain = request.getDomain();
  statistics.put(domain.getName(), new DomainStatistics(domain.getName()));
  domain.addHandler(DomainStartedEvent.class, this);
  domain.addHandler(DomainStoppedEvent.class, this);
  domain.addHandler(UserConnectEvent.class, this);
  domain.addHandler(UserDisconnectEvent.class, this);
  domain.addHandler(FileUploadStartedEvent.class, this);
  domain.addHandler(FileUploadEvent.class, this);
  domain.addHandler(FileDownloadStartedEvent.class, this);
  domain.addHandler(FileDownloadEvent.class, this);
  domain.addHandler(FileDeleteEvent.class, this);
  domain.addHandler(EmailFileRetrievedEvent.class, this);
 }

 @Override
 public void handle(DomainDeletedEvent request, EventBus bus) {
  Domain domain = request.getDomain();
  domain.removeHandler(DomainStartedEvent.class, this);
  domain.removeHandler(DomainStoppedEvent.class, this);
  domain.removeHandler(UserConnectEvent.class, this);
  domain.removeHandler(UserDisconnectEvent.class, this);
  domain.removeHandler(FileUploadStartedEvent.class, this);
  domain.removeHandler(FileUploadEvent.class, this);
  domain.removeHandler(FileDownloadStartedEvent.class, this);
  domain.removeHandler(FileDownloadEvent.class, this);
  domain.removeHandler(FileDeleteEvent.class, this);
  domain.removeHandler(EmailFileRetrievedEvent.class, this);
  statistics.remove(domain.getName());
 }

 @Override
 public synchronized void handle(RecordQuery request, EventBus bus) throws EventException {
  String domainName = request.getDomainName();
  DomainStatistics domainStatistics = statisticsFor(domainName, false);
  request.setStatistics((domainStatistics != null) ? identity(domainStatistics) : new DomainStatistics(domainName));
 }

 @Override
 public synchronized void handle(DomainStartedEvent request) {
  DomainStatistics domainStatistics = statisticsFor(request.getDomainName());
  domainStatistics.startDate.set(new Date(Clock.currentTimeMillis()));
  domainStatistics.stopDate.set(null);
  domainStatistics.totalSessions.set(domainStatistics.getCurrentSessions());
  domainStatistics.filesUploaded.set(0L);
  domainStatistics.bytesUploaded.set(0L);
  domainStatistics.filesDownloaded.set(0L);
  domainStatistics.bytesDownloaded.set(0L);
  domainStatistics.filesDeleted.set(0L);
 }

 @Override
 public synchronized void handle(DomainStoppedEvent request) {
  statisticsFor(request.getDomainName()).stopDate.set(new Date(Clock.currentTimeMillis()));
 }

 @Override
 public synchronized void handle(UserConnectEvent request) {
  DomainStatistics domainStatistics = statisticsFor(request.getDomainName());
  domainStatistics.totalSessions.incrementAndGet();
  domainStatistics.currentSessions.incrementAndGet();
  recordConnections();
 }

 @Override
 public synchronized void handle(UserDisconnectEvent request) {
  statisticsFor(request.getDomainName()).currentSessions.decrementAndGet();
  recordConnections();
 }

 @Override
 public synchronized void handle(FileUploadStartedEvent request) {
  if (request.isSuccess()) statisticsFor(request.getDomainName()).currentTransfers.incrementAndGet();
 }

 @Override
 public synchronized void handle(FileDownloadStartedEvent request) {
  if (request.isSuccess()) statisticsFor(request.getDomainName()).currentTransfers.incrementAndGet();
 }

 @Override
 public synchronized void handle(FileUploadEvent request) {
  DomainStatistics domainStatistics = statisticsFor(request.getDomainName());
  if (request.isSuccess()) {
   domainStatistics.filesUploaded.incrementAndGet();
   domainStatistics.bytesUploaded.addAndGet(request.getBytes());
   recordUploads();
  }
  domainStatistics.currentTransfers.decrementAndGet();
 }

 @Override
 public synchronized void handle(FileDownloadEvent request) {
  DomainStatistics domainStatistics = statisticsFor(request.getDomainName());
  if (request.isSuccess()) {
   domainStatistics.filesDownloaded.incrementAndGet();
   domainStatistics.bytesDownloaded.addAndGet(request.getBytes());
   recordDownloads();
  }
  domainStatistics.currentTransfers.decrementAndGet();
 }

 @Override
 public synchronized void handle(FileDeleteEvent request) {
  if (request.isSuccess()) statisticsFor(request.getDomainName()).filesDeleted.incrementAndGet();
 }

 @Override
 public synchronized void handle(EmailFileRetrievedEvent request) {
  if (request.isSuccess()) {
   DomainStatistics domainStatistics = statisticsFor(request.getDomainName());
   domainStatistics.filesDownloaded.incrementAndGet();
   domainStatistics.bytesDownloaded.addAndGet(request.getBytes());
   recordDownloads();
  }
 }

 private DomainStatistics statisticsFor(String domainName) {
  return statisticsFor(domainName, true);
 }

 private DomainStatistics statisticsFor(String domainName, boolean container) {
  DomainStatistics domainStatistics = statistics.get(domainName);
  if ((domainStatistics == null) && container) {
   domainStatistics = new DomainStatistics(domainName);
   statistics.put(domainName, domainStatistics);
  }
  return domainStatistics;
 }

 private DomainStatistics identity(DomainStatistics domainStatistics) {
  return domainStatistics;
 }

 public List<MemoryMeasure> getMemoryMeasures() {
  try {
   return measures.getMemoryRepository().getMeasures();
  }
  catch (StatisticsException e) {
   logWarning(strings[0], e);
   return Collections.emptyList();
  }
 }

 public List<ThreadsMeasure> getThreadsMeasures() {
  try {
   return measures.getThreadsRepository().getMeasures();
  }
  catch (StatisticsException e) {
   logWarning(strings[0], e);
   return Collections.emptyList();
  }
 }

 public List<ConnectionsMeasure> getConnectionsMeasures() {
  try {
   return measures.getConnectionsRepository().getMeasures();
  }
  catch (StatisticsException e) {
   logWarning(strings[0], e);
   return Collections.emptyList();
  }
 }

 public List<TransfersMeasure> getUploadMeasures() {
  try {
   return measures.getTransfersRepository().getMeasures();
  }
  catch (StatisticsException e) {
   logWarning(strings[0], e);
   return Collections.emptyList();
  }
 }

 public List<TransfersMeasure> getDownloadMeasures() {
  try {
   return measures.getOtherTransfersRepository().getMeasures();
  }
  catch (StatisticsException e) {
   logWarning(strings[0], e);
   return Collections.emptyList();
  }
 }

 private void scheduleMeasuring() {
  timer.schedule(new MeasureTask(this), period.toMillis(), period.toMillis());
 }

 private void clearMeasures() {
  timer.cancel();
  publish(measures.getThreadsRepository(), null);
  publish(measures.getMemoryRepository(), null);
  publish(measures.getConnectionsRepository(), null);
  publish(measures.getTransfersRepository(), null);
  publish(measures.getOtherTransfersRepository(), null);
 }

 final void recordMemory() {
  publish(measures.getMemoryRepository(), MemoryMeasure.current());
 }

 final void recordThreads() {
  publish(measures.getThreadsRepository(), ThreadsMeasure.current());
 }

 private void recordConnections() {
  int connections = 0;
  for (DomainStatistics domainStatistics : statistics.values())
   connections += domainStatistics.getCurrentSessions();
  publish(measures.getConnectionsRepository(), ConnectionsMeasure.current(connections));
 }

 private void recordUploads() {
  int totalFiles = 0;
  long totalBytes = 0;
  for (DomainStatistics domainStatistics : statistics.values()) {
   totalFiles += domainStatistics.getFilesUploaded();
   totalBytes += domainStatistics.getBytesUploaded();
  }
  publish(measures.getTransfersRepository(), TransfersMeasure.current(totalFiles, totalBytes));
 }

 private void recordDownloads() {
  int totalFiles = 0;
  long totalBytes = 0;
  for (DomainStatistics domainStatistics : statistics.values()) {
   totalFiles += domainStatistics.getFilesDownloaded();
   totalBytes += domainStatistics.getBytesDownloaded();
  }
  publish(measures.getOtherTransfersRepository(), TransfersMeasure.current(totalFiles, totalBytes));
 }

 private <M extends TimedMeasure> void publish(MeasureRepository<M> repository, M measure) {
  repository.save(measure);
  executor.submit(new RepositorySaveTask(this, repository));
 }

 private void logConfig() {
  if (logger.isLoggable(Level.CONFIG)) logger.log(Level.CONFIG, strings[5]);
 }

 private void logStarted() {
  if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, String.format(strings[4], config.getName()));
 }

 private void logStopped() {
  if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, String.format(strings[3], config.getName()));
 }

 private void logDisposed() {
  if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, strings[7]);
 }

 void logWarning(String message, Throwable e) {
  if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, message, e);
 }

 @Override
 public String toString() {
  return strings[2];
 }

 @Override
 protected void actualStart() throws Exception {
  measures.loadAll();
  executor = Executors.newSingleThreadExecutor();
  timer = new Timer(strings[6], true);
  scheduleMeasuring();
  logStarted();
  registerHandlers();
 }

 @Override
 protected void actualStop() {
  unregisterHandlers();
  clearMeasures();
  executor.shutdown();
  logStopped();
 }

 @Override
 protected void actualDispose() {
  logDisposed();
 }

 protected void registerHandlers() {
  config.addEventHandler((EventHandler) this, DomainCreatedEvent.class);
  config.addEventHandler((EventHandler) this, DomainDeletedEvent.class);
  config.addQueryHandler((QueryHandler) this, RecordQuery.class);
 }

 protected void unregisterHandlers() {
  config.removeEventHandler((EventHandler) this, DomainCreatedEvent.class);
  config.removeEventHandler((EventHandler) this, DomainDeletedEvent.class);
  config.removeQueryHandler((QueryHandler) this, RecordQuery.class);
 }

 private static final String[] strings;

 static {
  String[] table = new String[8];
  String[] target = table;
  int slot = 0;
  String encoded = "";
  int step = -1;
  decode:
  while (true) {
   int current = step;
   char[] chars = encoded.toCharArray();
   int length = chars.length;
   int position = 0;
   int limit = length;
   char[] buffer = chars;
   int checkPending;
   if (length <= 1) {
    checkPending = 0;
   } else {
    checkPending = 1;
   }
   while (true) {
    if (checkPending == 0) {
     char[] work = buffer;
     int at = position;
     while (true) {
      char ch = work[at];
      int key;
      switch (position % 5) {
       case 0:
        key = 19;
        break;
       case 1:
        key = 59;
        break;
       case 2:
        key = 59;
        break;
       case 3:
        key = 35;
        break;
       default:
        key = 12;
        break;
      }
      work[at] = (char) (ch ^ key);
      position++;
      if (limit != 0) {
       break;
      }
      work = buffer;
      at = limit;
     }
     checkPending = 1;
     continue;
    }
    if (limit <= position) {
     String value = new String(buffer).intern();
     switch (current) {
      case 0:
       target[slot] = value;
       target = table;
       slot = 2;
       encoded = "";
       step = 1;
       continue decode;
      case 1:
       target[slot] = value;
       target = table;
       slot = 3;
       encoded = "";
       step = 2;
       continue decode;
      case 2:
       target[slot] = value;
       target = table;
       slot = 4;
       encoded = "";
       step = 3;
       continue decode;
      case 3:
       target[slot] = value;
       target = table;
       slot = 5;
       encoded = "";
       step = 4;
       continue decode;
      case 4:
       target[slot] = value;
       target = table;
       slot = 6;
       encoded = "";
       step = 5;
       continue decode;
      case 5:
       target[slot] = value;
       target = table;
       slot = 7;
       encoded = "";
       step = 6;
       continue decode;
      case 6:
       target[slot] = value;
       break decode;
      default:
       target[slot] = value;
       target = table;
       slot = 1;
       encoded = "";
       step = 0;
       continue decode;
     }
    }
    checkPending = 0;
   }
  }
  strings = table;
  period = Time.minutes(1L);
 }
}
