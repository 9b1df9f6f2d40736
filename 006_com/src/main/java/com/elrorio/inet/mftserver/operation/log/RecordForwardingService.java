package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.common.LogRotatedEvent;
import com.elrorio.inet.mft.common.LogUpdatedEvent;
import com.elrorio.inet.mft.common.TriggerActionCompletedEvent;
import com.elrorio.inet.mft.Payload;
import com.elrorio.inet.mft.PayloadVisitor;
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
import com.elrorio.inet.mft.subsystems.audit.AuditMessageType;
import com.elrorio.inet.mft.subsystems.audit.AuditStatusCode;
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
import com.elrorio.util.UnhandledEventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Stopwatch;
import com.elrorio.util.Throwables;
import com.elrorio.util.Handler2;
import com.elrorio.util.ResultHandler;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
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
 * Service which turns the events of the containing {@link EventContext} into {@link LogRecord}s and forwards them to a
 * {@link RecordStore}, a syslog {@link LogSink} and an extension {@link LogSink}. At construction, plug-in
 * implementations of these types are specified, along with configuration settings. Configuration may be dynamically
 * updated by calling {@link #setConfiguration(LogConfiguration)}, the
 * {@link #updateDescriptor(LogServiceDescriptor, RecordStore, Long)}, and the {@link #setSyslogDescriptor(SyslogServiceDescriptor, LogSink)}
 * methods.
 */
public class RecordForwardingService extends AbstractService<EventContext> implements
        LogOperations,
        UserConnectEvent.Handler, UserDisconnectEvent.Handler, UserLoginEvent.Handler, UserLogoutEvent.Handler, UserRegisteredEvent.Handler, ClientKeyUsedEvent.Handler,
        ConnectionRejectedEvent.Handler, DataConnectionErrorEvent.Handler,
        DirectoryCreateEvent.Handler, DirectoryDeleteEvent.Handler, DirectoryChangeEvent.Handler,
        FileCopyEventHandler, FileDeleteEvent.Handler, FileDownloadEvent.Handler, FileMoveEventHandler, FileRenameEvent.Handler, FileUploadEvent.Handler,
        EmailFileSentEvent.Handler, EmailFileRetrievedEvent.Handler,
        ExternalFileDownloadEvent.Handler, ExternalFileUploadEvent.Handler,
        AccountDisabledEvent.Handler, IPBlockedEvent.Handler, IPFlaggedEvent.Handler,
        AS2ReceiptReceivedEvent.Handler, AS2ReceiptSentEvent.Handler,
        DlpRuleMatchedEvent.Handler,
        TriggerQueuedEvent.Handler, TriggerSkippedEvent.Handler,
        TriggerStartedEvent.Handler, TriggerActionStartedEvent.Handler,
        TriggerActionCompletedEvent.Handler, TriggerCompletedEvent.Handler, TriggerErrorEvent.Handler,
        PayloadVisitor {

    private final String applicationInstanceId;
    private final AtomicReference<LogServiceDescriptor> descriptorRef;
    private final AtomicReference<LogConfiguration> configurationRef;
    private final AtomicReference<RecordStore> storeRef;
    private final Time startDelay;
    private final Time interval;
    private final AtomicReference<SyslogServiceDescriptor> syslogDescriptorRef;
    private final AtomicReference<LogSink> syslogSinkRef;
    private final AtomicReference<DomainExtendedLogConfiguration> domainConfigRef;
    private final AtomicReference<LogSink> splunkSinkRef;
    private final AtomicBoolean failing;
    private final FallbackLogger fallbackLogger;
    private final RecordBuffer recordBuffer;
    private final Logger logger;

    private ExecutorService databaseExecutor;
    private ExecutorService syslogExecutor;
    private ExecutorService splunkExecutor;

    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> scheduledTask;

    /**
     * Constructs a new {@link RecordForwardingService} using supplied plug-in implementations of {@link LogSink} and
     * {@link RecordStore}. An implementation of {@link FallbackLogger} must also be provided, which will be used in the
     * event of failure to store records to a {@link RecordStore}.
     *
     * @param applicationInstanceId    instance ID of the containing application instance
     * @param descriptor               configuration of the {@link RecordStore} implementation
     * @param configuration            log configuration
     * @param store                    the {@link RecordStore} implementation
     * @param startDelay               delay used to compute when the first purge of the {@link RecordStore} runs
     * @param interval                 time interval at which the {@link RecordStore} is purged
     * @param syslogDescriptor         configuration of {@link LogSink} supporting the syslog protocol
     * @param syslogSink               {@link LogSink} instance supporting the syslog protocol
     * @param domainConfiguration      configuration supporting extensible event publishing plugins
     * @param splunkSink               {@link LogSink} implementation for sending records to Splunk
     * @param fallbackLogger           {@link FallbackLogger} implementation
     */
    public RecordForwardingService(String applicationInstanceId,
                                   LogServiceDescriptor descriptor,
                                   LogConfiguration configuration,
                                   RecordStore store,
                                   Time startDelay,
                                   Time interval,
                                   SyslogServiceDescriptor syslogDescriptor,
                                   LogSink syslogSink,
                                   DomainExtendedLogConfiguration domainConfiguration,
                                   LogSink splunkSink,
                                   FallbackLogger fallbackLogger) {
        super();
        Parameters.assertNotNull(applicationInstanceId);
        this.applicationInstanceId = applicationInstanceId;
        Parameters.assertNotNull(descriptor);
        this.descriptorRef = new AtomicReference<>(descriptor);
        Parameters.assertNotNull(configuration);
        this.configurationRef = new AtomicReference<>(configuration);
        Parameters.assertNotNull(store);
        this.storeRef = new AtomicReference<>(store);
        Parameters.assertNotNull(startDelay);
        this.startDelay = startDelay;
        Parameters.assertNotNull(interval);
        this.interval = interval;
        this.syslogDescriptorRef = new AtomicReference<>(syslogDescriptor);
        Parameters.assertNotNull(syslogSink);
        this.syslogSinkRef = new AtomicReference<>(syslogSink);
        this.domainConfigRef = new AtomicReference<>(domainConfiguration);
        Parameters.assertNotNull(splunkSink);
        this.splunkSinkRef = new AtomicReference<>(splunkSink);
        this.failing = new AtomicBoolean(false);
        Parameters.assertNotNull(fallbackLogger);
        this.fallbackLogger = fallbackLogger;
        this.recordBuffer = new RecordBuffer(configuration.getMaxBufferRecords());
        this.logger = Logger.getLogger(messages[8]);
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onLogRotated(String oldName, String newName) {
        context.post(new LogRotatedEvent(context.getName(), oldName, newName));
    }

    @Override
    public void onDatabaseFailure(Throwable failure) {
        context.post(new DatabaseLogFailureEvent(context.getName(), Throwables.describe(failure)));
    }

    /**
     * Returns the {@link LogServiceDescriptor} corresponding to the {@link RecordStore} in use by this
     * {@link RecordForwardingService}.
     *
     * @return {@link RecordStore} descriptor
     */
    public LogServiceDescriptor getDescriptor() {
        return descriptorRef.get();
    }

    /**
     * Updates the {@link LogServiceDescriptor} along with the corresponding {@link RecordStore} implementation for this
     * instance of {@link RecordForwardingService}.  If necessary, log entries are copied from the previous store into
     * the new one in the background.
     *
     * @param descriptor {@link RecordStore} descriptor
     * @param newStore   {@link RecordStore} instance corresponding to the descriptor
     * @param switchTime time from which to copy records
     */
    public void updateDescriptor(LogServiceDescriptor descriptor, RecordStore newStore, Long switchTime) {
        Parameters.assertNotNull(descriptor);
        Parameters[] flags = DomainExtendedLogConfiguration.getFlags();
        LogServiceDescriptor oldDescriptor = descriptorRef.getAndSet(descriptor);
        Parameters.assertNotNull(newStore);
        RecordStore oldStore = storeRef.getAndSet(newStore);
        if (requiresStoreSwitch(switchTime, oldDescriptor)) {
            exportRecords(oldStore, switchTime);
            if (flags != null) {
                oldStore.close();
            }
        } else {
            oldStore.close();
        }
        // restart the periodic purge
        cancelScheduledFlush();
        scheduleFlush();
    }

    /**
     * Returns the {@link LogConfiguration} in use by this {@link RecordForwardingService}.
     *
     * @return the {@link LogConfiguration} instance
     */
    public LogConfiguration getConfiguration() {
        return configurationRef.get();
    }

    /**
     * Updates the {@link LogConfiguration} for this instance of {@link RecordForwardingService}.
     *
     * @param configuration the {@link LogConfiguration} instance
     */
    public void setConfiguration(LogConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        configurationRef.set(configuration);
        recordBuffer.setMaxRecords(configuration.getMaxBufferRecords());
    }

    /**
     * Returns the {@link SyslogServiceDescriptor} for the {@link RecordForwardingService} instance, if present.
     *
     * @return the {@link SyslogServiceDescriptor} instance
     */
    public SyslogServiceDescriptor getSyslogDescriptor() {
        return syslogDescriptorRef.get();
    }

    /**
     * Updates the {@link SyslogServiceDescriptor}, and the corresponding {@link LogSink} implementation for this
     * {@link RecordForwardingService} instance.
     *
     * @param descriptor {@link SyslogServiceDescriptor} instance
     * @param syslogSink {@link LogSink} implementation corresponding to the descriptor
     */
    public void setSyslogDescriptor(SyslogServiceDescriptor descriptor, LogSink syslogSink) {
        syslogDescriptorRef.set(descriptor);
        syslogSinkRef.getAndSet(syslogSink).close();
    }

    /**
     * Returns the domain {@link DomainExtendedLogConfiguration} for the {@link RecordForwardingService} instance,
     * which specifies configuration for {@link LogSink} implementations supporting plug-ins.
     *
     * @return the {@link DomainExtendedLogConfiguration} instance
     */
    public DomainExtendedLogConfiguration getDomainConfiguration() {
        return domainConfigRef.get();
    }

    /**
     * Updates the domain {@link DomainExtendedLogConfiguration} instance and the corresponding {@link LogSink}
     * implementation supporting plug-ins for this {@link RecordForwardingService} instance.
     *
     * @param configuration new {@link DomainExtendedLogConfiguration}
     * @param splunkSink    {@link LogSink} implementation supporting plug-ins
     */
    public void setDomainConfiguration(DomainExtendedLogConfiguration configuration, LogSink splunkSink) {
        Parameters.assertNotNull(configuration);
        domainConfigRef.set(configuration);
        splunkSinkRef.getAndSet(splunkSink).close();
    }

    /**
     * Returns buffered log records after a specified point in time.
     *
     * @param time time in milliseconds starting after which to return log records
     * @return the matching records
     */
    public List<LogRecord> getRecordsSince(long time) {
        return recordBuffer.getRecordsSince(time);
    }

    /**
     * Reads a specific number of records from the {@link RecordStore} in use by this
     * {@link RecordForwardingService}.
     *
     * @param count number of records to read
     * @return the full list of retrieved {@link LogRecord}s
     * @throws Exception if an error occurs reading records
     */
    public List<LogRecord> readRecords(int count) throws Exception {
        return storeRef.get().read(count);
    }

    /**
     * Returns a list of {@link SearchQuerySuggestion}s, each of which represents a candidate field for search and its
     * possible values.
     *
     * @param searchQuery     the current {@link SearchQuery};
     * @param sessionUsernames a stream of usernames
     * @return a list of {@link SearchQuerySuggestion}s
     */
    public List<SearchQuerySuggestion> getSearchSuggestions(SearchQuery searchQuery, Stream<String> sessionUsernames) {
        Map<SearchField, Function<Void, Stream>> values = new EnumMap<>(SearchField.class);
        values.put(SearchField.APP_INSTANCE_ID, v -> Stream.of(this.applicationInstanceId));
        values.put(SearchField.USERNAME, v -> sessionUsernames);
        values.put(SearchField.SERVER_STATUS, v -> Stream.of(AuditStatusCode.values()).map(AuditStatusCode::getFormat));
        values.put(SearchField.SERVER_MESSAGE, v -> Stream.of(AuditMessageType.values()).flatMap(t -> Stream.of(t.getFormat().split(messages[9]))));
        Optional<String> field = Optional.ofNullable(searchQuery).map(sq -> sq.field);
        return values.entrySet().stream()
                .filter(e -> field.filter(SearchField.nameOf(e.getKey())::equalsIgnoreCase).isPresent())
                .map(e -> e.getKey().suggestions(e.getValue()))
                .collect(Collectors.toList());
    }

    /**
     * Handler method for {@link UserConnectEvent} instances.
     *
     * @param event   the event instance
     * @param context the {@link EventContext} posting the event
     */
    @Override
    public void handle(UserConnectEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionId());
        record.setUsername(event.getUsername());
        record.setServerStatus(messages[31]);
        record.setServerMessage(event.getConnectionType());
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link UserDisconnectEvent} instances.
     *
     * @param event   the event instance
     * @param context the {@link EventContext} posting the event
     */
    @Override
    public void handle(UserDisconnectEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionId());
        record.setUsername(event.getUsername());
        String[] texts = messages;
        record.setServerStatus(texts[29]);
        record.setServerMessage(String.format(texts[36],
                event.getConnectionType(),
                StringUtils.isNotEmpty(event.getReason()) ? texts[58] + event.getReason() : ""));
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link UserLoginEvent} instances.
     *
     * @param event   the event instance
     * @param context the  {@link EventContext} posting the event
     */
    @Override
    public void handle(UserLoginEvent event, EventContext context) {
        LogRecord record = newRecord();
        Parameters[] flags = DomainExtendedLogConfiguration.getFlags();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        if (event.isSuccess()) {
            record.setServerStatus(messages[3]);
            if (flags != null) {
                record.setServerStatus(messages[67]);
                record.setServerMessage(event.getMessage());
            }
        } else {
            record.setServerStatus(messages[67]);
            record.setServerMessage(event.getMessage());
        }
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link UserLogoutEvent} instances.
     *
     * @param event   the event instance
     * @param context the {@link EventContext} posting the event
     */
    @Override
    public void handle(UserLogoutEvent event, EventContext context)  {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(messages[25]);
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link UserRegisteredEvent} instances.
     *
     * @param event   the event instance
     * @param context the  {@link EventContext} posting the event
     */
    @Override
    public void handle(UserRegisteredEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setUsername(event.getUsername());
        record.setServerStatus(messages[37]);
        dispatchRecord(record);
    }

    @Override
    public void handle(ClientKeyUsedEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerStatus(event.isCertificateUsed() ? messages[65] : messages[51]);
        record.setServerMessage(event.getAlias());
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link ConnectionRejectedEvent} instances.
     *
     * @param event   the event instance
     * @param context the  {@link EventContext} posting the event
     */
    @Override
    public void handle(ConnectionRejectedEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerHost());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientHost());
        record.setClientPort(event.getClientPort());
        record.setServerStatus(messages[52]);
        record.setServerMessage(event.getReason());
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link DataConnectionErrorEvent} instances.
     *
     * @param event   the event instance
     * @param context the  {@link EventContext} posting the event
     */
    @Override
    public void handle(DataConnectionErrorEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerDataHost());
        record.setServerPort(event.getServerDataPort());
        record.setClientIp(event.getClientDataHost());
        record.setClientPort(event.getClientDataPort());
        record.setServerStatus(messages[19]);
        record.setServerMessage(event.getReason());
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link DirectoryCreateEvent} instances.
     *
     * @param event   the event instance
     * @param context the {@link EventContext} posting the event
     */
    @Override
    public void handle(DirectoryCreateEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(event.isSuccess() ? messages[38] : messages[13]);
        record.setServerMessage(event.getName());
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link DirectoryDeleteEvent} instances.
     *
     * @param event   the event instance
     * @param context the {@link EventContext} posting the event
     */
    @Override
    public void handle(DirectoryDeleteEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(event.isSuccess() ? messages[0] : messages[20]);
        record.setServerMessage(event.getName());
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link DirectoryChangeEvent} instances.
     *
     * @param event   the event instance
     * @param context the {@link EventContext} posting the event
     */
    @Override
    public void handle(DirectoryChangeEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(event.isSuccess() ? messages[50] : messages[10]);
        record.setServerMessage(String.format(messages[71],
                event.getPath(), event.getNewPath()));
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link FileUploadEvent} instances.  For upload and download events, the full path as seen by
     * the user is computed and saved in the {@link LogRecord}.
     *
     * @param event   the event instance
     * @param context the {@link EventContext} posting the event
     */
    @Override
    public void handle(FileUploadEvent event, EventContext context)  {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(event.isSuccess() ? messages[43] : messages[35]);
        record.setServerMessage(String.format(messages[53],
                VfsPaths.join(event.getCurrentDir(), event.getName()),
                event.getElapsed(), event.getThroughput()));
        record.setInboundBytes(event.getBytes());
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link FileDownloadEvent} instances.  For upload and download events, the full path as seen
     * by the user is computed and saved in the {@link LogRecord}.
     *
     * @param event   the event instance
     * @param context the {@link EventContext} posting the event
     */
    @Override
    public void handle(FileDownloadEvent event, EventContext context)  {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(event.isSuccess() ? messages[34] : messages[24]);
        record.setServerMessage(String.format(messages[17],
                VfsPaths.join(event.getCurrentDir(), event.getName()),
                event.getElapsed(), event.getThroughput()));
        record.setOutboundBytes(event.getBytes());
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link FileRenameEvent} instances.
     *
     * @param event   the event instance
     * @param context the {@link EventContext} posting the event
     */
    @Override
    public void handle(FileRenameEvent event, EventContext context)  {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(event.isSuccess() ? messages[48] : messages[42]);
        record.setServerMessage(String.format(messages[59], event.getName(), event.getNewName()));
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link FileCopyEvent} instances.
     *
     * @param event   the event instance
     * @param context the {@link EventContext} posting the event
     */
    @Override
    public void handle(FileCopyEvent event, EventContext context)  {
        LogRecord record = newRecord();
        String[] texts = messages;
        record.setServerStatus(texts[55]);
        record.setServerMessage(String.format(texts[30], event.getSourceFile(), event.getDestinationFile()));
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link FileDeleteEvent} instances.
     *
     * @param event   the event instance
     * @param context the {@link EventContext} posting the event
     */
    @Override
    public void handle(FileDeleteEvent event, EventContext context)  {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(event.isSuccess() ? messages[5] : messages[70]);
        record.setServerMessage(event.file().getPath());
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link FileMoveEvent} instances.
     *
     * @param event   the event instance
     * @param context the {@link EventContext} posting the event
     */
    @Override
    public void handle(FileMoveEvent event, EventContext context)  {
        LogRecord record = newRecord();
        String[] texts = messages;
        record.setServerStatus(texts[57]);
        record.setServerMessage(String.format(texts[69], event.getSourceFile(), event.getDestinationFile()));
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link EmailFileSentEvent} instances.
     *
     * @param event   the event instance
     * @param context the {@link EventContext} posting the event
     */
    @Override
    public void handle(EmailFileSentEvent event, EventContext context)  {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getRecipient());
        record.setServerStatus(messages[28]);
        record.setServerMessage(event.getName());
        record.setOutboundBytes(event.getBytes());
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link EmailFileRetrievedEvent} instances.
     *
     * @param event   the event instance
     * @param context the {@link EventContext} posting the event
     */
    @Override
    public void handle(EmailFileRetrievedEvent event, EventContext context)  {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getRecipient());
        record.setServerStatus(messages[1]);
        record.setServerMessage(event.getName());
        record.setOutboundBytes(event.getBytes());
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link ExternalFileUploadEvent} instances.
     *
     * @param event   the event instance
     * @param context the {@link EventContext} posting the event
     */
    @Override
    public void handle(ExternalFileUploadEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setServerStatus(event.isAttachment() ? messages[49] : messages[44]);
        record.setServerMessage(new File(event.getLocalPath()).getAbsolutePath());
        record.setInboundBytes(event.getBytes());
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link ExternalFileDownloadEvent} instances.
     *
     * @param event   the event instance
     * @param context the {@link EventContext} posting the event
     */
    @Override
    public void handle(ExternalFileDownloadEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setServerStatus(event.isAttachment() ? messages[60] : messages[41]);
        record.setServerMessage(new File(event.getLocalPath()).getAbsolutePath());
        record.setOutboundBytes(event.getBytes());
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link AccountDisabledEvent} instances.
     *
     * @param event   the event instance
     * @param context the {@link EventContext} posting the event
     */
    @Override
    public void handle(AccountDisabledEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setUsername(event.getUsername());
        String[] texts = messages;
        record.setServerStatus(texts[62]);
        record.setServerMessage(texts[23]);
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link IPBlockedEvent} instances.
     *
     * @param event   the event instance
     * @param context the {@link EventContext} posting the event
     */
    @Override
    public void handle(IPBlockedEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setClientIp(event.getIP());
        String[] texts = messages;
        record.setServerStatus(texts[16]);
        record.setServerMessage(texts[23]);
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link IPFlaggedEvent} instances.
     *
     * @param event   the event instance
     * @param context the {@link EventContext} posting the event
     */
    @Override
    public void handle(IPFlaggedEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientIP());
        record.setClientPort(event.getClientPort());
        String[] texts = messages;
        record.setServerStatus(texts[22]);
        record.setServerMessage(texts[15]);
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link AS2ReceiptReceivedEvent} instances.
     *
     * @param event   the event instance
     * @param context the {@link EventContext} posting the event
     */
    @Override
    public void handle(AS2ReceiptReceivedEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerHost());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientHost());
        record.setClientPort(event.getClientPort());
        record.setServerStatus(messages[46]);
        record.setServerMessage(event.getReceiptId());
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link AS2ReceiptSentEvent} instances.
     *
     * @param event   the event instance
     * @param context the {@link EventContext} posting the event
     */
    @Override
    public void handle(AS2ReceiptSentEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerHost());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientHost());
        record.setClientPort(event.getClientPort());
        record.setUsername(event.getUsername());
        record.setServerStatus(messages[7]);
        record.setServerMessage(event.getReceiptId());
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link DlpRuleMatchedEvent} instances.
     *
     * @param event   the event instance
     * @param context the {@link EventContext} posting the event
     */
    @Override
    public void handle(DlpRuleMatchedEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerIp(event.getServerHost());
        record.setServerPort(event.getServerPort());
        record.setClientIp(event.getClientHost());
        record.setClientPort(event.getClientPort());
        record.setUsername(event.getUsername());
        String[] texts = messages;
        record.setServerStatus(texts[21]);
        record.setServerMessage(String.format(texts[45], event.getRuleName(), event.getName()));
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link TriggerQueuedEvent} instances.
     *
     * @param event   the event instance
     * @param context the {@link EventContext} posting the event
     */
    @Override
    public void handle(TriggerQueuedEvent event, EventContext context) {
        LogRecord record = newRecord();
        String[] texts = messages;
        record.setServerStatus(texts[40]);
        record.setServerMessage(String.format(texts[63], event.triggerName, event.triggerEventId));
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link TriggerSkippedEvent} instances.
     *
     * @param event   the event instance
     * @param context the {@link EventContext} posting the event
     */
    @Override
    public void handle(TriggerSkippedEvent event, EventContext context) {
        LogRecord record = newRecord();
        String[] texts = messages;
        record.setServerStatus(texts[11]);
        record.setServerMessage(String.format(texts[12], event.triggerName, event.triggerEventId));
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link TriggerStartedEvent} instances.
     *
     * @param event   the event instance
     * @param context the {@link EventContext} posting the event
     */
    @Override
    public void handle(TriggerStartedEvent event, EventContext context) {
        LogRecord record = newRecord();
        String[] texts = messages;
        record.setServerStatus(texts[64]);
        record.setServerMessage(String.format(texts[63], event.triggerName, event.triggerEventId));
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link TriggerActionStartedEvent} instances.
     *
     * @param event   the event instance
     * @param context the {@link EventContext} posting the event
     */
    @Override
    public void handle(TriggerActionStartedEvent event, EventContext context) {
        LogRecord record = newRecord();
        String[] texts = messages;
        record.setServerStatus(texts[61]);
        record.setServerMessage(String.format(texts[6], event.triggerName, event.triggerEventId, event.actionClass, event.actionId));
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link TriggerActionCompletedEvent} instances.
     *
     * @param event   the event instance
     * @param context the {@link EventContext} posting the event
     */
    @Override
    public void handle(TriggerActionCompletedEvent event, EventContext context) {
        LogRecord record = newRecord();
        record.setServerStatus(event.isSuccess() ? messages[32] : messages[47]);
        record.setServerMessage(String.format(messages[68], event.triggerName, event.triggerEventId, event.actionClass, event.actionId, event.message));
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link TriggerCompletedEvent} instances.
     *
     * @param event   the event instance
     * @param context the {@link EventContext} posting the event
     */
    @Override
    public void handle(TriggerCompletedEvent event, EventContext context) {
        LogRecord record = newRecord();
        String[] texts = messages;
        record.setServerStatus(texts[26]);
        record.setServerMessage(String.format(texts[63], event.getTriggerName(), event.getTriggerEventId()));
        dispatchRecord(record);
    }

    /**
     * Handler method for {@link TriggerErrorEvent} instances.
     *
     * @param event   the event instance
     * @param context the {@link EventContext} posting the event
     */
    @Override
    public void handle(TriggerErrorEvent event, EventContext context) {
        LogRecord record = newRecord();
        String[] texts = messages;
        record.setServerStatus(texts[18]);
        record.setServerMessage(String.format(texts[2],
                event.getErrorTriggerName(),
                event.getErrorTriggerEventId(),
                event.getActionClass(),
                event.getActionId(),
                event.getActionMessage()));

        dispatchRecord(record);
    }

    /**
     * Answers a {@link Payload} request from the current {@link RecordStore}.
     */
    @Override
    public void visit(Payload payload, EventContext context) throws UnhandledEventException {
        try {
            RecordStore recordStore = storeRef.get();
            RecordIterator records = recordStore.iterate(payload.getStartDate(), payload.getEndDate());
            payload.setResult(records);
        } catch (Throwable t) {
            throw new UnhandledEventException(payload, t);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void actualStart() throws Exception {
        databaseExecutor = Executors.newSingleThreadExecutor();
        syslogExecutor = Executors.newSingleThreadExecutor();
        splunkExecutor = Executors.newSingleThreadExecutor();

        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduleFlush();

        registerListeners();
        logStarted();
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void actualStop() {
        unregisterListeners();
        cancelScheduledFlush();
        scheduler.shutdownNow();
        databaseExecutor.shutdownNow();
        syslogExecutor.shutdownNow();
        splunkExecutor.shutdownNow();
        logStopped();
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void actualDispose() {
        storeRef.getAndSet(null).close();
        syslogSinkRef.getAndSet(null).close();
        splunkSinkRef.getAndSet(null).close();
    }

    // ========== Start Purging methods ==========

    private void scheduleFlush() {
        if (storeRef.get().getRetentionTime() != null) {
            long initialDelay = Math.max(Stopwatch.startOfDay() + startDelay.toMillis() - Stopwatch.now(), 0L);
            scheduledTask = scheduler.scheduleWithFixedDelay(this::purgeExpiredRecords, initialDelay, interval.toMillis(), TimeUnit.MILLISECONDS);
        }
    }

    private void cancelScheduledFlush() {
        if (scheduledTask != null) {
            scheduledTask.cancel(false);
        }
    }

    private void purgeExpiredRecords() {
        Long oldestLogRecordTime = storeRef.get().getRetentionTime();
        if (oldestLogRecordTime == null) {
            return;
        }
        try {
            long ageLimitMillis = Stopwatch.startOfDay() - oldestLogRecordTime;
            storeRef.get().deleteBefore(ageLimitMillis);
        } catch (Exception ex) {
            logWarning(messages[56], ex);
        }
    }

    // ========== End Purging methods =============

    // ========== Start Registering listeners ==========

    /**
     * Registers all event listeners for the {@link RecordForwardingService}.
     */
    protected void registerListeners() {
        context.attach((Handler2) this, UserConnectEvent.class);
        context.attach((Handler2) this, UserDisconnectEvent.class);
        context.attach((Handler2) this, UserLoginEvent.class);
        context.attach((Handler2) this, UserLogoutEvent.class);
        context.attach((Handler2) this, UserRegisteredEvent.class);
        context.attach((Handler2) this, ClientKeyUsedEvent.class);

        context.attach((Handler2) this, DirectoryCreateEvent.class);
        context.attach((Handler2) this, DirectoryDeleteEvent.class);
        context.attach((Handler2) this, DirectoryChangeEvent.class);

        context.attach((Handler2) this, FileCopyEvent.class);
        context.attach((Handler2) this, FileDeleteEvent.class);
        context.attach((Handler2) this, FileDownloadEvent.class);
        context.attach((Handler2) this, FileMoveEvent.class);
        context.attach((Handler2) this, FileRenameEvent.class);
        context.attach((Handler2) this, FileUploadEvent.class);

        context.attach((Handler2) this, EmailFileRetrievedEvent.class);
        DomainExtendedLogConfiguration.getFlags();
        context.attach((Handler2) this, EmailFileSentEvent.class);
        context.attach((Handler2) this, ExternalFileUploadEvent.class);
        context.attach((Handler2) this, ExternalFileDownloadEvent.class);
        context.attach((Handler2) this, AccountDisabledEvent.class);
        context.attach((Handler2) this, IPBlockedEvent.class);

        context.attach((Handler2) this, AS2ReceiptReceivedEvent.class);
        context.attach((Handler2) this, AS2ReceiptSentEvent.class);

        context.attach((Handler2) this, ConnectionRejectedEvent.class);
        context.attach((Handler2) this, DataConnectionErrorEvent.class);
        context.attach((Handler2) this, DlpRuleMatchedEvent.class);
        context.attach((Handler2) this, IPFlaggedEvent.class);

        context.attach((Handler2) this, TriggerQueuedEvent.class);
        context.attach((Handler2) this, TriggerSkippedEvent.class);
        context.attach((Handler2) this, TriggerStartedEvent.class);

        context.attach((Handler2) this, TriggerActionStartedEvent.class);
        context.attach((Handler2) this, TriggerActionCompletedEvent.class);
        context.attach((Handler2) this, TriggerCompletedEvent.class);
        context.attach((Handler2) this, TriggerErrorEvent.class);

        context.attach((ResultHandler) this, Payload.class);
        if (Parameters.getFlags() == null) {
            DomainExtendedLogConfiguration.setFlags(new Parameters[3]);
        }
    }

    /**
     * Unregisters all event listeners for the {@link RecordForwardingService}.
     */
    protected void unregisterListeners() {
        context.detach((Handler2) this, UserConnectEvent.class);
        context.detach((Handler2) this, UserDisconnectEvent.class);
        context.detach((Handler2) this, UserLoginEvent.class);
        context.detach((Handler2) this, UserLogoutEvent.class);
        context.detach((Handler2) this, UserRegisteredEvent.class);
        context.detach((Handler2) this, ClientKeyUsedEvent.class);

        context.detach((Handler2) this, DirectoryCreateEvent.class);
        context.detach((Handler2) this, DirectoryDeleteEvent.class);
        context.detach((Handler2) this, DirectoryChangeEvent.class);

        context.detach((Handler2) this, FileCopyEvent.class);
        context.detach((Handler2) this, FileDeleteEvent.class);
        context.detach((Handler2) this, FileDownloadEvent.class);
        context.detach((Handler2) this, FileMoveEvent.class);
        context.detach((Handler2) this, FileRenameEvent.class);
        context.detach((Handler2) this, FileUploadEvent.class);

        Parameters[] flags = DomainExtendedLogConfiguration.getFlags();
        context.detach((Handler2) this, EmailFileRetrievedEvent.class);
        context.detach((Handler2) this, EmailFileSentEvent.class);
        context.detach((Handler2) this, ExternalFileUploadEvent.class);
        context.detach((Handler2) this, ExternalFileDownloadEvent.class);
        context.detach((Handler2) this, AccountDisabledEvent.class);
        context.detach((Handler2) this, IPBlockedEvent.class);

        context.detach((Handler2) this, AS2ReceiptReceivedEvent.class);
        context.detach((Handler2) this, AS2ReceiptSentEvent.class);

        context.detach((Handler2) this, ConnectionRejectedEvent.class);
        context.detach((Handler2) this, DataConnectionErrorEvent.class);
        context.detach((Handler2) this, DlpRuleMatchedEvent.class);
        context.detach((Handler2) this, IPFlaggedEvent.class);

        context.detach((Handler2) this, TriggerQueuedEvent.class);
        context.detach((Handler2) this, TriggerSkippedEvent.class);
        context.detach((Handler2) this, TriggerStartedEvent.class);

        context.detach((Handler2) this, TriggerActionStartedEvent.class);
        context.detach((Handler2) this, TriggerActionCompletedEvent.class);
        context.detach((Handler2) this, TriggerCompletedEvent.class);
        context.detach((Handler2) this, TriggerErrorEvent.class);

        context.detach((ResultHandler) this, Payload.class);
        if (flags != null) {
            Parameters.setFlags(new Parameters[1]);
        }
    }

    // ========== End Registering listeners ============

    /**
     * Builds a new {@link LogRecord}.
     *
     * @return the new {@link LogRecord} instance
     */
    private LogRecord newRecord() {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setDomainName(context.getName());
        record.setDate(Stopwatch.now());
        return record;
    }

    /**
     * Adds a {@link LogRecord} to the in-memory buffer and hands it to the record store, the syslog sink and the
     * extension sink, each on its own executor.
     *
     * @param record the {@link LogRecord} instance
     */
    private void dispatchRecord(LogRecord record)  {
        recordBuffer.add(record);
        databaseExecutor.submit(() -> writeToDatabase(record, storeRef));
        syslogExecutor.submit(() -> writeToSyslog(record, syslogSinkRef));
        splunkExecutor.submit(() -> writeToSplunk(record, splunkSinkRef));
    }

    private void writeToDatabase(LogRecord record, AtomicReference<? extends LogSink> sinkRef) {
        try {
            sinkRef.get().write(record, this);
            context.post(new LogUpdatedEvent(context.getName(), record));
        } catch (Exception ex) {
            logWarning(String.format(messages[33], context.getName(), record), ex);
            fallbackLogger.log(context.getName(), record);
        }
    }

    private void writeToSyslog(LogRecord record, AtomicReference<? extends LogSink> sinkRef) {
        try {
            sinkRef.get().write(record, this);
        } catch (Exception ex) {
            logWarning(String.format(messages[54], context.getName(), record), ex);
        }
    }

    private void writeToSplunk(LogRecord record, AtomicReference<? extends LogSink> sinkRef) {
        try {
            sinkRef.get().write(record, this);
            failing.set(false);
        } catch (Exception ex) {
            logWarning(String.format(messages[4], context.getName(), record), ex);
            if (!failing.getAndSet(true)) {
                reportSplunkFailure(ex);
            }
        }
    }

    private void reportSplunkFailure(Exception exception) {
        String connectionDetails = "";
        DomainExtendedLogConfiguration.SplunkHttpData splunkHttpData = this.domainConfigRef.get().getSplunkHttpData();
        if (splunkHttpData != null) {
            String httpProtocol = splunkHttpData.isSslRequired() ? "" : "";
            connectionDetails = String.format(messages[14], httpProtocol, splunkHttpData.getHost(), splunkHttpData.getPort());
        }
        context.post(new LogExtensionFailureEvent(context.getName(), connectionDetails, Throwables.describe(exception)));
    }

    private boolean requiresStoreSwitch(Long switchTime, LogServiceDescriptor oldDescriptor) {
        return switchTime != null && switchTime > 0L
                && (descriptorRef.get() instanceof SqlDomainLogServiceDescriptor || descriptorRef.get() instanceof DBLogServiceDescriptor)
                && (!(oldDescriptor instanceof SqlDomainLogServiceDescriptor) && !oldDescriptor.equals(descriptorRef.get()));
    }

    /**
     * Exports records from a previous {@link RecordStore} into the current one and closes the previous store.
     *
     * @param oldRecordStore the {@link RecordStore} instance to export from
     * @param timestamp      the time (in milliseconds) from which to export; if Long.MAX_VALUE, no start date is applied
     */
    private void exportRecords(RecordStore oldRecordStore, long timestamp) {
        new Thread(() -> {
            Parameters[] flags = DomainExtendedLogConfiguration.getFlags();
            try {
                RecordStore recordStore = this.storeRef.get();
                Date startDate = null;
                if (timestamp < Long.MAX_VALUE) {
                    startDate = new Date(Stopwatch.startOfDay(timestamp));
                }
                try (RecordIterator iterator = oldRecordStore.iterate(startDate, null)) {
                    LogRecord record;
                    while ((record = iterator.next()) != null) {
                        recordStore.write(record, this);
                        if (flags != null) {
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
                logWarning(messages[27], ex);
            } finally {
                oldRecordStore.close();
            }
        }).start();
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[66], context.getName()));
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[39], context.getName()));
        }
    }

    private void logWarning(String message, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, throwable);
        }
    }

    private final static String[] messages;

    // decodes the string table
    static {
        String[] decoded = new String[72];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0011';
        int offset = -1;
        boolean secondBlock = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (64 ^ "30YzRkU".charAt(index % 7)));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\u0014';
            offset = -1;
            secondBlock = true;
        }
        messages = decoded;
    }

}
