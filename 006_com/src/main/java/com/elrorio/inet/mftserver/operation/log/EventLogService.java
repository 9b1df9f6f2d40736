package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogRecordRequest;
import com.elrorio.inet.mft.LogRecordRequestHandler;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.common.LogRotatedEvent;
import com.elrorio.inet.mft.common.TriggerActionCompletedEvent;
import com.elrorio.inet.mft.events.AS2ReceiptReceivedEvent;
import com.elrorio.inet.mft.events.AS2ReceiptSentEvent;
import com.elrorio.inet.mft.events.ConnectionRejectedEvent;
import com.elrorio.inet.mft.events.DataConnectionErrorEvent;
import com.elrorio.inet.mft.events.DlpRuleMatchedEvent;
import com.elrorio.inet.mft.events.IPFlaggedEvent;
import com.elrorio.inet.mft.events.TriggerActionStartedEvent;
import com.elrorio.inet.mft.events.TriggerCompletedEvent;
import com.elrorio.inet.mft.events.TriggerQueuedEvent;
import com.elrorio.inet.mft.events.TriggerSkippedEvent;
import com.elrorio.inet.mft.events.TriggerStartedEvent;
import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.security.AccountDisabledEvent;
import com.elrorio.inet.mft.security.IPBlockedEvent;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mft.transport.events.ClientKeyUsedEvent;
import com.elrorio.inet.mft.transport.events.DirectoryChangeEvent;
import com.elrorio.inet.mft.transport.events.DirectoryCreateEvent;
import com.elrorio.inet.mft.transport.events.DirectoryDeleteEvent;
import com.elrorio.inet.mft.transport.events.EmailFileRetrievedEvent;
import com.elrorio.inet.mft.transport.events.EmailFileSentEvent;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileRenameEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.mft.transport.events.UserRegisteredEvent;
import com.elrorio.inet.mft.workflow.TriggerErrorEvent;
import com.elrorio.inet.mftserver.operation.event.DatabaseLogFailureEvent;
import com.elrorio.inet.mftserver.operation.event.FileCopyEvent;
import com.elrorio.inet.mftserver.operation.event.FileCopyHandler;
import com.elrorio.inet.mftserver.operation.event.FileMoveEvent;
import com.elrorio.inet.mftserver.operation.event.FileMoveHandler;
import com.elrorio.inet.mftserver.operation.event.LogExtensionFailureEvent;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.NamedThreadFactory2;
import com.elrorio.util.Clock2;
import com.elrorio.util.ThrowableUtil;
import com.elrorio.util.TextUtil;
import com.elrorio.util.CharTranslator;
import com.elrorio.util.EventHandler;
import com.elrorio.util.EventSubscriber;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EventLogService
  extends AbstractService<EventContext>
  implements
    LogErrorListener,
    UserConnectEvent.Handler,
    UserDisconnectEvent.Handler,
    UserLoginEvent.Handler,
    UserLogoutEvent.Handler,
    UserRegisteredEvent.Handler,
    ClientKeyUsedEvent.Handler,
    ConnectionRejectedEvent.Handler,
    DataConnectionErrorEvent.Handler,
    DirectoryCreateEvent.Handler,
    DirectoryDeleteEvent.Handler,
    DirectoryChangeEvent.Handler,
    FileCopyHandler,
    FileDeleteEvent.Handler,
    FileDownloadEvent.Handler,
    FileMoveHandler,
    FileRenameEvent.Handler,
    FileUploadEvent.Handler,
    EmailFileSentEvent.Handler,
    EmailFileRetrievedEvent.Handler,
    ExternalFileDownloadEvent.Handler,
    ExternalFileUploadEvent.Handler,
    AccountDisabledEvent.Handler,
    IPBlockedEvent.Handler,
    IPFlaggedEvent.Handler,
    AS2ReceiptReceivedEvent.Handler,
    AS2ReceiptSentEvent.Handler,
    DlpRuleMatchedEvent.Handler,
    TriggerQueuedEvent.Handler,
    TriggerSkippedEvent.Handler,
    TriggerStartedEvent.Handler,
    TriggerActionStartedEvent.Handler,
    TriggerActionCompletedEvent.Handler,
    TriggerCompletedEvent.Handler,
    TriggerErrorEvent.Handler,
    LogRecordRequestHandler {

  private final String applicationInstanceId;

  private final AtomicReference<LogServiceDescriptor> serviceDescriptor;
  private final AtomicReference<LogConfiguration> configuration;
  private final AtomicReference<LogRecordStore> recordStore;
  private final Time initialDelay;
  private final Time pollInterval;

  private final AtomicReference<SyslogServiceDescriptor> syslogDescriptor;
  private final AtomicReference<LogRecordWriter> syslogWriter;

  private final AtomicReference<DomainExtendedLogConfiguration> domainLogConfiguration;
  private final AtomicReference<LogRecordWriter> extensionWriter;
  private final AtomicBoolean extensionFailing;

  private final FailureSpool recordSpool;
  private final RecordBuffer recordBuffer;

  private final Logger logger;

  private ExecutorService databaseExecutor;
  private ExecutorService syslogExecutor;
  private ExecutorService extensionExecutor;

  private ScheduledExecutorService scheduler;
  private ScheduledFuture<?> purgeTask;

  private static final String[] STRINGS;

  // decodes the encoded string table, chunk by chunk, from two encoded sources
  static {
    String[] decoded = new String[76];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    int chunkLength = '\u001f';
    int position = -1;
    int key = 14;
    boolean secondPart = false;
    while (true) {
      position++;
      char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 20;
            break;
          case 1:
            mask = 2;
            break;
          case 2:
            mask = 87;
            break;
          case 3:
            mask = 80;
            break;
          case 4:
            mask = 27;
            break;
          case 5:
            mask = 20;
            break;
          default:
            mask = 60;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += chunkLength) < encodedLength) {
        chunkLength = encoded.charAt(position);
        continue;
      }
      if (secondPart) {
        break;
      }
      encoded = "";
      encodedLength = "".length();
      chunkLength = '\u000f';
      position = -1;
      key = 52;
      secondPart = true;
    }
    STRINGS = decoded;
  }

  public EventLogService(String applicationInstanceId, LogServiceDescriptor serviceDescriptor, LogConfiguration configuration, LogRecordStore recordStore, Time initialDelay, Time pollInterval, SyslogServiceDescriptor syslogDescriptor, LogRecordWriter syslogWriter, DomainExtendedLogConfiguration domainLogConfiguration, LogRecordWriter extensionWriter, FailureSpool recordSpool) {
    Parameters.assertNotNull(applicationInstanceId);
    this.applicationInstanceId = applicationInstanceId;
    Parameters.assertNotNull(serviceDescriptor);
    this.serviceDescriptor = new AtomicReference<LogServiceDescriptor>(serviceDescriptor);
    Parameters.assertNotNull(configuration);
    this.configuration = new AtomicReference<LogConfiguration>(configuration);
    Parameters.assertNotNull(recordStore);
    this.recordStore = new AtomicReference<LogRecordStore>(recordStore);
    Parameters.assertNotNull(initialDelay);
    this.initialDelay = initialDelay;
    Parameters.assertNotNull(pollInterval);
    this.pollInterval = pollInterval;

    this.syslogDescriptor = new AtomicReference<SyslogServiceDescriptor>(syslogDescriptor);
    Parameters.assertNotNull(syslogWriter);
    this.syslogWriter = new AtomicReference<LogRecordWriter>(syslogWriter);

    this.domainLogConfiguration = new AtomicReference<DomainExtendedLogConfiguration>(domainLogConfiguration);
    Parameters.assertNotNull(extensionWriter);
    this.extensionWriter = new AtomicReference<LogRecordWriter>(extensionWriter);
    this.extensionFailing = new AtomicBoolean(false);

    Parameters.assertNotNull(recordSpool);
    this.recordSpool = recordSpool;
    this.recordBuffer = new RecordBuffer(configuration.getMaxBufferRecords());

    this.logger = Logger.getLogger(STRINGS[43]);
  }

  @Override
  public void log(String host, String message) {
    this.context.post(new LogRotatedEvent(this.context.getName(), host, message));
  }

  @Override
  public void logException(Throwable e) {
    this.context.post(new DatabaseLogFailureEvent(this.context.getName(), ThrowableUtil.describe(e)));
  }

  public LogServiceDescriptor getServiceDescriptor() {
    return serviceDescriptor.get();
  }

  public void updateServiceDescriptor(LogServiceDescriptor serviceDescriptor, LogRecordStore recordStore, Long preferredRecordAge) {
    Parameters.assertNotNull(serviceDescriptor);
    LogServiceDescriptor previousDescriptor = this.serviceDescriptor.getAndSet(serviceDescriptor);

    Parameters.assertNotNull(recordStore);
    LogRecordStore previousRecordStore = this.recordStore.getAndSet(recordStore);
    if (requiresStoreSwitch(preferredRecordAge, previousDescriptor)) {
      replayRecords(previousRecordStore, preferredRecordAge);
    } else {
      previousRecordStore.close();
    }

    if (isStarted()) {
      cancelPurge();
      schedulePurge();
    }
  }

  public LogConfiguration getConfiguration() {
    return configuration.get();
  }

  public void setConfiguration(LogConfiguration configuration) {
    Parameters.assertNotNull(configuration);
    this.configuration.set(configuration);
    recordBuffer.setMaxRecords(configuration.getMaxBufferRecords());
  }

  public SyslogServiceDescriptor getSyslogDescriptor() {
    return syslogDescriptor.get();
  }

  public void setSyslogDescriptor(SyslogServiceDescriptor syslogDescriptor, LogRecordWriter syslogWriter) {
    this.syslogDescriptor.set(syslogDescriptor);
    this.syslogWriter.getAndSet(syslogWriter).close();
  }

  public DomainExtendedLogConfiguration getDomainLogConfiguration() {
    return domainLogConfiguration.get();
  }

  public void setDomainLogConfiguration(DomainExtendedLogConfiguration domainLogConfiguration, LogRecordWriter extensionWriter) {
    Parameters.assertNotNull(domainLogConfiguration);
    this.domainLogConfiguration.set(domainLogConfiguration);
    this.extensionWriter.getAndSet(extensionWriter).close();
  }

  public List<LogRecord> fetchRecordsSince(Long since, int limit) {
    return since != null ? recordBuffer.getRecords(since, limit) : recordBuffer.getRecords(limit);
  }

  public List<LogRecord> fetchRecords(int limit) throws Exception {
    return recordStore.get().getRecords(limit);
  }

  @Override
  public void handle(UserConnectEvent event, EventContext context) {
    LogRecord logRecord = newRecord();

    logRecord.setServerIp(event.getServerIP());
    logRecord.setServerPort(event.getServerPort());

    logRecord.setClientIp(event.getClientIP());
    logRecord.setClientPort(event.getClientPort());

    logRecord.setSessionId(event.getSessionId());

    logRecord.setUsername(event.getUsername());

    logRecord.setServerStatus(STRINGS[62]);
    logRecord.setServerMessage(event.getConnectionType());

    dispatch(logRecord);
  }

  @Override
  public void handle(UserDisconnectEvent event, EventContext context) {
    LogRecord logRecord = newRecord();
    logRecord.setServerIp(event.getServerIP());
    logRecord.setServerPort(event.getServerPort());

    logRecord.setClientIp(event.getClientIP());
    logRecord.setClientPort(event.getClientPort());

    logRecord.setSessionId(event.getSessionId());

    logRecord.setUsername(event.getUsername());

    logRecord.setServerStatus(STRINGS[15]);
    logRecord.setServerMessage(String.format(STRINGS[73], event.getConnectionType(), TextUtil.isNotBlank(event.getReason()) ? STRINGS[33] + event.getReason() : ""));

    dispatch(logRecord);
  }

  @Override
  public void handle(UserLoginEvent event, EventContext context) {
    LogRecord logRecord = newRecord();
    logRecord.setServerIp(event.getServerIP());
    logRecord.setServerPort(event.getServerPort());

    logRecord.setClientIp(event.getClientIP());
    logRecord.setClientPort(event.getClientPort());

    logRecord.setSessionId(event.getSessionid());

    logRecord.setUsername(event.getUsername());

    if (event.isSuccess()) {
      logRecord.setServerStatus(STRINGS[34]);
    } else {
      logRecord.setServerStatus(STRINGS[47]);
      logRecord.setServerMessage(event.getMessage());
    }

    dispatch(logRecord);
  }

  @Override
  public void handle(UserLogoutEvent event, EventContext context) {
    LogRecord logRecord = newRecord();
    logRecord.setServerIp(event.getServerIP());
    logRecord.setServerPort(event.getServerPort());

    logRecord.setClientIp(event.getClientIP());
    logRecord.setClientPort(event.getClientPort());

    logRecord.setSessionId(event.getSessionid());

    logRecord.setUsername(event.getUsername());

    logRecord.setServerStatus(STRINGS[63]);

    dispatch(logRecord);
  }

  @Override
  public void handle(UserRegisteredEvent event, EventContext context) {
    LogRecord logRecord = newRecord();

    logRecord.setUsername(event.getUsername());

    logRecord.setServerStatus(STRINGS[11]);

    dispatch(logRecord);
  }

  @Override
  public void handle(ClientKeyUsedEvent event, EventContext context) {
    LogRecord logRecord = newRecord();

    logRecord.setServerStatus(event.isCertificateUsed() ? STRINGS[37] : STRINGS[14]);
    logRecord.setServerMessage(event.getAlias());

    dispatch(logRecord);
  }

  @Override
  public void handle(ConnectionRejectedEvent event, EventContext context) {
    LogRecord logRecord = newRecord();
    logRecord.setServerIp(event.getServerHost());
    logRecord.setServerPort(event.getServerPort());
    logRecord.setClientIp(event.getClientHost());
    logRecord.setClientPort(event.getClientPort());

    logRecord.setServerStatus(STRINGS[59]);
    logRecord.setServerMessage(event.getReason());

    dispatch(logRecord);
  }

  @Override
  public void handle(DataConnectionErrorEvent event, EventContext context) {
    LogRecord logRecord = newRecord();
    logRecord.setServerIp(event.getServerDataHost());
    logRecord.setServerPort(event.getServerDataPort());
    logRecord.setClientIp(event.getClientDataHost());
    logRecord.setClientPort(event.getClientDataPort());

    logRecord.setServerStatus(STRINGS[45]);
    logRecord.setServerMessage(event.getReason());

    dispatch(logRecord);
  }

  @Override
  public void handle(DirectoryCreateEvent event, EventContext context) {
    LogRecord logRecord = newRecord();
    logRecord.setServerIp(event.getServerIP());
    logRecord.setServerPort(event.getServerPort());

    logRecord.setClientIp(event.getClientIP());
    logRecord.setClientPort(event.getClientPort());

    logRecord.setSessionId(event.getSessionid());

    logRecord.setUsername(event.getUsername());

    logRecord.setServerStatus(event.isSuccess() ? STRINGS[1] : STRINGS[57]);
    logRecord.setServerMessage(event.getName());

    dispatch(logRecord);
  }

  @Override
  public void handle(DirectoryDeleteEvent event, EventContext context) {
    LogRecord logRecord = newRecord();
    logRecord.setServerIp(event.getServerIP());
    logRecord.setServerPort(event.getServerPort());

    logRecord.setClientIp(event.getClientIP());
    logRecord.setClientPort(event.getClientPort());

    logRecord.setSessionId(event.getSessionid());

    logRecord.setUsername(event.getUsername());

    logRecord.setServerStatus(event.isSuccess() ? STRINGS[5] : STRINGS[75]);
    logRecord.setServerMessage(event.getName());

    dispatch(logRecord);
  }

  @Override
  public void handle(DirectoryChangeEvent event, EventContext context) {
    LogRecord logRecord = newRecord();
    logRecord.setServerIp(event.getServerIP());
    logRecord.setServerPort(event.getServerPort());

    logRecord.setClientIp(event.getClientIP());
    logRecord.setClientPort(event.getClientPort());

    logRecord.setSessionId(event.getSessionid());

    logRecord.setUsername(event.getUsername());

    logRecord.setServerStatus(event.isSuccess() ? STRINGS[55] : STRINGS[38]);
    logRecord.setServerMessage(String.format(STRINGS[17], event.getPath(), event.getNewPath()));

    dispatch(logRecord);
  }

  @Override
  public void handle(FileUploadEvent event, EventContext context) {
    LogRecord logRecord = newRecord();
    logRecord.setServerIp(event.getServerIP());
    logRecord.setServerPort(event.getServerPort());

    logRecord.setClientIp(event.getClientIP());
    logRecord.setClientPort(event.getClientPort());

    logRecord.setSessionId(event.getSessionid());

    logRecord.setUsername(event.getUsername());

    logRecord.setServerStatus(event.isSuccess() ? STRINGS[32] : STRINGS[54]);
    logRecord.setServerMessage(String.format(STRINGS[21], VfsPaths.join(event.getCurrentDir(), event.getName()), event.getElapsed(), event.getThroughput()));
    logRecord.setInboundBytes(event.getBytes());

    dispatch(logRecord);
  }

  @Override
  public void handle(FileDownloadEvent event, EventContext context) {
    LogRecord logRecord = newRecord();
    logRecord.setServerIp(event.getServerIP());
    logRecord.setServerPort(event.getServerPort());

    logRecord.setClientIp(event.getClientIP());
    logRecord.setClientPort(event.getClientPort());

    logRecord.setSessionId(event.getSessionid());

    logRecord.setUsername(event.getUsername());

    logRecord.setServerStatus(event.isSuccess() ? STRINGS[64] : STRINGS[24]);
    logRecord.setServerMessage(String.format(STRINGS[13], VfsPaths.join(event.getCurrentDir(), event.getName()), event.getElapsed(), event.getThroughput()));
    logRecord.setOutboundBytes(event.getBytes());

    dispatch(logRecord);
  }

  @Override
  public void handle(FileRenameEvent event, EventContext context) {
    LogRecord logRecord = newRecord();
    logRecord.setServerIp(event.getServerIP());
    logRecord.setServerPort(event.getServerPort());

    logRecord.setClientIp(event.getClientIP());
    logRecord.setClientPort(event.getClientPort());

    logRecord.setSessionId(event.getSessionid());

    logRecord.setUsername(event.getUsername());

    logRecord.setServerStatus(event.isSuccess() ? STRINGS[7] : STRINGS[67]);
    logRecord.setServerMessage(String.format(STRINGS[20], event.getName(), event.getNewName()));

    dispatch(logRecord);
  }

  @Override
  public void handle(FileCopyEvent event, EventContext context) {
    LogRecord logRecord = newRecord();
    logRecord.setServerStatus(STRINGS[6]);
    logRecord.setServerMessage(String.format(STRINGS[35], event.getSourceFile(), event.getDestinationFile()));

    dispatch(logRecord);
  }

  @Override
  public void handle(FileDeleteEvent event, EventContext context) {
    LogRecord logRecord = newRecord();
    logRecord.setServerIp(event.getServerIP());
    logRecord.setServerPort(event.getServerPort());

    logRecord.setClientIp(event.getClientIP());
    logRecord.setClientPort(event.getClientPort());

    logRecord.setSessionId(event.getSessionid());

    logRecord.setUsername(event.getUsername());

    logRecord.setServerStatus(event.isSuccess() ? STRINGS[70] : STRINGS[49]);
    logRecord.setServerMessage(event.file().getPath());

    dispatch(logRecord);
  }

  @Override
  public void handle(FileMoveEvent event, EventContext context) {
    LogRecord logRecord = newRecord();
    logRecord.setServerStatus(STRINGS[50]);
    logRecord.setServerMessage(String.format(STRINGS[44], event.getSourceFile(), event.getDestinationFile()));

    dispatch(logRecord);
  }

  @Override
  public void handle(EmailFileSentEvent event, EventContext context) {
    LogRecord logRecord = newRecord();
    logRecord.setServerIp(event.getServerIP());
    logRecord.setServerPort(event.getServerPort());

    logRecord.setClientIp(event.getClientIP());
    logRecord.setClientPort(event.getClientPort());

    logRecord.setSessionId(event.getSessionid());

    logRecord.setUsername(event.getRecipient());

    logRecord.setServerStatus(STRINGS[74]);
    logRecord.setServerMessage(event.getName());
    logRecord.setOutboundBytes(event.getBytes());

    dispatch(logRecord);
  }

  @Override
  public void handle(EmailFileRetrievedEvent event, EventContext context) {
    LogRecord logRecord = newRecord();
    logRecord.setServerIp(event.getServerIP());
    logRecord.setServerPort(event.getServerPort());

    logRecord.setClientIp(event.getClientIP());
    logRecord.setClientPort(event.getClientPort());

    logRecord.setSessionId(event.getSessionid());

    logRecord.setUsername(event.getRecipient());

    logRecord.setServerStatus(STRINGS[25]);
    logRecord.setServerMessage(event.getName());
    logRecord.setOutboundBytes(event.getBytes());

    dispatch(logRecord);
  }

  @Override
  public void handle(ExternalFileUploadEvent event, EventContext context) {
    LogRecord logRecord = newRecord();
    logRecord.setServerIp(event.getServerIP());
    logRecord.setServerPort(event.getServerPort());

    logRecord.setServerStatus(event.isAttachment() ? STRINGS[69] : STRINGS[60]);
    logRecord.setServerMessage(new File(event.getLocalPath()).getAbsolutePath());
    logRecord.setInboundBytes(event.getBytes());

    dispatch(logRecord);
  }

  @Override
  public void handle(ExternalFileDownloadEvent event, EventContext context) {
    LogRecord logRecord = newRecord();
    logRecord.setServerIp(event.getServerIP());
    logRecord.setServerPort(event.getServerPort());

    logRecord.setServerStatus(event.isAttachment() ? STRINGS[4] : STRINGS[2]);
    logRecord.setServerMessage(new File(event.getLocalPath()).getAbsolutePath());
    logRecord.setOutboundBytes(event.getBytes());

    dispatch(logRecord);
  }

  @Override
  public void handle(AccountDisabledEvent event, EventContext context) {
    LogRecord logRecord = newRecord();

    logRecord.setUsername(event.getUsername());

    logRecord.setServerStatus(STRINGS[8]);
    logRecord.setServerMessage(STRINGS[52]);

    dispatch(logRecord);
  }

  @Override
  public void handle(IPBlockedEvent event, EventContext context) {
    LogRecord logRecord = newRecord();

    logRecord.setClientIp(event.getIP());

    logRecord.setServerStatus(STRINGS[58]);
    logRecord.setServerMessage(STRINGS[19]);

    dispatch(logRecord);
  }

  @Override
  public void handle(IPFlaggedEvent event, EventContext context) {
    LogRecord logRecord = newRecord();
    logRecord.setServerIp(event.getServerIP());
    logRecord.setServerPort(event.getServerPort());

    logRecord.setClientIp(event.getClientIP());
    logRecord.setClientPort(event.getClientPort());

    logRecord.setServerStatus(STRINGS[39]);
    logRecord.setServerMessage(STRINGS[52]);

    dispatch(logRecord);
  }

  @Override
  public void handle(AS2ReceiptReceivedEvent event, EventContext context) {
    LogRecord logRecord = newRecord();

    logRecord.setServerIp(event.getServerHost());
    logRecord.setServerPort(event.getServerPort());

    logRecord.setClientIp(event.getClientHost());
    logRecord.setClientPort(event.getClientPort());

    logRecord.setServerStatus(STRINGS[61]);
    logRecord.setServerMessage(event.getReceiptId());

    dispatch(logRecord);
  }

  @Override
  public void handle(AS2ReceiptSentEvent event, EventContext context) {
    LogRecord logRecord = newRecord();

    logRecord.setServerIp(event.getServerHost());
    logRecord.setServerPort(event.getServerPort());

    logRecord.setClientIp(event.getClientHost());
    logRecord.setClientPort(event.getClientPort());

    logRecord.setUsername(event.getUsername());

    logRecord.setServerStatus(STRINGS[68]);
    logRecord.setServerMessage(event.getReceiptId());

    dispatch(logRecord);
  }

  @Override
  public void handle(DlpRuleMatchedEvent event, EventContext context) {
    LogRecord logRecord = newRecord();

    logRecord.setServerIp(event.getServerHost());
    logRecord.setServerPort(event.getServerPort());

    logRecord.setClientIp(event.getClientHost());
    logRecord.setClientPort(event.getClientPort());

    logRecord.setUsername(event.getUsername());

    logRecord.setServerStatus(STRINGS[23]);
    logRecord.setServerMessage(String.format(STRINGS[51], event.getRuleName(), event.getName()));

    dispatch(logRecord);
  }

  @Override
  public void handle(TriggerQueuedEvent event, EventContext context) {
    LogRecord logRecord = newRecord();

    logRecord.setServerStatus(STRINGS[53]);
    logRecord.setServerMessage(String.format(STRINGS[28], event.triggerName, event.triggerEventId));

    dispatch(logRecord);
  }

  @Override
  public void handle(TriggerSkippedEvent event, EventContext context) {
    LogRecord logRecord = newRecord();

    logRecord.setServerStatus(STRINGS[66]);
    logRecord.setServerMessage(String.format(STRINGS[28], event.triggerName, event.triggerEventId));

    dispatch(logRecord);
  }

  @Override
  public void handle(TriggerStartedEvent event, EventContext context) {
    LogRecord logRecord = newRecord();

    logRecord.setServerStatus(STRINGS[65]);
    logRecord.setServerMessage(String.format(STRINGS[31], event.triggerName, event.triggerEventId));

    dispatch(logRecord);
  }

  @Override
  public void handle(TriggerActionStartedEvent event, EventContext context) {
    LogRecord logRecord = newRecord();

    logRecord.setServerStatus(STRINGS[41]);
    logRecord.setServerMessage(String.format(STRINGS[72], event.triggerName, event.triggerEventId, event.actionClass, event.actionId));

    dispatch(logRecord);
  }

  @Override
  public void handle(TriggerActionCompletedEvent event, EventContext context) {
    LogRecord logRecord = newRecord();

    logRecord.setServerStatus(event.isSuccess() ? STRINGS[26] : STRINGS[3]);
    logRecord.setServerMessage(String.format(STRINGS[18],
      event.triggerName,
      event.triggerEventId,
      event.actionClass,
      event.actionId,
      event.message));

    dispatch(logRecord);
  }

  @Override
  public void handle(TriggerCompletedEvent event, EventContext context) {
    LogRecord logRecord = newRecord();

    logRecord.setServerStatus(STRINGS[40]);
    logRecord.setServerMessage(String.format(STRINGS[28], event.getTriggerName(), event.getTriggerEventId()));

    dispatch(logRecord);
  }

  @Override
  public void handle(TriggerErrorEvent event, EventContext context) {
    LogRecord logRecord = newRecord();

    logRecord.setServerStatus(STRINGS[10]);
    logRecord.setServerMessage(String.format(STRINGS[27],
      event.getErrorTriggerName(),
      event.getErrorTriggerEventId(),
      event.getActionClass(),
      event.getActionId(),
      event.getActionMessage()));

    dispatch(logRecord);
  }

  @Override
  public void deliver(final LogRecordRequest request, EventContext context) throws EventException {
    try {
      request.setIterator(recordStore.get().iterateRecords(request.getFromDate(), request.getToDate()));
    } catch (Throwable t) {
      throw new EventException(request, t);
    }
  }

  @Override
  protected void actualStart() throws Exception {
    databaseExecutor = Executors.newSingleThreadExecutor(NamedThreadFactory2.daemonFactory(String.format(STRINGS[36], this.context.getName())));
    syslogExecutor = Executors.newSingleThreadExecutor(NamedThreadFactory2.daemonFactory(String.format(STRINGS[29], this.context.getName())));
    extensionExecutor = Executors.newSingleThreadExecutor(NamedThreadFactory2.daemonFactory(String.format(STRINGS[16], this.context.getName())));
    scheduler = Executors.newSingleThreadScheduledExecutor(NamedThreadFactory2.daemonFactory(String.format(STRINGS[46], this.context.getName())));

    startPreload();
    schedulePurge();
    attachListeners();
    logStarted();
  }

  @Override
  protected void actualStop() {
    detachListeners();
    cancelPurge();
    scheduler.shutdownNow();
    databaseExecutor.shutdownNow();
    syslogExecutor.shutdownNow();
    extensionExecutor.shutdownNow();
    logStopped();
  }

  @Override
  protected void actualDispose() {
    recordStore.getAndSet(null).close();
    syslogWriter.getAndSet(null).close();
    extensionWriter.getAndSet(null).close();
  }

  private void startPreload() {
    Thread preloadThread = new Thread(this::preloadRecords);
    preloadThread.setDaemon(true);
    preloadThread.start();
  }

  private void preloadRecords() {
    try {
      List<LogRecord> recordsToPreload = recordStore.get().getRecords(configuration.get().getMaxBufferRecords());
      Time.seconds(30).sleepSafe();
      recordBuffer.addAll(recordsToPreload);
    } catch (Exception e) {
      logWarning(STRINGS[56], e);
    }
  }

  private void schedulePurge() {
    if (recordStore.get().getRecordCount() != null) {
      long timeAfterMidnight = Clock2.midnightToday() + initialDelay.toMillis() - Clock2.currentTime();
      long initialDelayMillis = Math.max(timeAfterMidnight, 0);
      purgeTask = scheduler.scheduleWithFixedDelay(this::purgeOldRecords, initialDelayMillis, pollInterval.toMillis(), TimeUnit.MILLISECONDS);
    }
  }

  private void cancelPurge() {
    if (purgeTask != null) {
      purgeTask.cancel(false);
    }
  }

  private void purgeOldRecords() {
    Long recordCount = recordStore.get().getRecordCount();
    if (recordCount == null) {
      return;
    }

    try {
      long purgeTime = Clock2.midnightToday() - recordCount;
      recordStore.get().purgeRecords(purgeTime);
    } catch (Exception e) {
      logWarning(STRINGS[0], e);
    }
  }

  protected void attachListeners() {
    this.context.attach((EventHandler) this, UserConnectEvent.class);
    this.context.attach((EventHandler) this, UserDisconnectEvent.class);
    this.context.attach((EventHandler) this, UserLoginEvent.class);
    this.context.attach((EventHandler) this, UserLogoutEvent.class);
    this.context.attach((EventHandler) this, UserRegisteredEvent.class);
    this.context.attach((EventHandler) this, ClientKeyUsedEvent.class);

    this.context.attach((EventHandler) this, DirectoryCreateEvent.class);
    this.context.attach((EventHandler) this, DirectoryDeleteEvent.class);
    this.context.attach((EventHandler) this, DirectoryChangeEvent.class);
    this.context.attach((EventHandler) this, FileCopyEvent.class);
    this.context.attach((EventHandler) this, FileDeleteEvent.class);
    this.context.attach((EventHandler) this, FileDownloadEvent.class);
    this.context.attach((EventHandler) this, FileMoveEvent.class);
    this.context.attach((EventHandler) this, FileRenameEvent.class);
    this.context.attach((EventHandler) this, FileUploadEvent.class);

    this.context.attach((EventHandler) this, EmailFileRetrievedEvent.class);
    this.context.attach((EventHandler) this, EmailFileSentEvent.class);
    this.context.attach((EventHandler) this, ExternalFileUploadEvent.class);
    this.context.attach((EventHandler) this, ExternalFileDownloadEvent.class);

    this.context.attach((EventHandler) this, AccountDisabledEvent.class);
    this.context.attach((EventHandler) this, IPBlockedEvent.class);
    this.context.attach((EventHandler) this, AS2ReceiptReceivedEvent.class);
    this.context.attach((EventHandler) this, AS2ReceiptSentEvent.class);
    this.context.attach((EventHandler) this, ConnectionRejectedEvent.class);
    this.context.attach((EventHandler) this, DataConnectionErrorEvent.class);

    this.context.attach((EventHandler) this, DlpRuleMatchedEvent.class);
    this.context.attach((EventHandler) this, IPFlaggedEvent.class);

    this.context.attach((EventHandler) this, TriggerQueuedEvent.class);
    this.context.attach((EventHandler) this, TriggerSkippedEvent.class);
    this.context.attach((EventHandler) this, TriggerStartedEvent.class);
    this.context.attach((EventHandler) this, TriggerActionStartedEvent.class);
    this.context.attach((EventHandler) this, TriggerActionCompletedEvent.class);
    this.context.attach((EventHandler) this, TriggerCompletedEvent.class);
    this.context.attach((EventHandler) this, TriggerErrorEvent.class);

    this.context.attach((EventSubscriber) this, LogRecordRequest.class);
  }

  protected void detachListeners() {
    this.context.detach((EventHandler) this, UserConnectEvent.class);
    this.context.detach((EventHandler) this, UserDisconnectEvent.class);
    this.context.detach((EventHandler) this, UserLoginEvent.class);
    this.context.detach((EventHandler) this, UserLogoutEvent.class);
    this.context.detach((EventHandler) this, UserRegisteredEvent.class);
    this.context.detach((EventHandler) this, ClientKeyUsedEvent.class);

    this.context.detach((EventHandler) this, DirectoryCreateEvent.class);
    this.context.detach((EventHandler) this, DirectoryDeleteEvent.class);
    this.context.detach((EventHandler) this, DirectoryChangeEvent.class);
    this.context.detach((EventHandler) this, FileCopyEvent.class);
    this.context.detach((EventHandler) this, FileDeleteEvent.class);
    this.context.detach((EventHandler) this, FileDownloadEvent.class);
    this.context.detach((EventHandler) this, FileMoveEvent.class);
    this.context.detach((EventHandler) this, FileRenameEvent.class);
    this.context.detach((EventHandler) this, FileUploadEvent.class);

    this.context.detach((EventHandler) this, EmailFileRetrievedEvent.class);
    this.context.detach((EventHandler) this, EmailFileSentEvent.class);
    this.context.detach((EventHandler) this, ExternalFileUploadEvent.class);
    this.context.detach((EventHandler) this, ExternalFileDownloadEvent.class);

    this.context.detach((EventHandler) this, AccountDisabledEvent.class);
    this.context.detach((EventHandler) this, IPBlockedEvent.class);
    this.context.detach((EventHandler) this, AS2ReceiptReceivedEvent.class);
    this.context.detach((EventHandler) this, AS2ReceiptSentEvent.class);
    this.context.detach((EventHandler) this, ConnectionRejectedEvent.class);
    this.context.detach((EventHandler) this, DataConnectionErrorEvent.class);

    this.context.detach((EventHandler) this, DlpRuleMatchedEvent.class);
    this.context.detach((EventHandler) this, IPFlaggedEvent.class);

    this.context.detach((EventHandler) this, TriggerQueuedEvent.class);
    this.context.detach((EventHandler) this, TriggerSkippedEvent.class);
    this.context.detach((EventHandler) this, TriggerStartedEvent.class);
    this.context.detach((EventHandler) this, TriggerActionStartedEvent.class);
    this.context.detach((EventHandler) this, TriggerActionCompletedEvent.class);
    this.context.detach((EventHandler) this, TriggerCompletedEvent.class);
    this.context.detach((EventHandler) this, TriggerErrorEvent.class);

    this.context.detach((EventSubscriber) this, LogRecordRequest.class);
  }

  private LogRecord newRecord() {
    LogRecord logRecord = new LogRecord();
    logRecord.setApplicationInstanceId(applicationInstanceId);
    logRecord.setDomainName(this.context.getName());
    logRecord.setDate(Clock2.currentTime());
    return logRecord;
  }

  private void dispatch(final LogRecord logRecord) {
    recordBuffer.add(logRecord);
    databaseExecutor.submit(() -> writeToDatabase(logRecord, recordStore));
    syslogExecutor.submit(() -> writeToSyslog(logRecord, syslogWriter));
    extensionExecutor.submit(() -> writeToExtension(logRecord, extensionWriter));
  }

  private void writeToDatabase(LogRecord logRecord, AtomicReference<? extends LogRecordWriter> writer) {
    try {
      writer.get().write(logRecord, this);
    } catch (Exception e) {
      logWarning(String.format(STRINGS[30], this.context.getName(), logRecord), e);
      recordSpool.save(this.context.getName(), logRecord);
    }
  }

  private void writeToSyslog(LogRecord logRecord, AtomicReference<? extends LogRecordWriter> writer) {
    try {
      writer.get().write(logRecord, this);
    } catch (Exception e) {
      logWarning(String.format(STRINGS[22], this.context.getName(), logRecord), e);
    }
  }

  private void writeToExtension(LogRecord logRecord, AtomicReference<? extends LogRecordWriter> writer) {
    try {
      writer.get().write(logRecord, this);
      extensionFailing.set(false);
    } catch (Exception e) {
      logWarning(String.format(STRINGS[9], this.context.getName(), logRecord), e);
      if (!extensionFailing.getAndSet(true)) {
        logExtensionFailure(e);
      }
    }
  }

  private void logExtensionFailure(Exception e) {
    DomainExtendedLogConfiguration.SplunkHttpData splunkHttpData = domainLogConfiguration.get().getSplunkHttpData();
    String extensionInfo = splunkHttpData != null
      ? String.format(STRINGS[71], splunkHttpData.isSslRequired() ? "" : "", splunkHttpData.getHost(), splunkHttpData.getPort())
      : "";

    this.context.post(new LogExtensionFailureEvent(this.context.getName(), extensionInfo, ThrowableUtil.describe(e)));
  }

  private boolean requiresStoreSwitch(Long preferredRecordAge, LogServiceDescriptor originalDescriptor) {
    return (preferredRecordAge != null && preferredRecordAge > 0)
      && (serviceDescriptor.get() instanceof SqlDomainLogServiceDescriptor || serviceDescriptor.get() instanceof DBLogServiceDescriptor)
      && !(originalDescriptor instanceof SqlDomainLogServiceDescriptor)
      && !originalDescriptor.equals(serviceDescriptor.get());
  }

  private void replayRecords(LogRecordStore recordStore, long preferredRecordAge) {
    new Thread(() -> {
      try {
        Date fromDate = preferredRecordAge < Long.MAX_VALUE ? new Date(Clock2.subtractFromNow(preferredRecordAge)) : null;
        LogRecordStore activeRecordStore = this.recordStore.get();
        try (RecordIterator recordIterator = recordStore.iterateRecords(fromDate, null)) {
          LogRecord record;
          while ((record = recordIterator.next()) != null) {
            activeRecordStore.write(record, this);
          }
        }
      } catch (Exception e) {
        logWarning(STRINGS[48], e);
      } finally {
        recordStore.close();
      }
    }).start();
  }

  private void logStarted() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, CharTranslator.normalizeWhitespace(String.format(STRINGS[12], this.context.getName())));
    }
  }

  private void logStopped() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, CharTranslator.normalizeWhitespace(String.format(STRINGS[42], this.context.getName())));
    }
  }

  private void logWarning(String warning, Throwable t) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, CharTranslator.normalizeWhitespace(warning), t);
    }
  }
}
