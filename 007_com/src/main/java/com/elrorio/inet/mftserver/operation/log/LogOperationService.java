package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.DateRangeEvent;
import com.elrorio.inet.mft.DateRangeEventListener;
import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.common.LogRotatedEvent;
import com.elrorio.inet.mft.common.LogUpdatedEvent;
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
import com.elrorio.inet.mftserver.operation.event.FileCopyEventHandler;
import com.elrorio.inet.mftserver.operation.event.FileMoveEvent;
import com.elrorio.inet.mftserver.operation.event.FileMoveEventHandler;
import com.elrorio.inet.mftserver.operation.event.LogExtensionFailureEvent;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventHandler;
import com.elrorio.util.EventVisitor;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.StringUtils;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.ExceptionUtils;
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

public class LogOperationService extends AbstractService<EventContext> implements LogEventSink,
        UserConnectEvent.Handler, UserDisconnectEvent.Handler, UserLoginEvent.Handler, UserLogoutEvent.Handler,
        UserRegisteredEvent.Handler, ClientKeyUsedEvent.Handler, ConnectionRejectedEvent.Handler,
        DataConnectionErrorEvent.Handler, DirectoryCreateEvent.Handler, DirectoryDeleteEvent.Handler, DirectoryChangeEvent.Handler,
        FileCopyEventHandler, FileDeleteEvent.Handler, FileDownloadEvent.Handler, FileMoveEventHandler,
        FileRenameEvent.Handler, FileUploadEvent.Handler, EmailFileSentEvent.Handler, EmailFileRetrievedEvent.Handler,
        ExternalFileDownloadEvent.Handler, ExternalFileUploadEvent.Handler, AccountDisabledEvent.Handler,
        IPBlockedEvent.Handler, IPFlaggedEvent.Handler, AS2ReceiptReceivedEvent.Handler, AS2ReceiptSentEvent.Handler,
        DlpRuleMatchedEvent.Handler, TriggerQueuedEvent.Handler, TriggerSkippedEvent.Handler, TriggerStartedEvent.Handler,
        TriggerActionStartedEvent.Handler, TriggerActionCompletedEvent.Handler, TriggerCompletedEvent.Handler, TriggerErrorEvent.Handler,
        DateRangeEventListener {

    private final String applicationInstanceId;
    private final AtomicReference<LogServiceDescriptor> logServiceDescriptor;
    private final AtomicReference<LogConfiguration> logConfiguration;
    private final AtomicReference<LogRecordStore> logStore;
    private final Time pruneInitialDelay;
    private final Time pruneInterval;
    private final AtomicReference<SyslogServiceDescriptor> syslogServiceDescriptor;
    private final AtomicReference<LogWriter> syslogSink;
    private final AtomicReference<DomainExtendedLogConfiguration> extendedLogConfiguration;
    private final AtomicReference<LogWriter> extensionSink;
    private final AtomicBoolean extensionFailing;
    private final LogSink failedRecordStore;
    private final LogRecordBuffer recordBuffer;
    private final Logger logger;
    private ExecutorService databaseExecutor;
    private ExecutorService syslogExecutor;
    private ExecutorService extensionExecutor;
    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> pruneTask;

    public LogOperationService(
            String applicationInstanceId,
            LogServiceDescriptor logServiceDescriptor,
            LogConfiguration logConfiguration,
            LogRecordStore logStore,
            Time pruneInitialDelay,
            Time pruneInterval,
            SyslogServiceDescriptor syslogServiceDescriptor,
            LogWriter syslogSink,
            DomainExtendedLogConfiguration extendedLogConfiguration,
            LogWriter extensionSink,
            LogSink failedRecordStore) {
        Parameters.assertNotNull(applicationInstanceId);
        this.applicationInstanceId = applicationInstanceId;
        Parameters.assertNotNull(logServiceDescriptor);
        this.logServiceDescriptor = new AtomicReference<LogServiceDescriptor>(logServiceDescriptor);
        Parameters.assertNotNull(logConfiguration);
        this.logConfiguration = new AtomicReference<LogConfiguration>(logConfiguration);
        Parameters.assertNotNull(logStore);
        this.logStore = new AtomicReference<>(logStore);
        Parameters.assertNotNull(pruneInitialDelay);
        this.pruneInitialDelay = pruneInitialDelay;
        Parameters.assertNotNull(pruneInterval);
        this.pruneInterval = pruneInterval;
        this.syslogServiceDescriptor = new AtomicReference<>(syslogServiceDescriptor);
        Parameters.assertNotNull(syslogSink);
        this.syslogSink = new AtomicReference<>(syslogSink);
        this.extendedLogConfiguration = new AtomicReference<>(extendedLogConfiguration);
        Parameters.assertNotNull(extensionSink);
        this.extensionSink = new AtomicReference<>(extensionSink);
        this.extensionFailing = new AtomicBoolean(false);
        Parameters.assertNotNull(failedRecordStore);
        this.failedRecordStore = failedRecordStore;
        this.recordBuffer = new LogRecordBuffer(logConfiguration.getMaxBufferRecords());
        this.logger = Logger.getLogger(messages[1]);
    }

    @Override
    public void logEvent(String hostName, String archiveName) {
        context.post(new LogRotatedEvent(context.getName(), hostName, archiveName));
    }

    @Override
    public void logError(Throwable throwable) {
        context.post(new DatabaseLogFailureEvent(context.getName(), ExceptionUtils.messageOf(throwable)));
    }

    public LogServiceDescriptor getLogServiceDescriptor() {
        return logServiceDescriptor.get();
    }

    public void replaceLogService(LogServiceDescriptor logServiceDescriptor, LogRecordStore logStore, Long lastPruneLogCutoff) {
        Parameters.assertNotNull(logServiceDescriptor);
        LogServiceDescriptor oldLSD = this.logServiceDescriptor.getAndSet(logServiceDescriptor);
        Parameters.assertNotNull(logStore);
        LogRecordStore oldStore = this.logStore.getAndSet(logStore);
        if (needsMigration(lastPruneLogCutoff, oldLSD)) {
            replayRecords(oldStore, lastPruneLogCutoff);
        } else {
            oldStore.close();
        }
        cancelPruning();
        schedulePruning();
    }

    public LogConfiguration getLogConfiguration() {
        return logConfiguration.get();
    }

    public void setLogConfiguration(LogConfiguration logConfiguration) {
        Parameters.assertNotNull(logConfiguration);
        this.logConfiguration.set(logConfiguration);
        this.recordBuffer.setCapacity(logConfiguration.getMaxBufferRecords());
    }

    public SyslogServiceDescriptor getSyslogServiceDescriptor() {
        return syslogServiceDescriptor.get();
    }

    public void replaceSyslogService(SyslogServiceDescriptor syslogServiceDescriptor, LogWriter syslogSink) {
        this.syslogServiceDescriptor.set(syslogServiceDescriptor);
        this.syslogSink.getAndSet(syslogSink).close();
    }

    public DomainExtendedLogConfiguration getExtendedLogConfiguration() {
        return extendedLogConfiguration.get();
    }

    public void replaceExtendedLogConfiguration(DomainExtendedLogConfiguration extendedLogConfiguration, LogWriter extensionSink) {
        Parameters.assertNotNull(extendedLogConfiguration);
        this.extendedLogConfiguration.set(extendedLogConfiguration);
        this.extensionSink.getAndSet(extensionSink).close();
    }

    public List<LogRecord> getRecordsSince(long time) {
        return recordBuffer.getRecordsAfter(time);
    }

    public List<LogRecord> getRecentRecords(int count) throws Exception {
        return logStore.get().getRecentRecords(count);
    }

    @Override
    public void handle(UserConnectEvent userConnectEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setServerIp(userConnectEvent.getServerIP());
        logRecord.setServerPort(userConnectEvent.getServerPort());
        logRecord.setClientIp(userConnectEvent.getClientIP());
        logRecord.setClientPort(userConnectEvent.getClientPort());
        logRecord.setSessionId(userConnectEvent.getSessionId());
        logRecord.setUsername(userConnectEvent.getUsername());
        logRecord.setServerStatus(messages[45]);
        logRecord.setServerMessage(userConnectEvent.getConnectionType());
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(UserDisconnectEvent userDisconnectEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setServerIp(userDisconnectEvent.getServerIP());
        logRecord.setServerPort(userDisconnectEvent.getServerPort());
        logRecord.setClientIp(userDisconnectEvent.getClientIP());
        logRecord.setClientPort(userDisconnectEvent.getClientPort());
        logRecord.setSessionId(userDisconnectEvent.getSessionId());
        logRecord.setUsername(userDisconnectEvent.getUsername());
        logRecord.setServerStatus(messages[39]);
        logRecord.setServerMessage(String.format(
                messages[41],
                userDisconnectEvent.getConnectionType(),
                StringUtils.isNotBlank(userDisconnectEvent.getReason()) ?
                        messages[60] + userDisconnectEvent.getReason() : ""));
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(final UserLoginEvent userLoginEvent, final EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setServerIp(userLoginEvent.getServerIP());
        logRecord.setServerPort(userLoginEvent.getServerPort());
        logRecord.setClientIp(userLoginEvent.getClientIP());
        logRecord.setClientPort(userLoginEvent.getClientPort());
        logRecord.setSessionId(userLoginEvent.getSessionid());
        logRecord.setUsername(userLoginEvent.getUsername());
        if(userLoginEvent.isSuccess()) {
            logRecord.setServerStatus(messages[62]);
        } else {
            logRecord.setServerStatus(messages[34]);
            logRecord.setServerMessage(userLoginEvent.getMessage());
        }
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(UserLogoutEvent userLogoutEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setServerIp(userLogoutEvent.getServerIP());
        logRecord.setServerPort(userLogoutEvent.getServerPort());
        logRecord.setClientIp(userLogoutEvent.getClientIP());
        logRecord.setClientPort(userLogoutEvent.getClientPort());
        logRecord.setSessionId(userLogoutEvent.getSessionid());
        logRecord.setUsername(userLogoutEvent.getUsername());
        logRecord.setServerStatus(messages[0]);
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(UserRegisteredEvent userRegisteredEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setUsername(userRegisteredEvent.getUsername());
        logRecord.setServerStatus(messages[15]);
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(ClientKeyUsedEvent clientKeyUsedEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setServerStatus(clientKeyUsedEvent.isCertificateUsed() ? messages[5] : messages[25]);
        logRecord.setServerMessage(clientKeyUsedEvent.getAlias());
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(ConnectionRejectedEvent connectionRejectedEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setServerIp(connectionRejectedEvent.getServerHost());
        logRecord.setServerPort(connectionRejectedEvent.getServerPort());
        logRecord.setClientIp(connectionRejectedEvent.getClientHost());
        logRecord.setClientPort(connectionRejectedEvent.getClientPort());
        logRecord.setServerStatus(messages[64]);
        logRecord.setServerMessage(connectionRejectedEvent.getReason());
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(DataConnectionErrorEvent dataConnectionErrorEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setServerIp(dataConnectionErrorEvent.getServerDataHost());
        logRecord.setServerPort(dataConnectionErrorEvent.getServerDataPort());
        logRecord.setClientIp(dataConnectionErrorEvent.getClientDataHost());
        logRecord.setClientPort(dataConnectionErrorEvent.getClientDataPort());
        logRecord.setServerStatus(messages[51]);
        logRecord.setServerMessage(dataConnectionErrorEvent.getReason());
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(DirectoryCreateEvent directoryCreateEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setServerIp(directoryCreateEvent.getServerIP());
        logRecord.setServerPort(directoryCreateEvent.getServerPort());
        logRecord.setClientIp(directoryCreateEvent.getClientIP());
        logRecord.setClientPort(directoryCreateEvent.getClientPort());
        logRecord.setSessionId(directoryCreateEvent.getSessionid());
        logRecord.setUsername(directoryCreateEvent.getUsername());
        logRecord.setServerStatus(directoryCreateEvent.isSuccess() ? messages[9] : messages[59]);
        logRecord.setServerMessage(directoryCreateEvent.getName());
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(DirectoryDeleteEvent directoryDeleteEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setServerIp(directoryDeleteEvent.getServerIP());
        logRecord.setServerPort(directoryDeleteEvent.getServerPort());
        logRecord.setClientIp(directoryDeleteEvent.getClientIP());
        logRecord.setClientPort(directoryDeleteEvent.getClientPort());
        logRecord.setSessionId(directoryDeleteEvent.getSessionid());
        logRecord.setUsername(directoryDeleteEvent.getUsername());
        logRecord.setServerStatus(directoryDeleteEvent.isSuccess() ? messages[57] : messages[43]);
        logRecord.setServerMessage(directoryDeleteEvent.getName());
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(DirectoryChangeEvent directoryChangeEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setServerIp(directoryChangeEvent.getServerIP());
        logRecord.setServerPort(directoryChangeEvent.getServerPort());
        logRecord.setClientIp(directoryChangeEvent.getClientIP());
        logRecord.setClientPort(directoryChangeEvent.getClientPort());
        logRecord.setSessionId(directoryChangeEvent.getSessionid());
        logRecord.setUsername(directoryChangeEvent.getUsername());
        logRecord.setServerStatus(directoryChangeEvent.isSuccess() ? messages[58] : messages[27]);
        logRecord.setServerMessage(String.format(
                messages[48],
                directoryChangeEvent.getPath(),
                directoryChangeEvent.getNewPath()));
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(FileUploadEvent fileUploadEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setServerIp(fileUploadEvent.getServerIP());
        logRecord.setServerPort(fileUploadEvent.getServerPort());
        logRecord.setClientIp(fileUploadEvent.getClientIP());
        logRecord.setClientPort(fileUploadEvent.getClientPort());
        logRecord.setSessionId(fileUploadEvent.getSessionid());
        logRecord.setUsername(fileUploadEvent.getUsername());
        logRecord.setServerStatus(fileUploadEvent.isSuccess() ? messages[67] : messages[50]);
        logRecord.setServerMessage(String.format(
                messages[56],
                VfsPaths.join(fileUploadEvent.getCurrentDir(), fileUploadEvent.getName()),
                fileUploadEvent.getElapsed(),
                fileUploadEvent.getThroughput()
        ));
        logRecord.setInboundBytes(fileUploadEvent.getBytes());
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(FileDownloadEvent fileDownloadEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setServerIp(fileDownloadEvent.getServerIP());
        logRecord.setServerPort(fileDownloadEvent.getServerPort());
        logRecord.setClientIp(fileDownloadEvent.getClientIP());
        logRecord.setClientPort(fileDownloadEvent.getClientPort());
        logRecord.setSessionId(fileDownloadEvent.getSessionid());
        logRecord.setUsername(fileDownloadEvent.getUsername());
        logRecord.setServerStatus(fileDownloadEvent.isSuccess() ? messages[54] : messages[10]);
        logRecord.setServerMessage(String.format(
                messages[14],
                VfsPaths.join(fileDownloadEvent.getCurrentDir(), fileDownloadEvent.getName()),
                fileDownloadEvent.getElapsed(),
                fileDownloadEvent.getThroughput()));
        logRecord.setOutboundBytes(fileDownloadEvent.getBytes());
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(FileRenameEvent fileRenameEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setServerIp(fileRenameEvent.getServerIP());
        logRecord.setServerPort(fileRenameEvent.getServerPort());
        logRecord.setClientIp(fileRenameEvent.getClientIP());
        logRecord.setClientPort(fileRenameEvent.getClientPort());
        logRecord.setSessionId(fileRenameEvent.getSessionid());
        logRecord.setUsername(fileRenameEvent.getUsername());
        logRecord.setServerStatus(fileRenameEvent.isSuccess() ? messages[29] : messages[7]);
        logRecord.setServerMessage(String.format(
                messages[49],
                fileRenameEvent.getName(),
                fileRenameEvent.getNewName()));
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(FileCopyEvent fileCopyEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setServerStatus(messages[69]);
        logRecord.setServerMessage(String.format(
                messages[24],
                fileCopyEvent.getSourceFile(),
                fileCopyEvent.getDestinationFile()));
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(FileDeleteEvent fileDeleteEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setServerIp(fileDeleteEvent.getServerIP());
        logRecord.setServerPort(fileDeleteEvent.getServerPort());
        logRecord.setClientIp(fileDeleteEvent.getClientIP());
        logRecord.setClientPort(fileDeleteEvent.getClientPort());
        logRecord.setSessionId(fileDeleteEvent.getSessionid());
        logRecord.setUsername(fileDeleteEvent.getUsername());
        logRecord.setServerStatus(fileDeleteEvent.isSuccess() ? messages[35]
                : messages[36]);
        logRecord.setServerMessage(fileDeleteEvent.file().getPath());
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(FileMoveEvent fileMoveEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setServerStatus(messages[61]);
        logRecord.setServerMessage(String.format(
                messages[37],
                fileMoveEvent.getSourceFile(),
                fileMoveEvent.getDestinationFile()));
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(EmailFileSentEvent emailFileSentEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setServerIp(emailFileSentEvent.getServerIP());
        logRecord.setServerPort(emailFileSentEvent.getServerPort());
        logRecord.setClientIp(emailFileSentEvent.getClientIP());
        logRecord.setClientPort(emailFileSentEvent.getClientPort());
        logRecord.setSessionId(emailFileSentEvent.getSessionid());
        logRecord.setUsername(emailFileSentEvent.getRecipient());
        logRecord.setServerStatus(messages[17]);
        logRecord.setServerMessage(emailFileSentEvent.getName());
        logRecord.setOutboundBytes(emailFileSentEvent.getBytes());
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(EmailFileRetrievedEvent emailFileRetrievedEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setServerIp(emailFileRetrievedEvent.getServerIP());
        logRecord.setServerPort(emailFileRetrievedEvent.getServerPort());
        logRecord.setClientIp(emailFileRetrievedEvent.getClientIP());
        logRecord.setClientPort(emailFileRetrievedEvent.getClientPort());
        logRecord.setSessionId(emailFileRetrievedEvent.getSessionid());
        logRecord.setUsername(emailFileRetrievedEvent.getRecipient());
        logRecord.setServerStatus(messages[16]);
        logRecord.setServerMessage(emailFileRetrievedEvent.getName());
        logRecord.setOutboundBytes(emailFileRetrievedEvent.getBytes());
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(ExternalFileUploadEvent externalFileUploadEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setServerIp(externalFileUploadEvent.getServerIP());
        logRecord.setServerPort(externalFileUploadEvent.getServerPort());
        logRecord.setServerStatus(externalFileUploadEvent.isAttachment() ? messages[33] : messages[68]);
        logRecord.setServerMessage(new File(externalFileUploadEvent.getLocalPath()).getAbsolutePath());
        logRecord.setInboundBytes(externalFileUploadEvent.getBytes());
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(ExternalFileDownloadEvent externalFileDownloadEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setServerIp(externalFileDownloadEvent.getServerIP());
        logRecord.setServerPort(externalFileDownloadEvent.getServerPort());
        logRecord.setServerStatus(externalFileDownloadEvent.isAttachment() ? messages[40] : messages[22]);
        logRecord.setServerMessage(new File(externalFileDownloadEvent.getLocalPath()).getAbsolutePath());
        logRecord.setOutboundBytes(externalFileDownloadEvent.getBytes());
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(AccountDisabledEvent accountDisabledEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setUsername(accountDisabledEvent.getUsername());
        logRecord.setServerStatus(messages[63]);
        logRecord.setServerMessage(messages[70]);
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(IPBlockedEvent ipBlockedEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setClientIp(ipBlockedEvent.getIP());
        logRecord.setServerStatus(messages[6]);
        logRecord.setServerMessage(messages[30]);
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(IPFlaggedEvent ipFlaggedEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setServerIp(ipFlaggedEvent.getServerIP());
        logRecord.setServerPort(ipFlaggedEvent.getServerPort());
        logRecord.setClientIp(ipFlaggedEvent.getClientIP());
        logRecord.setClientPort(ipFlaggedEvent.getClientPort());
        logRecord.setServerStatus(messages[31]);
        logRecord.setServerMessage(messages[70]);
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(AS2ReceiptReceivedEvent as2ReceiptReceivedEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setServerIp(as2ReceiptReceivedEvent.getServerHost());
        logRecord.setServerPort(as2ReceiptReceivedEvent.getServerPort());
        logRecord.setClientIp(as2ReceiptReceivedEvent.getClientHost());
        logRecord.setClientPort(as2ReceiptReceivedEvent.getClientPort());
        logRecord.setServerStatus(messages[55]);
        logRecord.setServerMessage(as2ReceiptReceivedEvent.getReceiptId());
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(AS2ReceiptSentEvent as2ReceiptSentEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setServerIp(as2ReceiptSentEvent.getServerHost());
        logRecord.setServerPort(as2ReceiptSentEvent.getServerPort());
        logRecord.setClientIp(as2ReceiptSentEvent.getClientHost());
        logRecord.setClientPort(as2ReceiptSentEvent.getClientPort());
        logRecord.setUsername(as2ReceiptSentEvent.getUsername());
        logRecord.setServerStatus(messages[42]);
        logRecord.setServerMessage(as2ReceiptSentEvent.getReceiptId());
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(DlpRuleMatchedEvent dlpRuleMatchedEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setServerIp(dlpRuleMatchedEvent.getServerHost());
        logRecord.setServerPort(dlpRuleMatchedEvent.getServerPort());
        logRecord.setClientIp(dlpRuleMatchedEvent.getClientHost());
        logRecord.setClientPort(dlpRuleMatchedEvent.getClientPort());
        logRecord.setUsername(dlpRuleMatchedEvent.getUsername());
        logRecord.setServerStatus(messages[11]);
        logRecord.setServerMessage(
                String.format(
                        messages[26],
                        dlpRuleMatchedEvent.getRuleName(),
                        dlpRuleMatchedEvent.getName()));
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(TriggerQueuedEvent triggerQueuedEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setServerStatus(messages[19]);
        logRecord.setServerMessage(
                String.format(messages[28],
                        triggerQueuedEvent.triggerName,
                        triggerQueuedEvent.triggerEventId));
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(TriggerSkippedEvent triggerSkippedEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setServerStatus(messages[32]);
        logRecord.setServerMessage(
                String.format(messages[44],
                        triggerSkippedEvent.triggerName,
                        triggerSkippedEvent.triggerEventId));
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(TriggerStartedEvent triggerStartedEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setServerStatus(messages[2]);
        logRecord.setServerMessage(
                String.format(messages[44],
                        triggerStartedEvent.triggerName,
                        triggerStartedEvent.triggerEventId));
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(TriggerActionStartedEvent triggerActionStartedEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setServerStatus(messages[21]);
        logRecord.setServerMessage(
                String.format(messages[12],
                        triggerActionStartedEvent.triggerName,
                        triggerActionStartedEvent.triggerEventId,
                        triggerActionStartedEvent.actionClass,
                        triggerActionStartedEvent.actionId));
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(TriggerActionCompletedEvent triggerActionCompletedEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setServerStatus(triggerActionCompletedEvent.isSuccess() ? messages[65] : messages[4]);
        logRecord.setServerMessage(
                String.format(messages[13],
                        triggerActionCompletedEvent.triggerName,
                        triggerActionCompletedEvent.triggerEventId,
                        triggerActionCompletedEvent.actionClass,
                        triggerActionCompletedEvent.actionId,
                        triggerActionCompletedEvent.message));
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(TriggerCompletedEvent triggerCompletedEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setServerStatus(messages[8]);
        logRecord.setServerMessage(
                String.format(messages[44],
                        triggerCompletedEvent.getTriggerName(),
                        triggerCompletedEvent.getTriggerEventId()));
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(TriggerErrorEvent triggerErrorEvent, EventContext eventContext) {
        LogRecord logRecord = createRecord();
        logRecord.setServerStatus(messages[38]);
        logRecord.setServerMessage(
                String.format(
                        messages[46],
                        triggerErrorEvent.getErrorTriggerName(),
                        triggerErrorEvent.getErrorTriggerEventId(),
                        triggerErrorEvent.getActionClass(),
                        triggerErrorEvent.getActionId(),
                        triggerErrorEvent.getActionMessage()));
        dispatchRecord(logRecord);
    }

    @Override
    public void visitDateRangeEvent(DateRangeEvent dateRangeEvent, EventContext context) throws EventException {
        try {
            dateRangeEvent.setIterator(
                    logStore.get().getRecords(dateRangeEvent.getStartDate(), dateRangeEvent.getEndDate()));
        } catch (Throwable throwable) {
            throw new EventException(dateRangeEvent, throwable);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        databaseExecutor = Executors.newSingleThreadExecutor();
        syslogExecutor = Executors.newSingleThreadExecutor();
        extensionExecutor = Executors.newSingleThreadExecutor();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        schedulePruning();
        registerListeners();
        logStarted();
    }

    @Override
    protected void actualStop() {
        unregisterListeners();
        cancelPruning();
        scheduler.shutdownNow();
        databaseExecutor.shutdownNow();
        syslogExecutor.shutdownNow();
        extensionExecutor.shutdownNow();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logStore.getAndSet(null).close();
        syslogSink.getAndSet(null).close();
        extensionSink.getAndSet(null).close();
    }

    private void schedulePruning() {
        if (logStore.get().getLastRecordId() != null) {
            long initialDelay = Math.max(TimeUtil.midnightToday() + pruneInitialDelay.toMillis() - TimeUtil.now(), 0L);
            pruneTask = scheduler.scheduleWithFixedDelay(this::prune, initialDelay, pruneInterval.toMillis(), TimeUnit.MILLISECONDS);
        }
    }

    private void cancelPruning() {
        if (pruneTask != null) {
            pruneTask.cancel(false);
        }
    }

    private void prune() {
        Long lastRecordId = logStore.get().getLastRecordId();
        if (lastRecordId == null) {
            return;
        }
        try {
            long cutoffMillis = TimeUtil.midnightToday() - lastRecordId;
            logStore.get().deleteRecordsBefore(cutoffMillis);
        } catch (Exception e) {
            logWarning(messages[3], e);
        }
    }

    protected void registerListeners() {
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
        context.attach((EventVisitor) this, DateRangeEvent.class);
    }

    protected void unregisterListeners() {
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
        context.detach((EventVisitor) this, DateRangeEvent.class);
    }

    private LogRecord createRecord() {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setDomainName(context.getName());
        logRecord.setDate(TimeUtil.now());
        return logRecord;
    }

    private void dispatchRecord(final LogRecord logRecord) {
        recordBuffer.add(logRecord);

        databaseExecutor.submit(() -> writeToDatabase(logRecord, logStore));
        syslogExecutor.submit(() -> sendToSyslog(logRecord, syslogSink));
        extensionExecutor.submit(() -> sendToExtension(logRecord, extensionSink));
    }

    private void writeToDatabase(LogRecord logRecord, AtomicReference<? extends LogWriter> sink) {
        try {
            sink.get().write(logRecord, this);
            context.post(new LogUpdatedEvent(context.getName(), logRecord));
        } catch (Exception e) {
            logWarning(
                    String.format(messages[66],
                            context.getName(),
                            logRecord), e);
            failedRecordStore.write(context.getName(), logRecord);
        }
    }

    private void sendToSyslog(LogRecord logRecord, AtomicReference<? extends LogWriter> sink) {
        try {
            sink.get().write(logRecord, this);
        } catch (Exception e) {
            logWarning(
                    String.format(messages[47],
                            context.getName(),
                            logRecord), e);
        }
    }

    private void sendToExtension(LogRecord logRecord, AtomicReference<? extends LogWriter> sink) {
        try {
            sink.get().write(logRecord, this);
        } catch (Exception e) {
            logWarning(
                    String.format(messages[23],
                            context.getName(),
                            logRecord), e);
            // only the first failure in a row is reported
            if (!extensionFailing.getAndSet(true)) {
                postExtensionFailure(e);
            }
            return;
        }
        extensionFailing.set(false);
    }

    private void postExtensionFailure(Exception e) {
        DomainExtendedLogConfiguration domainExtendedLC = this.extendedLogConfiguration.get();
        DomainExtendedLogConfiguration.SplunkHttpData splunkHttpData = domainExtendedLC.getSplunkHttpData();
        final String splunkUrl = splunkHttpData == null ? "" : String.format(
                        messages[18],
                        splunkHttpData.isSslRequired() ? "" : "",
                        splunkHttpData.getHost(),
                        splunkHttpData.getPort());
        context.post(new LogExtensionFailureEvent(
                context.getName(),
                splunkUrl,
                ExceptionUtils.messageOf(e)));
    }

    private boolean needsMigration(Long lastPruneCutoff, LogServiceDescriptor oldLSD) {
        return
                lastPruneCutoff != null &&
                        lastPruneCutoff > 0 &&
                        (logServiceDescriptor.get() instanceof SqlDomainLogServiceDescriptor ||
                                logServiceDescriptor.get() instanceof DBLogServiceDescriptor) &&
                        !(oldLSD instanceof SqlDomainLogServiceDescriptor) &&
                        !oldLSD.equals(logServiceDescriptor.get());
    }

    private void replayRecords(final LogRecordStore oldStore, final long lastPruneCutoff) {
        new Thread(() -> {
           try {
               Date startDate = lastPruneCutoff < Long.MAX_VALUE ?
                       new Date(TimeUtil.millisAgo(lastPruneCutoff)) : null;
               LogRecordStore newStore = logStore.get();
               try (RecordIterator recordIterator = oldStore.getRecords(startDate, null)) {
                   LogRecord logRecord;
                   while ((logRecord = recordIterator.next()) != null) {
                       newStore.write(logRecord, this);
                   }
               }
           } catch (Exception e) {
               logWarning(messages[52], e);
           } finally {
               oldStore.close();
           }
        }).start();
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(
                    Level.INFO,
                    String.format(
                            messages[20],
                            context.getName()));
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(
                    Level.INFO,
                    String.format(
                            messages[53],
                            context.getName()));
        }
    }

    private void logWarning(String message, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, throwable);
        }
    }

    private static final String[] messages;

    // Builds the message table from two encoded data blocks of length-prefixed parts.
    static {
        String[] decoded = new String[71];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\n';
        int position = -1;
        int key = 104;
        boolean lastBlock = false;
        while (true) {
            position++;
            String part = data.substring(position, position + partLength);
            decoded[count++] = decode(part, key);
            position += partLength;
            if (position < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '\u000b';
            position = -1;
            key = 100;
            lastBlock = true;
        }
        messages = decoded;
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 87;
                    break;
                case 2:
                    mask = 117;
                    break;
                case 3:
                    mask = 68;
                    break;
                case 4:
                    mask = 95;
                    break;
                case 5:
                    mask = 59;
                    break;
                default:
                    mask = 55;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
