package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.filetransfer.RecordIterator;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.common.LogRotatedEvent;
import com.elrorio.inet.mft.common.LogUpdatedEvent;
import com.elrorio.inet.mft.common.TriggerActionCompletedEvent;
import com.elrorio.inet.mft.subsystems.audit.LogRecordQuery;
import com.elrorio.inet.filetransfer.LogRecordQueryHandler;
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
import com.elrorio.inet.vfs.VirtualFiles;
import com.elrorio.util.EventContext;
import com.elrorio.util.RequestException;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Timing;
import com.elrorio.util.Exceptions;
import com.elrorio.util.EventHandler;
import com.elrorio.util.RequestHandler;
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

public class DomainLogService extends AbstractService<EventContext>
        implements LogEventListener,
                   UserConnectEvent.Handler, UserDisconnectEvent.Handler, UserLoginEvent.Handler,
                   UserLogoutEvent.Handler, UserRegisteredEvent.Handler,
                   ClientKeyUsedEvent.Handler, ConnectionRejectedEvent.Handler, DataConnectionErrorEvent.Handler,
                   DirectoryCreateEvent.Handler, DirectoryDeleteEvent.Handler, DirectoryChangeEvent.Handler,
                   FileCopyHandler, FileDeleteEvent.Handler, FileDownloadEvent.Handler,
                   FileMoveHandler, FileRenameEvent.Handler, FileUploadEvent.Handler,
                   EmailFileSentEvent.Handler, EmailFileRetrievedEvent.Handler,
                   ExternalFileDownloadEvent.Handler, ExternalFileUploadEvent.Handler,
                   AccountDisabledEvent.Handler, IPBlockedEvent.Handler, IPFlaggedEvent.Handler,
                   AS2ReceiptReceivedEvent.Handler, AS2ReceiptSentEvent.Handler,
                   DlpRuleMatchedEvent.Handler,
                   TriggerQueuedEvent.Handler, TriggerSkippedEvent.Handler,
                   TriggerStartedEvent.Handler, TriggerActionStartedEvent.Handler,
                   TriggerActionCompletedEvent.Handler, TriggerCompletedEvent.Handler,
                   TriggerErrorEvent.Handler, LogRecordQueryHandler {

    private static final String[] messages;

    // Builds the message table from two encoded blocks, each chunk XOR-masked with its block's key.
    static {
        String[] decoded = new String[71];
        int counter = 0;
        String entry = "";
        int length = "".length();
        char chunkLength = 16;
        int index = -1;
        int key = 119;
        boolean lastBlock = false;
        while (true) {
            index++;
            String chunk = entry.substring(index, index + chunkLength);
            char[] b = chunk.toCharArray();
            int position = 0;
            do {
                int mask = (position % 7) == 0 ? 64 :
                        (position % 7) == 1 ? 107 :
                        (position % 7) == 2 ? 52 :
                        (position % 7) == 3 ? 91 :
                        (position % 7) == 4 ? 52 :
                        (position % 7) == 5 ? 98 : 7;
                b[position] = (char) (b[position] ^ (key ^ mask));
                position++;
            } while (position < b.length);
            decoded[counter++] = new String(b).intern();

            index = index + chunkLength;
            if (index < length) {
                chunkLength = entry.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            entry = "";
            length = "".length();
            chunkLength = 4;
            index = -1;
            key = 49;
            lastBlock = true;
        }
        messages = decoded;
    }

    private final String applicationInstanceId;
    private final AtomicReference<LogServiceDescriptor> serviceDescriptor;
    private final AtomicReference<LogConfiguration> logConfiguration;
    private final AtomicReference<LogReader> reader;
    private final Time initialDelay;
    private final Time pollInterval;
    private final AtomicReference<SyslogServiceDescriptor> syslogDescriptor;
    private final AtomicReference<LogWriter> syslogWriter;
    private final AtomicReference<DomainExtendedLogConfiguration> extendedConfiguration;
    private final AtomicReference<LogWriter> extensionWriter;
    private final AtomicBoolean extensionFailed;
    private final LogFailureFallback fallback;
    private final LogRecordBuffer buffer;
    private final Logger logger;

    private ExecutorService databaseExecutor;
    private ExecutorService syslogExecutor;
    private ExecutorService extensionExecutor;
    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> pollTask;

    public DomainLogService(
            String applicationInstanceId,
            LogServiceDescriptor serviceDescriptor,
            LogConfiguration logConfiguration,
            LogReader reader,
            Time initialDelay, Time pollInterval,
            SyslogServiceDescriptor syslogDescriptor, LogWriter syslogWriter,
            DomainExtendedLogConfiguration extendedConfiguration, LogWriter extensionWriter,
            LogFailureFallback fallback) {
        Parameters.assertNotNull(applicationInstanceId);
        this.applicationInstanceId = applicationInstanceId;
        Parameters.assertNotNull(serviceDescriptor);
        this.serviceDescriptor = new AtomicReference<LogServiceDescriptor>(serviceDescriptor);
        Parameters.assertNotNull(logConfiguration);
        this.logConfiguration = new AtomicReference<LogConfiguration>(logConfiguration);
        Parameters.assertNotNull(reader);
        this.reader = new AtomicReference<LogReader>(reader);
        Parameters.assertNotNull(initialDelay);
        this.initialDelay = initialDelay;
        Parameters.assertNotNull(pollInterval);
        this.pollInterval = pollInterval;
        this.syslogDescriptor = new AtomicReference<SyslogServiceDescriptor>(syslogDescriptor);
        Parameters.assertNotNull(syslogWriter);
        this.syslogWriter = new AtomicReference<LogWriter>(syslogWriter);
        this.extendedConfiguration = new AtomicReference<DomainExtendedLogConfiguration>(extendedConfiguration);
        Parameters.assertNotNull(extensionWriter);
        this.extensionWriter = new AtomicReference<LogWriter>(extensionWriter);
        this.extensionFailed = new AtomicBoolean(false);
        Parameters.assertNotNull(fallback);
        this.fallback = fallback;
        this.buffer = new LogRecordBuffer(logConfiguration.getMaxBufferRecords());
        this.logger = Logger.getLogger(messages[64]);
    }

    @Override
    public void onLogRotated(String oldLogFile, String newLogFile) {
        context.post(new LogRotatedEvent(context.getName(), oldLogFile, newLogFile));
    }

    @Override
    public void onDatabaseLogFailure(Throwable cause) {
        context.post(new DatabaseLogFailureEvent(context.getName(), Exceptions.describe(cause)));
    }

    public LogServiceDescriptor getServiceDescriptor() {
        return serviceDescriptor.get();
    }

    public void updateDescriptor(LogServiceDescriptor serviceDescriptor, LogReader reader, Long lastRecordTime) {
        Parameters.assertNotNull(serviceDescriptor);
        LogServiceDescriptor old = this.serviceDescriptor.getAndSet(serviceDescriptor);
        Parameters.assertNotNull(reader);
        LogReader oldReader = this.reader.getAndSet(reader);
        if (shouldMigrate(lastRecordTime, old)) {
            replayRecords(oldReader, lastRecordTime);
        } else {
            oldReader.close();
        }
        cancelPoll();
        schedulePoll();
    }

    public LogConfiguration getLogConfiguration() {
        return logConfiguration.get();
    }

    public void setLogConfiguration(LogConfiguration logConfiguration) {
        Parameters.assertNotNull(logConfiguration);
        this.logConfiguration.set(logConfiguration);
        buffer.setMaxRecords(logConfiguration.getMaxBufferRecords());
    }

    public SyslogServiceDescriptor getSyslogDescriptor() {
        return syslogDescriptor.get();
    }

    public void setSyslogDescriptor(SyslogServiceDescriptor syslogDescriptor, LogWriter syslogWriter) {
        this.syslogDescriptor.set(syslogDescriptor);
        this.syslogWriter.getAndSet(syslogWriter).close();
    }

    public DomainExtendedLogConfiguration getExtendedConfiguration() {
        return extendedConfiguration.get();
    }

    public void setExtendedConfiguration(DomainExtendedLogConfiguration extendedConfiguration, LogWriter extensionWriter) {
        Parameters.assertNotNull(extendedConfiguration);
        this.extendedConfiguration.set(extendedConfiguration);
        this.extensionWriter.getAndSet(extensionWriter).close();
    }

    public List<LogRecord> getRecordsSince(long sinceDate) {
        return buffer.recordsSince(sinceDate);
    }

    public List<LogRecord> readRecords(int numberRecords)
            throws Exception {
        return reader.get().read(numberRecords);
    }

    @Override
    public void handle(UserConnectEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionId());
        record.setUsername(event.getUsername());
        record.setServerStatus(messages[67]);
        record.setServerMessage(event.getConnectionType());
        dispatchRecord(record);
    }

    @Override
    public void handle(UserDisconnectEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionId());
        record.setUsername(event.getUsername());
        record.setServerStatus(messages[12]);
        record.setServerMessage(String.format(messages[69], event.getConnectionType(),
                (StringUtils.isNotEmpty(event.getReason())
                        ? messages[13] + event.getReason()
                        : "")));
        dispatchRecord(record);
    }

    @Override
    public void handle(UserLoginEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        if (event.isSuccess()) {
            record.setServerStatus(messages[11]);
        } else {
            record.setServerStatus(messages[41]);
            record.setServerMessage(event.getMessage());
        }
        dispatchRecord(record);
    }

    @Override
    public void handle(UserLogoutEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(messages[27]);
        dispatchRecord(record);
    }

    @Override
    public void handle(UserRegisteredEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setUsername(event.getUsername());
        record.setServerStatus(messages[42]);
        dispatchRecord(record);
    }

    @Override
    public void handle(ClientKeyUsedEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerStatus(event.isCertificateUsed()
                ? messages[3]
                : messages[39]);
        record.setServerMessage(event.getAlias());
        dispatchRecord(record);
    }

    @Override
    public void handle(ConnectionRejectedEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerHost());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientHost());
        record.setClientPort(event.getClientPort());
        record.setServerStatus(messages[20]);
        record.setServerMessage(event.getReason());
        dispatchRecord(record);
    }

    @Override
    public void handle(DataConnectionErrorEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerDataHost());
        record.setServerPort(event.getServerDataPort());
        record.setClientIp(event.getClientDataHost());
        record.setClientPort(event.getClientDataPort());
        record.setServerStatus(messages[37]);
        record.setServerMessage(event.getReason());
        dispatchRecord(record);
    }

    @Override
    public void handle(DirectoryCreateEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(event.isSuccess() ? messages[31] : messages[9]);
        record.setServerMessage(event.getName());
        dispatchRecord(record);
    }

    @Override
    public void handle(DirectoryDeleteEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(event.isSuccess() ? messages[53] : messages[38]);
        record.setServerMessage(event.getName());
        dispatchRecord(record);
    }

    @Override
    public void handle(DirectoryChangeEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(event.isSuccess() ? messages[49] : messages[5]);
        record.setServerMessage(String.format(messages[23], event.getPath(), event.getNewPath()));
        dispatchRecord(record);
    }

    @Override
    public void handle(FileUploadEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(event.isSuccess() ? messages[33] : messages[18]);
        record.setServerMessage(String.format(messages[50],
                VirtualFiles.join(event.getCurrentDir(), event.getName()),
                event.getElapsed(), event.getThroughput()));
        record.setInboundBytes(event.getBytes());
        dispatchRecord(record);
    }

    @Override
    public void handle(FileDownloadEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(event.isSuccess() ? messages[14] : messages[2]);
        record.setServerMessage(String.format(messages[36],
                VirtualFiles.join(event.getCurrentDir(), event.getName()),
                event.getElapsed(), event.getThroughput()));
        record.setOutboundBytes(event.getBytes());
        dispatchRecord(record);
    }

    @Override
    public void handle(FileRenameEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(event.isSuccess() ? messages[59] : messages[26]);
        record.setServerMessage(String.format(messages[47], event.getName(), event.getNewName()));
        dispatchRecord(record);
    }

    @Override
    public void handle(FileCopyEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerStatus(messages[70]);
        record.setServerMessage(String.format(messages[66], event.getSourceFile(), event.getDestinationFile()));
        dispatchRecord(record);
    }

    @Override
    public void handle(FileDeleteEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(event.isSuccess() ? messages[28] : messages[19]);
        record.setServerMessage(event.file().getPath());
        dispatchRecord(record);
    }

    @Override
    public void handle(FileMoveEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerStatus(messages[29]);
        record.setServerMessage(String.format(messages[46], event.getSourceFile(), event.getDestinationFile()));
        dispatchRecord(record);
    }

    @Override
    public void handle(EmailFileSentEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getRecipient());
        record.setServerStatus(messages[30]);
        record.setServerMessage(event.getName());
        record.setOutboundBytes(event.getBytes());
        dispatchRecord(record);
    }

    @Override
    public void handle(EmailFileRetrievedEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getRecipient());
        record.setServerStatus(messages[65]);
        record.setServerMessage(event.getName());
        record.setOutboundBytes(event.getBytes());
        dispatchRecord(record);
    }

    @Override
    public void handle(ExternalFileUploadEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setServerStatus(event.isAttachment() ? messages[43] : messages[22]);
        record.setServerMessage(new File(event.getLocalPath()).getAbsolutePath());
        record.setInboundBytes(event.getBytes());
        dispatchRecord(record);
    }

    @Override
    public void handle(ExternalFileDownloadEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setServerStatus(event.isAttachment() ? messages[40] : messages[7]);
        record.setServerMessage(new File(event.getLocalPath()).getAbsolutePath());
        record.setOutboundBytes(event.getBytes());
        dispatchRecord(record);
    }

    @Override
    public void handle(AccountDisabledEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setUsername(event.getUsername());
        record.setServerStatus(messages[32]);
        record.setServerMessage(messages[57]);
        dispatchRecord(record);
    }

    @Override
    public void handle(IPBlockedEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setClientIp(event.getIP());
        record.setServerStatus(messages[60]);
        record.setServerMessage(messages[15]);
        dispatchRecord(record);
    }

    @Override
    public void handle(IPFlaggedEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setServerStatus(messages[62]);
        record.setServerMessage(messages[57]);
        dispatchRecord(record);
    }

    @Override
    public void handle(AS2ReceiptReceivedEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerHost());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientHost());
        record.setClientPort(event.getClientPort());
        record.setServerStatus(messages[21]);
        record.setServerMessage(event.getReceiptId());
        dispatchRecord(record);
    }

    @Override
    public void handle(AS2ReceiptSentEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerHost());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientHost());
        record.setClientPort(event.getClientPort());
        record.setUsername(event.getUsername());
        record.setServerStatus(messages[24]);
        record.setServerMessage(event.getReceiptId());
        dispatchRecord(record);
    }

    @Override
    public void handle(DlpRuleMatchedEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerHost());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientHost());
        record.setClientPort(event.getClientPort());
        record.setUsername(event.getUsername());
        record.setServerStatus(messages[34]);
        record.setServerMessage(String.format(messages[0], event.getRuleName(), event.getName()));
        dispatchRecord(record);
    }

    @Override
    public void handle(TriggerQueuedEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerStatus(messages[54]);
        record.setServerMessage(String.format(messages[58], event.triggerName, event.triggerEventId));
        dispatchRecord(record);
    }

    @Override
    public void handle(TriggerSkippedEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerStatus(messages[48]);
        record.setServerMessage(String.format(messages[58], event.triggerName, event.triggerEventId));
        dispatchRecord(record);
    }

    @Override
    public void handle(TriggerStartedEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerStatus(messages[1]);
        record.setServerMessage(String.format(messages[63], event.triggerName, event.triggerEventId));
        dispatchRecord(record);
    }

    @Override
    public void handle(TriggerActionStartedEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerStatus(messages[56]);
        record.setServerMessage(String.format(messages[6],
                event.triggerName, event.triggerEventId,
                event.actionClass, event.actionId));
        dispatchRecord(record);
    }

    @Override
    public void handle(TriggerActionCompletedEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerStatus(event.isSuccess() ? messages[45] : messages[4]);
        record.setServerMessage(String.format(messages[8],
                event.triggerName, event.triggerEventId,
                event.actionClass, event.actionId,
                event.message));
        dispatchRecord(record);
    }

    @Override
    public void handle(TriggerCompletedEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerStatus(messages[44]);
        record.setServerMessage(String.format(messages[58], event.getTriggerName(), event.getTriggerEventId()));
        dispatchRecord(record);
    }

    @Override
    public void handle(TriggerErrorEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerStatus(messages[52]);
        record.setServerMessage(String.format(messages[68],
                event.getErrorTriggerName(), event.getErrorTriggerEventId(),
                event.getActionClass(), event.getActionId(), event.getActionMessage()));
        dispatchRecord(record);
    }

    @Override
    public void handleLogRequest(LogRecordQuery logRecordQuery, EventContext context)
            throws RequestException {
        try {
            logRecordQuery.setResult(reader.get().records(logRecordQuery.getFrom(), logRecordQuery.getTo()));
        } catch (Throwable e) {
            throw new RequestException(logRecordQuery, e);
        }
    }

    @Override
    protected void actualStart()
            throws Exception {
        databaseExecutor = Executors.newSingleThreadExecutor();
        syslogExecutor = Executors.newSingleThreadExecutor();
        extensionExecutor = Executors.newSingleThreadExecutor();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        schedulePoll();
        attachHandlers();
        logStarted();
    }

    @Override
    protected void actualStop() {
        detachHandlers();
        cancelPoll();
        scheduler.shutdownNow();
        databaseExecutor.shutdownNow();
        syslogExecutor.shutdownNow();
        extensionExecutor.shutdownNow();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        reader.getAndSet(null).close();
        syslogWriter.getAndSet(null).close();
        extensionWriter.getAndSet(null).close();
    }

    private void schedulePoll() {
        if (reader.get().lastTimestamp() != null) {
            long initialDelayMillis = Math.max(Timing.startOfToday() + initialDelay.toMillis() - Timing.now(), 0);
            pollTask = scheduler.scheduleWithFixedDelay(this::runScheduledPoll,
                    initialDelayMillis, pollInterval.toMillis(), TimeUnit.MILLISECONDS);
        }
    }

    private void cancelPoll() {
        if (pollTask != null) {
            pollTask.cancel(false);
        }
    }

    private void runScheduledPoll() {
        Long lastReadTimestamp = reader.get().lastTimestamp();
        if (lastReadTimestamp != null) {
            try {
                long timeSinceLastRead = Timing.startOfToday() - lastReadTimestamp;
                reader.get().poll(timeSinceLastRead);
            } catch (Exception e) {
                logWarning(messages[55], e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected void attachHandlers() {
        context.attach((EventHandler) this, UserConnectEvent.class);
        context.attach((EventHandler) this, UserDisconnectEvent.class);
        context.attach((EventHandler) this, UserLoginEvent.class);
        context.attach((EventHandler) this, UserLogoutEvent.class);
        context.attach((EventHandler) this, UserRegisteredEvent.class);
        context.attach((EventHandler) this, ClientKeyUsedEvent.class);
        context.attach((EventHandler) this, DirectoryCreateEvent.class);
        context.attach((EventHandler) this, DirectoryDeleteEvent.class);
        context.attach((EventHandler) this, DirectoryChangeEvent.class);
        context.attach((EventHandler) this, FileCopyEvent.class);
        context.attach((EventHandler) this, FileDeleteEvent.class);
        context.attach((EventHandler) this, FileDownloadEvent.class);
        context.attach((EventHandler) this, FileMoveEvent.class);
        context.attach((EventHandler) this, FileRenameEvent.class);
        context.attach((EventHandler) this, FileUploadEvent.class);
        context.attach((EventHandler) this, EmailFileRetrievedEvent.class);
        context.attach((EventHandler) this, EmailFileSentEvent.class);
        context.attach((EventHandler) this, ExternalFileUploadEvent.class);
        context.attach((EventHandler) this, ExternalFileDownloadEvent.class);
        context.attach((EventHandler) this, AccountDisabledEvent.class);
        context.attach((EventHandler) this, IPBlockedEvent.class);
        context.attach((EventHandler) this, AS2ReceiptReceivedEvent.class);
        context.attach((EventHandler) this, AS2ReceiptSentEvent.class);
        context.attach((EventHandler) this, ConnectionRejectedEvent.class);
        context.attach((EventHandler) this, DataConnectionErrorEvent.class);
        context.attach((EventHandler) this, DlpRuleMatchedEvent.class);
        context.attach((EventHandler) this, IPFlaggedEvent.class);
        context.attach((EventHandler) this, TriggerQueuedEvent.class);
        context.attach((EventHandler) this, TriggerSkippedEvent.class);
        context.attach((EventHandler) this, TriggerStartedEvent.class);
        context.attach((EventHandler) this, TriggerActionStartedEvent.class);
        context.attach((EventHandler) this, TriggerActionCompletedEvent.class);
        context.attach((EventHandler) this, TriggerCompletedEvent.class);
        context.attach((EventHandler) this, TriggerErrorEvent.class);
        context.attach((RequestHandler) this, LogRecordQuery.class);
    }

    @SuppressWarnings("unchecked")
    protected void detachHandlers() {
        context.detach((EventHandler) this, UserConnectEvent.class);
        context.detach((EventHandler) this, UserDisconnectEvent.class);
        context.detach((EventHandler) this, UserLoginEvent.class);
        context.detach((EventHandler) this, UserLogoutEvent.class);
        context.detach((EventHandler) this, UserRegisteredEvent.class);
        context.detach((EventHandler) this, ClientKeyUsedEvent.class);
        context.detach((EventHandler) this, DirectoryCreateEvent.class);
        context.detach((EventHandler) this, DirectoryDeleteEvent.class);
        context.detach((EventHandler) this, DirectoryChangeEvent.class);
        context.detach((EventHandler) this, FileCopyEvent.class);
        context.detach((EventHandler) this, FileDeleteEvent.class);
        context.detach((EventHandler) this, FileDownloadEvent.class);
        context.detach((EventHandler) this, FileMoveEvent.class);
        context.detach((EventHandler) this, FileRenameEvent.class);
        context.detach((EventHandler) this, FileUploadEvent.class);
        context.detach((EventHandler) this, EmailFileRetrievedEvent.class);
        context.detach((EventHandler) this, EmailFileSentEvent.class);
        context.detach((EventHandler) this, ExternalFileUploadEvent.class);
        context.detach((EventHandler) this, ExternalFileDownloadEvent.class);
        context.detach((EventHandler) this, AccountDisabledEvent.class);
        context.detach((EventHandler) this, IPBlockedEvent.class);
        context.detach((EventHandler) this, AS2ReceiptReceivedEvent.class);
        context.detach((EventHandler) this, AS2ReceiptSentEvent.class);
        context.detach((EventHandler) this, ConnectionRejectedEvent.class);
        context.detach((EventHandler) this, DataConnectionErrorEvent.class);
        context.detach((EventHandler) this, DlpRuleMatchedEvent.class);
        context.detach((EventHandler) this, IPFlaggedEvent.class);
        context.detach((EventHandler) this, TriggerQueuedEvent.class);
        context.detach((EventHandler) this, TriggerSkippedEvent.class);
        context.detach((EventHandler) this, TriggerStartedEvent.class);
        context.detach((EventHandler) this, TriggerActionStartedEvent.class);
        context.detach((EventHandler) this, TriggerActionCompletedEvent.class);
        context.detach((EventHandler) this, TriggerCompletedEvent.class);
        context.detach((EventHandler) this, TriggerErrorEvent.class);
        context.detach((RequestHandler) this, LogRecordQuery.class);
    }

    private LogRecord newRecord() {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setDomainName(context.getName());
        record.setDate(Timing.now());
        return record;
    }

    private void dispatchRecord(LogRecord record) {
        buffer.add(record);
        databaseExecutor.submit(() -> writeRecord(record, reader));
        syslogExecutor.submit(() -> sendToSyslog(record, syslogWriter));
        extensionExecutor.submit(() -> sendToExtension(record, extensionWriter));
    }

    private void writeRecord(LogRecord record, AtomicReference<? extends LogWriter> writer) {
        try {
            writer.get().write(record, this);
            context.post(new LogUpdatedEvent(context.getName(), record));
        } catch (Exception e) {
            logWarning(String.format(messages[10], context.getName(), record), e);
            fallback.store(context.getName(), record);
        }
    }

    private void sendToSyslog(LogRecord record, AtomicReference<? extends LogWriter> writer) {
        try {
            writer.get().write(record, this);
        } catch (Exception e) {
            logWarning(String.format(messages[51], context.getName(), record), e);
        }
    }

    private void sendToExtension(LogRecord record, AtomicReference<? extends LogWriter> writer) {
        try {
            writer.get().write(record, this);
            extensionFailed.set(false);
        } catch (final Exception e) {
            logWarning(String.format(messages[35], context.getName(), record), e);
            // only the first failure in a row is reported
            if (!extensionFailed.getAndSet(true)) {
                onExtensionFailure(e);
            }
        }
    }

    private void onExtensionFailure(Exception e) {
        DomainExtendedLogConfiguration.SplunkHttpData splunkHttpData =
                extendedConfiguration.get().getSplunkHttpData();
        String endpoint = splunkHttpData != null
                ? String.format(messages[25], splunkHttpData.isSslRequired()
                ? "" : "", splunkHttpData.getHost(), splunkHttpData.getPort())
                : "";
        context.post(new LogExtensionFailureEvent(context.getName(), endpoint, Exceptions.describe(e)));
    }

    private boolean shouldMigrate(Long lastRecordTime, LogServiceDescriptor old) {
        return lastRecordTime != null && lastRecordTime > 0
                && (serviceDescriptor.get() instanceof SqlDomainLogServiceDescriptor
                || serviceDescriptor.get() instanceof DBLogServiceDescriptor)
                && !(old instanceof SqlDomainLogServiceDescriptor)
                && !old.equals(serviceDescriptor.get());
    }

    private void replayRecords(LogReader oldReader, long lastRecordTime) {
        Thread t = new Thread(() -> {
            try {
                Date since = null;
                if (lastRecordTime < Long.MAX_VALUE) {
                    since = new Date(Timing.startOfDay(lastRecordTime));
                }
                LogReader newReader = reader.get();
                try (RecordIterator i = oldReader.records(since, null)) {
                    for (LogRecord record = i.next(); record != null; record = i.next()) {
                        newReader.write(record, this);
                    }
                }
            } catch (Exception e) {
                logWarning(messages[17], e);
            } finally {
                oldReader.close();
            }
        });
        t.start();
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[61], context.getName()));
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[16], context.getName()));
        }
    }

    private void logWarning(String message, Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, cause);
        }
    }
}
