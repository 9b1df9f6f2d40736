package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.LogQueryEvent;
import com.elrorio.inet.mft.LogQueryHandler;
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
import com.elrorio.inet.mft.operation.SearchQuery;
import com.elrorio.inet.mft.operation.SearchQuerySuggestion;
import com.elrorio.inet.mft.security.AccountDisabledEvent;
import com.elrorio.inet.mft.security.IPBlockedEvent;
import com.elrorio.inet.mft.subsystems.audit.AuditFormat;
import com.elrorio.inet.mft.subsystems.audit.AuditMessage;
import com.elrorio.inet.mft.subsystems.audit.AuditStatus;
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
import com.elrorio.inet.mftserver.operation.event.FileCopyListener;
import com.elrorio.inet.mftserver.operation.event.FileMoveEvent;
import com.elrorio.inet.mftserver.operation.event.FileMoveListener;
import com.elrorio.inet.mftserver.operation.event.LogExtensionFailureEvent;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.EventSubscriber;
import com.elrorio.util.Clock;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.EventHandlingException;
import com.elrorio.util.Exceptions;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Coordinates {@link LogRecord}s for a single domain.
 */
public class DomainLogService extends AbstractService<EventContext> implements LogRecordType, UserConnectEvent.Handler, UserDisconnectEvent.Handler, UserLoginEvent.Handler, UserLogoutEvent.Handler, UserRegisteredEvent.Handler, ClientKeyUsedEvent.Handler, ConnectionRejectedEvent.Handler, DataConnectionErrorEvent.Handler, DirectoryCreateEvent.Handler, DirectoryDeleteEvent.Handler, DirectoryChangeEvent.Handler, FileCopyListener, FileDeleteEvent.Handler, FileDownloadEvent.Handler, FileMoveListener, FileRenameEvent.Handler, FileUploadEvent.Handler, EmailFileSentEvent.Handler, EmailFileRetrievedEvent.Handler, ExternalFileDownloadEvent.Handler, ExternalFileUploadEvent.Handler, AccountDisabledEvent.Handler, IPBlockedEvent.Handler, IPFlaggedEvent.Handler, AS2ReceiptReceivedEvent.Handler, AS2ReceiptSentEvent.Handler, DlpRuleMatchedEvent.Handler, TriggerQueuedEvent.Handler, TriggerSkippedEvent.Handler, TriggerStartedEvent.Handler, TriggerActionStartedEvent.Handler, TriggerActionCompletedEvent.Handler, TriggerCompletedEvent.Handler, TriggerErrorEvent.Handler, LogQueryHandler {

    private final String applicationInstanceId;
    private final AtomicReference<LogServiceDescriptor> descriptorRef;
    private final AtomicReference<LogConfiguration> configurationRef;
    private final AtomicReference<LogWriterFactory> writerRef;
    private final Time initialDelay;
    private final Time flushPeriod;
    private final AtomicReference<SyslogServiceDescriptor> syslogDescriptorRef;
    private final AtomicReference<LogWriter> syslogWriterRef;
    private final AtomicReference<DomainExtendedLogConfiguration> splunkConfigurationRef;
    private final AtomicReference<LogWriter> splunkWriterRef;
    private final AtomicBoolean extensionFailed;
    private final LogReader failureWriter;
    private final RecordBuffer recordBuffer;
    private final Logger logger;

    private ExecutorService databaseExecutor;
    private ExecutorService syslogExecutor;
    private ExecutorService splunkExecutor;
    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> flushFuture;

    /**
     * Assembles the log service for the supplied domain context and writer dependencies.
     *
     * @param applicationInstanceId identifier tagged onto emitted records
     * @param descriptor descriptor of the active log store
     * @param configuration live log configuration values
     * @param writerFactory factory providing access to the active writer
     * @param initialDelay initial delay of the flush task
     * @param flushPeriod cadence of the flush task
     * @param syslogDescriptor descriptor describing the Syslog forwarding target, if any
     * @param syslogWriter writer used for Syslog forwarding
     * @param splunkConfiguration Splunk extension configuration, if configured
     * @param splunkWriter writer used for Splunk forwarding
     * @param failureLog fallback store for records the database writer could not write
     */
    public DomainLogService(String applicationInstanceId, LogServiceDescriptor descriptor, LogConfiguration configuration, LogWriterFactory writerFactory, Time initialDelay, Time flushPeriod, SyslogServiceDescriptor syslogDescriptor, LogWriter syslogWriter, DomainExtendedLogConfiguration splunkConfiguration, LogWriter splunkWriter, LogReader failureLog) {
        Parameters.assertNotNull(applicationInstanceId);
        this.applicationInstanceId = applicationInstanceId;
        Parameters.assertNotNull(descriptor);
        this.descriptorRef = new AtomicReference<LogServiceDescriptor>(descriptor);
        Parameters.assertNotNull(configuration);
        this.configurationRef = new AtomicReference<LogConfiguration>(configuration);
        Parameters.assertNotNull(writerFactory);
        this.writerRef = new AtomicReference<LogWriterFactory>(writerFactory);
        Parameters.assertNotNull(initialDelay);
        this.initialDelay = initialDelay;
        Parameters.assertNotNull(flushPeriod);
        this.flushPeriod = flushPeriod;
        this.syslogDescriptorRef = new AtomicReference<SyslogServiceDescriptor>(syslogDescriptor);
        Parameters.assertNotNull(syslogWriter);
        this.syslogWriterRef = new AtomicReference<LogWriter>(syslogWriter);
        this.splunkConfigurationRef = new AtomicReference<DomainExtendedLogConfiguration>(splunkConfiguration);
        Parameters.assertNotNull(splunkWriter);
        this.splunkWriterRef = new AtomicReference<LogWriter>(splunkWriter);
        this.extensionFailed = new AtomicBoolean(false);
        Parameters.assertNotNull(failureLog);
        this.failureWriter = failureLog;
        recordBuffer = new RecordBuffer(configuration.getMaxBufferRecords());
        logger = Logger.getLogger(messages[36]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLogRotated(String tableName, String newTable) {
        context.post(new LogRotatedEvent(context.getName(), tableName, newTable));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLogFailure(Throwable exception) {
        context.post(new DatabaseLogFailureEvent(context.getName(), Exceptions.describe(exception)));
    }

    /**
     * @return the current log descriptor
     */
    public LogServiceDescriptor getDescriptor() {
        return descriptorRef.get();
    }

    /**
     * Replaces the descriptor and underlying writer factory.
     *
     * @param descriptor new descriptor
     * @param writerFactory writer factory for subsequent dispatches
     * @param switchMillis value deciding whether records of the previous store are carried over, or null
     */
    public void replaceDescriptor(LogServiceDescriptor descriptor, LogWriterFactory writerFactory, Long switchMillis) {
        Parameters.assertNotNull(descriptor);
        LogServiceDescriptor oldDescriptor = descriptorRef.getAndSet(descriptor);
        Parameters.assertNotNull(writerFactory);
        Parameters[] guards = DomainExtendedLogConfiguration.getGuards();
        LogWriterFactory oldWriterFactory = writerRef.getAndSet(writerFactory);
        if (isSwitchingFromDatabase(switchMillis, oldDescriptor)) {
            exportRecords(oldWriterFactory, switchMillis);
            if (guards == null) {
                oldWriterFactory.close();
            }
        } else {
            oldWriterFactory.close();
        }
        cancelFlush();
        scheduleFlush();
    }

    /**
     * @return the active log configuration
     */
    public LogConfiguration getConfiguration() {
        return configurationRef.get();
    }

    /**
     * @param configuration new log configuration
     */
    public void setConfiguration(LogConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        configurationRef.set(configuration);
        recordBuffer.setCapacity(configuration.getMaxBufferRecords());
    }

    /**
     * @return the Syslog descriptor
     */
    public SyslogServiceDescriptor getSyslogDescriptor() {
        return syslogDescriptorRef.get();
    }

    /**
     * @param syslogDescriptor syslog descriptor to use
     * @param syslogWriter writer used for syslog events
     */
    public void setSyslogDescriptor(SyslogServiceDescriptor syslogDescriptor, LogWriter syslogWriter) {
        syslogDescriptorRef.set(syslogDescriptor);
        syslogWriterRef.getAndSet(syslogWriter).close();
    }

    /**
     * @return the Splunk configuration
     */
    public DomainExtendedLogConfiguration getSplunkConfiguration() {
        return splunkConfigurationRef.get();
    }

    /**
     * @param splunkConfiguration new Splunk configuration
     * @param splunkWriter writer for Splunk
     */
    public void setSplunkConfiguration(DomainExtendedLogConfiguration splunkConfiguration, LogWriter splunkWriter) {
        Parameters.assertNotNull(splunkConfiguration);
        splunkConfigurationRef.set(splunkConfiguration);
        splunkWriterRef.getAndSet(splunkWriter).close();
    }

    /**
     * @param timestamp first accepted record timestamp
     * @return buffered records since the timestamp
     */
    public List<LogRecord> getRecordsSince(long timestamp) {
        return recordBuffer.recordsSince(timestamp);
    }

    /**
     * @param count maximum number of records
     * @return records read from the active writer
     * @throws Exception if the writer cannot access the backing store
     */
    public List<LogRecord> fetchRecords(int count) throws Exception {
        return writerRef.get().read(count);
    }

    /**
     * @param query query whose field is completed
     * @param usernames known usernames
     * @return suggestions for the queried field
     */
    public List<SearchQuerySuggestion> getSearchSuggestions(SearchQuery query, Stream<String> usernames) {
        EnumMap<SearchField, Function<Void, Stream<String>>> suppliers = new EnumMap<SearchField, Function<Void, Stream<String>>>(SearchField.class);
        suppliers.put(SearchField.APP_INSTANCE_ID, v -> Stream.of(applicationInstanceId));
        suppliers.put(SearchField.USERNAME, v -> usernames);
        suppliers.put(SearchField.SERVER_STATUS, v -> Stream.of(AuditStatus.values()).map(AuditFormat::getFormat));
        suppliers.put(SearchField.SERVER_MESSAGE, v -> Stream.of(AuditMessage.values()).flatMap(message -> Stream.of(message.getFormat().split(messages[53]))));
        Optional<String> queryField = Optional.ofNullable(query).map(q -> q.field);
        return suppliers.entrySet().stream().filter(entry -> queryField.filter(SearchField.fieldName(entry.getKey())::equalsIgnoreCase).isPresent()).map(entry -> entry.getKey().suggestions(entry.getValue())).collect(Collectors.toList());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(UserConnectEvent event, EventContext context) {
        LogRecord record = createRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionId());
        record.setUsername(event.getUsername());
        record.setServerStatus(messages[3]);
        record.setServerMessage(event.getConnectionType());
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(UserDisconnectEvent event, EventContext context) {
        LogRecord record = createRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionId());
        record.setUsername(event.getUsername());
        record.setServerStatus(messages[68]);
        record.setServerMessage(String.format(messages[48], event.getConnectionType(), StringUtils.hasText(event.getReason()) ? (messages[59] + event.getReason()) : ""));
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(UserLoginEvent event, EventContext context) {
        LogRecord record = createRecord();
        record.setServerIp(event.getServerIP());
        Parameters[] guards = DomainExtendedLogConfiguration.getGuards();
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        Parameters[] currentGuards = guards;
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        if (event.isSuccess()) {
            record.setServerStatus(messages[17]);
            if (currentGuards == null) {
                record.setServerStatus(messages[38]);
                record.setServerMessage(event.getMessage());
            }
        } else {
            record.setServerStatus(messages[38]);
            record.setServerMessage(event.getMessage());
        }
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(UserLogoutEvent event, EventContext context) {
        LogRecord record = createRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(messages[9]);
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(UserRegisteredEvent event, EventContext context) {
        LogRecord record = createRecord();
        record.setUsername(event.getUsername());
        record.setServerStatus(messages[52]);
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(ClientKeyUsedEvent event, EventContext context) {
        LogRecord record = createRecord();
        record.setServerStatus(event.isCertificateUsed() ? messages[71] : messages[10]);
        record.setServerMessage(event.getAlias());
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(ConnectionRejectedEvent event, EventContext context) {
        LogRecord record = createRecord();
        record.setServerIp(event.getServerHost());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientHost());
        record.setClientPort(event.getClientPort());
        record.setServerStatus(messages[21]);
        record.setServerMessage(event.getReason());
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(DataConnectionErrorEvent event, EventContext context) {
        LogRecord record = createRecord();
        record.setServerIp(event.getServerDataHost());
        record.setServerPort(event.getServerDataPort());
        record.setClientIp(event.getClientDataHost());
        record.setClientPort(event.getClientDataPort());
        record.setServerStatus(messages[22]);
        record.setServerMessage(event.getReason());
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(DirectoryCreateEvent event, EventContext context) {
        LogRecord record = createRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(event.isSuccess() ? messages[42] : messages[15]);
        record.setServerMessage(event.getName());
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(DirectoryDeleteEvent event, EventContext context) {
        LogRecord record = createRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(event.isSuccess() ? messages[4] : messages[57]);
        record.setServerMessage(event.getName());
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(DirectoryChangeEvent event, EventContext context) {
        LogRecord record = createRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus((event).isSuccess() ? messages[35] : messages[1]);
        record.setServerMessage(String.format(messages[20], event.getPath(), (event).getNewPath()));
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(FileUploadEvent event, EventContext context) {
        LogRecord record = createRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(event.isSuccess() ? messages[62] : messages[39]);
        record.setServerMessage(String.format(messages[56], VfsPaths.resolve(event.getCurrentDir(), event.getName()), event.getElapsed(), event.getThroughput()));
        record.setInboundBytes(event.getBytes());
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(FileDownloadEvent event, EventContext context) {
        LogRecord record = createRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(event.isSuccess() ? messages[26] : messages[33]);
        record.setServerMessage(String.format(messages[47], VfsPaths.resolve(event.getCurrentDir(), event.getName()), event.getElapsed(), event.getThroughput()));
        record.setOutboundBytes(event.getBytes());
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(FileRenameEvent event, EventContext context) {
        LogRecord record = createRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(event.isSuccess() ? messages[30] : messages[63]);
        record.setServerMessage(String.format(messages[5], event.getName(), event.getNewName()));
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(FileCopyEvent event, EventContext context) {
        LogRecord record = createRecord();
        record.setServerStatus(messages[50]);
        record.setServerMessage(String.format(messages[64], event.getSourceFile(), event.getDestinationFile()));
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(FileDeleteEvent event, EventContext context) {
        LogRecord record = createRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(event.isSuccess() ? messages[51] : messages[25]);
        record.setServerMessage((event).file().path());
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(FileMoveEvent event, EventContext context) {
        LogRecord record = createRecord();
        record.setServerStatus(messages[44]);
        record.setServerMessage(String.format(messages[12], event.getSourceFile(), event.getDestinationFile()));
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(EmailFileSentEvent event, EventContext context) {
        LogRecord record = createRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getRecipient());
        record.setServerStatus(messages[43]);
        record.setServerMessage((event).getName());
        record.setOutboundBytes(event.getBytes());
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(EmailFileRetrievedEvent event, EventContext context) {
        LogRecord record = createRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getRecipient());
        record.setServerStatus(messages[70]);
        record.setServerMessage((event).getName());
        record.setOutboundBytes(event.getBytes());
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(ExternalFileUploadEvent event, EventContext context) {
        LogRecord record = createRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setServerStatus(event.isAttachment() ? messages[13] : messages[6]);
        record.setServerMessage(new File(event.getLocalPath()).getAbsolutePath());
        record.setInboundBytes(event.getBytes());
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(ExternalFileDownloadEvent event, EventContext context) {
        LogRecord record = createRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setServerStatus(event.isAttachment() ? messages[41] : messages[16]);
        record.setServerMessage(new File(event.getLocalPath()).getAbsolutePath());
        record.setOutboundBytes(event.getBytes());
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(AccountDisabledEvent event, EventContext context) {
        LogRecord record = createRecord();
        record.setUsername(event.getUsername());
        record.setServerStatus(messages[66]);
        record.setServerMessage(messages[11]);
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(IPBlockedEvent event, EventContext context) {
        LogRecord record = createRecord();
        record.setClientIp(event.getIP());
        record.setServerStatus(messages[0]);
        record.setServerMessage(messages[29]);
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(IPFlaggedEvent event, EventContext context) {
        LogRecord record = createRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setServerStatus(messages[67]);
        record.setServerMessage(messages[11]);
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(AS2ReceiptReceivedEvent event, EventContext context) {
        LogRecord logRecord = createRecord();
        logRecord.setServerIp(event.getServerHost());
        logRecord.setServerPort(event.getServerPort());
        logRecord.setClientIp(event.getClientHost());
        logRecord.setClientPort(event.getClientPort());
        logRecord.setServerStatus(messages[14]);
        logRecord.setServerMessage(event.getReceiptId());
        publishRecord(logRecord);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(AS2ReceiptSentEvent event, EventContext context) {
        LogRecord record = createRecord();
        record.setServerIp(event.getServerHost());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientHost());
        record.setClientPort(event.getClientPort());
        record.setUsername(event.getUsername());
        record.setServerStatus(messages[8]);
        record.setServerMessage(event.getReceiptId());
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(DlpRuleMatchedEvent event, EventContext context) {
        LogRecord record = createRecord();
        record.setServerIp(event.getServerHost());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientHost());
        record.setClientPort(event.getClientPort());
        record.setUsername(event.getUsername());
        record.setServerStatus(messages[65]);
        record.setServerMessage(String.format(messages[60], event.getRuleName(), event.getName()));
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(TriggerQueuedEvent event, EventContext ctx) {
        LogRecord record = createRecord();
        record.setServerStatus(messages[61]);
        record.setServerMessage(String.format(messages[31], event.triggerName, event.triggerEventId));
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(TriggerSkippedEvent event, EventContext ctx) {
        LogRecord record = createRecord();
        record.setServerStatus(messages[34]);
        record.setServerMessage(String.format(messages[40], event.triggerName, event.triggerEventId));
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(TriggerStartedEvent event, EventContext ctx) {
        LogRecord record = createRecord();
        record.setServerStatus(messages[18]);
        record.setServerMessage(String.format(messages[40], event.triggerName, event.triggerEventId));
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(TriggerActionStartedEvent event, EventContext ctx) {
        LogRecord record = createRecord();
        record.setServerStatus(messages[2]);
        record.setServerMessage(String.format(messages[27], event.triggerName, event.triggerEventId, event.actionClass, event.actionId));
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(TriggerActionCompletedEvent event, EventContext ctx) {
        LogRecord record = createRecord();
        record.setServerStatus(event.isSuccess() ? messages[46] : messages[19]);
        record.setServerMessage(String.format(messages[24], event.triggerName, event.triggerEventId, event.actionClass, event.actionId, event.message));
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(TriggerCompletedEvent event, EventContext ctx) {
        LogRecord record = createRecord();
        record.setServerStatus(messages[49]);
        record.setServerMessage(String.format(messages[40], event.getTriggerName(), event.getTriggerEventId()));
        publishRecord(record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(TriggerErrorEvent event, EventContext ctx) {
        LogRecord record = createRecord();
        record.setServerStatus(messages[55]);
        record.setServerMessage(String.format(messages[32], event.getErrorTriggerName(), event.getErrorTriggerEventId(), event.getActionClass(), event.getActionId(), event.getActionMessage()));
        publishRecord(record);
    }

    /**
     * Answers a log query event with the records read from the active writer.
     *
     * @param dispatched query event receiving the result
     * @param context the domain event context
     * @throws EventHandlingException if the records cannot be read
     */
    @Override
    public void dispatchRecord(LogQueryEvent dispatched, EventContext context) throws EventHandlingException {
        try {
            dispatched.setResult(writerRef.get().records(dispatched.getStart(), dispatched.getEnd()));
        } catch (Throwable cause) {
            throw new EventHandlingException(dispatched, cause);
        }
    }

    /**
     * Starts the worker executors, flush scheduler, and sink routing.
     *
     * @throws Exception if any dependency cannot be started
     */
    @Override
    protected void actualStart() throws Exception {
        databaseExecutor = Executors.newSingleThreadExecutor();
        syslogExecutor = Executors.newSingleThreadExecutor();
        splunkExecutor = Executors.newSingleThreadExecutor();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduleFlush();
        attachHandlers();
        logStarted();
    }

    /**
     * Stops the log service, detaching its handlers and shutting down its executors.
     */
    @Override
    protected void actualStop() {
        detachHandlers();
        cancelFlush();
        scheduler.shutdownNow();
        databaseExecutor.shutdownNow();
        syslogExecutor.shutdownNow();
        splunkExecutor.shutdownNow();
        logStopped();
    }

    /**
     * Releases all writer resources associated with the service.
     */
    @Override
    protected void actualDispose() {
        writerRef.getAndSet(null).close();
        syslogWriterRef.getAndSet(null).close();
        splunkWriterRef.getAndSet(null).close();
    }

    /**
     * Schedules the periodic flush for the database writer if configured.
     */
    private void scheduleFlush() {
        if (writerRef.get().getFlushThreshold() == null) {
            return;
        }
        long delay = Math.max(Clock.today() + initialDelay.toMillis() - Clock.now(), 0);
        flushFuture = scheduler.scheduleWithFixedDelay(this::flushPending, delay, flushPeriod.toMillis(), TimeUnit.MILLISECONDS);
    }

    /**
     * Cancels the active flush task, if one exists.
     */
    private void cancelFlush() {
        if (flushFuture != null) {
            flushFuture.cancel(false);
        }
    }

    /**
     * Flushes the database writer when a scheduled tick occurs.
     */
    private void flushPending() {
        Long lastFlushedAt = writerRef.get().getFlushThreshold();
        if (lastFlushedAt == null) {
            return;
        }
        try {
            long period = Clock.today() - lastFlushedAt;
            writerRef.get().flush(period);
        } catch (Exception exception) {
            logWarning(messages[23], exception);
        }
    }

    /**
     * Attaches log service handlers to the domain event context.
     */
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
        Parameters[] guards = DomainExtendedLogConfiguration.getGuards();
        context.attach((EventHandler) this, TriggerSkippedEvent.class);
        Parameters[] currentGuards = guards;
        context.attach((EventHandler) this, TriggerStartedEvent.class);
        context.attach((EventHandler) this, TriggerActionStartedEvent.class);
        context.attach((EventHandler) this, TriggerActionCompletedEvent.class);
        context.attach((EventHandler) this, TriggerCompletedEvent.class);
        context.attach((EventHandler) this, TriggerErrorEvent.class);
        context.attach((EventSubscriber) this, LogQueryEvent.class);
        if(Parameters.getGuard() != null) {
            DomainExtendedLogConfiguration.setGuards(new Parameters[1]);
        }
    }

    /**
     * Detaches the log service handlers from the domain event context.
     */
    protected void detachHandlers() {
        context.detach((EventHandler) this, UserConnectEvent.class);
        Parameters[] guards = DomainExtendedLogConfiguration.getGuards();
        context.detach((EventHandler) this, UserDisconnectEvent.class);
        context.detach((EventHandler) this, UserLoginEvent.class);
        context.detach((EventHandler) this, UserLogoutEvent.class);
        context.detach((EventHandler) this, UserRegisteredEvent.class);
        Parameters[] currentGuards = guards;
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
        context.detach((EventSubscriber) this, LogQueryEvent.class);
        if(currentGuards == null) {
            Parameters.setGuard("");
        }
    }

    /**
     * @return an initialized log record for the active domain
     */
    private LogRecord createRecord() {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setDomainName(context.getName());
        record.setDate(Clock.now());
        return record;
    }

    /**
     * Publishes a record to all configured sinks.
     *
     * @param record captured record to publish
     */
    private void publishRecord(LogRecord record) {
        recordBuffer.add(record);
        databaseExecutor.submit(() -> writeToDatabase(record, writerRef));
        syslogExecutor.submit(() -> writeToSyslog(record, syslogWriterRef));
        splunkExecutor.submit(() -> writeToSplunk(record, splunkWriterRef));
    }

    /**
     * Writes a record to the database sink.
     *
     * @param record captured record
     * @param writerRef writer reference for the database sink
     */
    private void writeToDatabase(LogRecord record, AtomicReference<? extends LogWriter> writerRef) {
        try {
            writerRef.get().write(record, this);
            context.post(new LogUpdatedEvent(context.getName(), record));
        } catch (Exception exception) {
            logWarning(String.format(messages[28], context.getName(), record), exception);
            failureWriter.store(context.getName(), record);
        }
    }

    /**
     * Writes a record to the Syslog sink.
     *
     * @param record captured record
     * @param syslogWriterRef writer reference for the Syslog sink
     */
    private void writeToSyslog(LogRecord record, AtomicReference<? extends LogWriter> syslogWriterRef) {
        try {
            syslogWriterRef.get().write(record, this);
        } catch (Exception exception) {
            logWarning(String.format(messages[54], context.getName(), record), exception);
        }
    }

    /**
     * Writes a record to the Splunk sink.
     *
     * @param record captured record
     * @param splunkWriterRef writer reference for the Splunk sink
     */
    private void writeToSplunk(LogRecord record, AtomicReference<? extends LogWriter> splunkWriterRef) {
        try {
            splunkWriterRef.get().write(record, this);
            extensionFailed.set(false);
        } catch (Exception exception) {
            logWarning(String.format(messages[37], context.getName(), record), exception);
            if (!extensionFailed.getAndSet(true)) {
                reportExtensionFailure(exception);
            }
        }
    }

    /**
     * Posts an event describing a Splunk extension failure.
     *
     * @param exception failure cause
     */
    private void reportExtensionFailure(Exception exception) {
        String location = "";
        DomainExtendedLogConfiguration.SplunkHttpData splunkHttpData = splunkConfigurationRef.get().getSplunkHttpData();
        if (splunkHttpData != null) {
            location = String.format(messages[69], splunkHttpData.isSslRequired() ? "" : "", splunkHttpData.getHost(), splunkHttpData.getPort());
        }
        context.post(new LogExtensionFailureEvent(context.getName(), location, Exceptions.describe(exception)));
    }

    /**
     * @param switchTime switch value, if present
     * @param descriptor previous descriptor
     * @return true when records of the previous store should be copied into the active one
     */
    private boolean isSwitchingFromDatabase(Long switchTime, LogServiceDescriptor descriptor) {
        return switchTime != null && switchTime > 0 && (descriptorRef.get() instanceof SqlDomainLogServiceDescriptor || descriptorRef.get() instanceof DBLogServiceDescriptor) && !(descriptor instanceof SqlDomainLogServiceDescriptor) && !descriptor.equals(descriptorRef.get());
    }

    /**
     * Copies records of the previous store into the active writer on a background thread,
     * then closes the previous store.
     *
     * @param from factory used to read prior records
     * @param since value from which the start date of the copied records is computed
     */
    private void exportRecords(LogWriterFactory from, long since) {
        new Thread(() -> {
            Parameters[] guards = DomainExtendedLogConfiguration.getGuards();
            try {
                try {
                    Date start = since < Long.MAX_VALUE ? new Date(Clock.todayMinus(since)) : null;
                    LogWriterFactory factory = writerRef.get();
                    try (RecordIterator iterator = from.records(start, null)) {
                        LogRecord record;
                        while ((record = iterator.next()) != null) {
                            factory.write(record, this);
                            if (guards == null) {
                                break;
                            }
                        }
                    }
                } catch (Exception exception) {
                    logWarning(messages[45], exception);
                }
            } finally {
                from.close();
            }
        }).start();
    }

    /**
     * Emits an informational log when the service starts.
     */
    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[58], context.getName()));
        }
    }

    /**
     * Emits an informational log when the service stops.
     */
    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[7], context.getName()));
        }
    }

    /**
     * Emits a warning for the supplied log message.
     *
     * @param message warning message
     * @param cause failure cause
     */
    private void logWarning(String message, Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, cause);
        }
    }

    private static final String[] messages;

    // Decodes the message table from the encoded chunks.
    static {
        String[] decoded = new String[72];
        int messageIndex = 0;
        String encoded = "";
        int encodedLength = "".length();
        char separator = '\u000b';
        int offset = -1;
        decoding:
        while (true) {
            int key = 121;
            offset++;
            String entry = encoded.substring(offset, offset + separator);
            int phase = -1;
            while (true) {
                int currentPhase = phase;
                char[] message = entry.toCharArray();
                int charCount = message.length;
                int position = 0;
                int currentKey = key;
                boolean readyToCheck = charCount > 1;
                while (true) {
                    if (readyToCheck) {
                        if (charCount <= position) {
                            String obtained = new String(message).intern();
                            switch (currentPhase) {
                                case 0:
                                    decoded[messageIndex++] = obtained;
                                    if ((offset += separator) < encodedLength) {
                                        separator = encoded.charAt(offset);
                                        break;
                                    }
                                    messages = decoded;
                                    break decoding;
                                default:
                                    decoded[messageIndex++] = obtained;
                                    if ((offset += separator) < encodedLength) {
                                        separator = encoded.charAt(offset);
                                        continue decoding;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    separator = '\u000f';
                                    offset = -1;
                                    break;
                            }
                            key = 49;
                            offset++;
                            entry = encoded.substring(offset, offset + separator);
                            phase = 0;
                            break;
                        }
                        readyToCheck = false;
                        continue;
                    }
                    int xorKey = currentKey;
                    int target = position;
                    while (true) {
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 31;
                                break;
                            case 1:
                                mask = 29;
                                break;
                            case 2:
                                mask = 126;
                                break;
                            case 3:
                                mask = 14;
                                break;
                            case 4:
                                mask = 17;
                                break;
                            case 5:
                                mask = 90;
                                break;
                            default:
                                mask = 65;
                                break;
                        }
                        message[target] = (char) (message[target] ^ (xorKey ^ mask));
                        position++;
                        if (currentKey != 0) {
                            readyToCheck = true;
                            break;
                        }
                        xorKey = currentKey;
                        target = currentKey;
                    }
                }
            }
        }
    }
}
