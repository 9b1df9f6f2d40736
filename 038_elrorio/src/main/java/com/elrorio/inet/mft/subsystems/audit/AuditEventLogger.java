package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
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
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.security.AccountDisabledEvent;
import com.elrorio.inet.mft.security.IPBlockedEvent;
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
import com.elrorio.inet.mftserver.operation.event.FileCopyEvent;
import com.elrorio.inet.mftserver.operation.event.FileCopyHandler;
import com.elrorio.inet.mftserver.operation.event.FileMoveEvent;
import com.elrorio.inet.mftserver.operation.event.FileMoveHandler;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtil;
import com.elrorio.util.StringUtils;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Base audit service that turns server events into log records.
 */
public abstract class AuditEventLogger extends AbstractService<EventContext> implements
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
        TriggerErrorEvent.Handler {


    protected LogConfiguration logConfiguration;
    protected final String instanceId;

    private static boolean suppressed;

    protected AuditEventLogger(LogConfiguration aLogConfiguration, String anInstanceId) {
        Parameters.assertNotNull(aLogConfiguration);
        this.logConfiguration = aLogConfiguration;
        Parameters.assertNotNull(anInstanceId);
        this.instanceId = anInstanceId;
    }

    public abstract ServiceDescriptor getDescriptor();

    public LogConfiguration getLogConfiguration() {
        return logConfiguration;
    }

    public void setLogConfiguration(LogConfiguration aLogConfiguration) {
        Parameters.assertNotNull(aLogConfiguration);
        this.logConfiguration = aLogConfiguration;
    }

    public abstract void initialize() throws Exception;

    public void publish(final LogRecord record) {
        record.setDomainName(context.getName());
        store(record, true);
    }

    @Override
    public void handle(UserConnectEvent aUserConnectEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setServerIp(aUserConnectEvent.getServerIP());
        record.setServerPort(aUserConnectEvent.getServerPort());
        record.setClientIp(aUserConnectEvent.getClientIP());
        record.setClientPort(aUserConnectEvent.getClientPort());
        record.setSessionId(aUserConnectEvent.getSessionId());
        record.setUsername(aUserConnectEvent.getUsername());
        record.setServerStatus(messages[44]);
        record.setServerMessage(aUserConnectEvent.getConnectionType());
        publish(record);
    }

    @Override
    public void handle(UserDisconnectEvent aUserDisconnectEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setServerIp(aUserDisconnectEvent.getServerIP());
        record.setServerPort(aUserDisconnectEvent.getServerPort());
        record.setClientIp(aUserDisconnectEvent.getClientIP());
        record.setClientPort(aUserDisconnectEvent.getClientPort());
        record.setSessionId(aUserDisconnectEvent.getSessionId());
        record.setUsername(aUserDisconnectEvent.getUsername());
        record.setServerStatus(messages[59]);
        record.setServerMessage(String.format(messages[53    ], aUserDisconnectEvent.getConnectionType(), StringUtils.isNotEmpty(aUserDisconnectEvent.getReason()) ? (messages[16] + aUserDisconnectEvent.getReason()) : ""));
        publish(record);
    }

    @Override
    public void handle(UserLoginEvent aUserLoginEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        boolean wasEnabled;
        wasEnabled = isEnabled();
        record.setApplicationInstanceId(instanceId);
        record.setServerIp(aUserLoginEvent.getServerIP());
        record.setServerPort(aUserLoginEvent.getServerPort());
        record.setClientIp(aUserLoginEvent.getClientIP());
        record.setClientPort(aUserLoginEvent.getClientPort());
        record.setSessionId(aUserLoginEvent.getSessionid());
        record.setUsername(aUserLoginEvent.getUsername());
        if (aUserLoginEvent.isSuccess() == true) {
            record.setServerStatus(messages[56]);
            if (!wasEnabled) {
                record.setServerStatus(messages[61]);
                record.setServerMessage(aUserLoginEvent.getMessage());
            }
        } else {
            record.setServerStatus(messages[61]);
            record.setServerMessage(aUserLoginEvent.getMessage());
        }
        publish(record);
    }

    @Override
    public void handle(UserLogoutEvent aUserLogoutEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setServerIp(aUserLogoutEvent.getServerIP());
        record.setServerPort(aUserLogoutEvent.getServerPort());
        record.setClientIp(aUserLogoutEvent.getClientIP());
        record.setClientPort(aUserLogoutEvent.getClientPort());
        record.setSessionId(aUserLogoutEvent.getSessionid());
        record.setUsername(aUserLogoutEvent.getUsername());
        record.setServerStatus(messages[28]);
        publish(record);
    }

    @Override
    public void handle(UserRegisteredEvent aUserRegisteredEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setUsername(aUserRegisteredEvent.getUsername());
        record.setServerStatus(messages[10]);
        publish(record);
    }

    @Override
    public void handle(ClientKeyUsedEvent aClientKeyUsedEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setServerStatus(aClientKeyUsedEvent.isCertificateUsed() ? messages[45] : messages[30]);
        record.setServerMessage(aClientKeyUsedEvent.getAlias());
        publish(record);
    }

    @Override
    public void handle(ConnectionRejectedEvent aConnectionRejectedEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setServerIp(aConnectionRejectedEvent.getServerHost());
        record.setServerPort(aConnectionRejectedEvent.getServerPort());
        record.setClientIp(aConnectionRejectedEvent.getClientHost());
        record.setClientPort(aConnectionRejectedEvent.getClientPort());
        record.setServerStatus(messages[19]);
        record.setServerMessage(aConnectionRejectedEvent.getReason());
        publish(record);
    }

    @Override
    public void handle(DataConnectionErrorEvent aDataConnectionErrorEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setServerIp(aDataConnectionErrorEvent.getServerDataHost());
        record.setServerPort(aDataConnectionErrorEvent.getServerDataPort());
        record.setClientIp(aDataConnectionErrorEvent.getClientDataHost());
        record.setClientPort(aDataConnectionErrorEvent.getClientDataPort());
        record.setServerStatus(messages[23]);
        record.setServerMessage(aDataConnectionErrorEvent.getReason());
        publish(record);
    }

    @Override
    public void handle(DirectoryCreateEvent aDirectoryCreateEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setServerIp(aDirectoryCreateEvent.getServerIP());
        record.setServerPort(aDirectoryCreateEvent.getServerPort());
        record.setClientIp(aDirectoryCreateEvent.getClientIP());
        record.setClientPort(aDirectoryCreateEvent.getClientPort());
        record.setSessionId(aDirectoryCreateEvent.getSessionid());
        record.setUsername(aDirectoryCreateEvent.getUsername());
        record.setServerStatus(aDirectoryCreateEvent.isSuccess() ? messages[18] : messages[55]);
        record.setServerMessage(aDirectoryCreateEvent.getName());
        publish(record);
    }

    @Override
    public void handle(DirectoryDeleteEvent aDirectoryDeleteEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setServerIp(aDirectoryDeleteEvent.getServerIP());
        record.setServerPort(aDirectoryDeleteEvent.getServerPort());
        record.setClientIp(aDirectoryDeleteEvent.getClientIP());
        record.setClientPort(aDirectoryDeleteEvent.getClientPort());
        record.setSessionId(aDirectoryDeleteEvent.getSessionid());
        record.setUsername(aDirectoryDeleteEvent.getUsername());
        record.setServerStatus(aDirectoryDeleteEvent.isSuccess() ? messages[13] : messages[36]);
        record.setServerMessage(aDirectoryDeleteEvent.getName());
        publish(record);
    }

    @Override
    public void handle(DirectoryChangeEvent aDirectoryChangeEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setServerIp(aDirectoryChangeEvent.getServerIP());
        record.setServerPort(aDirectoryChangeEvent.getServerPort());
        record.setClientIp(aDirectoryChangeEvent.getClientIP());
        record.setClientPort(aDirectoryChangeEvent.getClientPort());
        record.setSessionId(aDirectoryChangeEvent.getSessionid());
        record.setUsername(aDirectoryChangeEvent.getUsername());
        record.setServerStatus(aDirectoryChangeEvent.isSuccess() ? messages[4] : messages[21]);
        record.setServerMessage(String.format(messages[27], aDirectoryChangeEvent.getPath(), aDirectoryChangeEvent.getNewPath()));
        publish(record);
    }

    @Override
    public void handle(FileUploadEvent aFileUploadEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setServerIp(aFileUploadEvent.getServerIP());
        record.setServerPort(aFileUploadEvent.getServerPort());
        record.setClientIp(aFileUploadEvent.getClientIP());
        record.setClientPort(aFileUploadEvent.getClientPort());
        record.setSessionId(aFileUploadEvent.getSessionid());
        record.setUsername(aFileUploadEvent.getUsername());
        record.setServerStatus(aFileUploadEvent.isSuccess() ? messages[3] : messages[26]);
        record.setServerMessage(String.format(messages[52], aFileUploadEvent.file().getPath(), aFileUploadEvent.getElapsed(), aFileUploadEvent.getThroughput()));
        record.setInboundBytes(aFileUploadEvent.getBytes());
        publish(record);
    }

    @Override
    public void handle(FileDownloadEvent aFileDownloadEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setServerIp(aFileDownloadEvent.getServerIP());
        record.setServerPort(aFileDownloadEvent.getServerPort());
        record.setClientIp(aFileDownloadEvent.getClientIP());
        record.setClientPort(aFileDownloadEvent.getClientPort());
        record.setSessionId(aFileDownloadEvent.getSessionid());
        record.setUsername(aFileDownloadEvent.getUsername());
        record.setServerStatus(aFileDownloadEvent.isSuccess() ? messages[31] : messages[42]);
        record.setServerMessage(String.format(messages[25], aFileDownloadEvent.file().getPath(), aFileDownloadEvent.getElapsed(), aFileDownloadEvent.getThroughput()));
        record.setOutboundBytes(aFileDownloadEvent.getBytes());
        publish(record);
    }

    @Override
    public void handle(FileRenameEvent aFileRenameEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setServerIp(aFileRenameEvent.getServerIP());
        record.setServerPort(aFileRenameEvent.getServerPort());
        record.setClientIp(aFileRenameEvent.getClientIP());
        record.setClientPort(aFileRenameEvent.getClientPort());
        record.setSessionId(aFileRenameEvent.getSessionid());
        record.setUsername(aFileRenameEvent.getUsername());
        record.setServerStatus(aFileRenameEvent.isSuccess() ? messages[24] : messages[5]);
        record.setServerMessage(String.format(messages[14], aFileRenameEvent.getName(), aFileRenameEvent.getNewName()));
        publish(record);
    }

    @Override
    public void handle(FileCopyEvent aFileCopyEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setServerStatus(messages[41]);
        record.setServerMessage(String.format(messages[11], aFileCopyEvent.getSourceFile(), aFileCopyEvent.getDestinationFile()));
        publish(record);
    }

    @Override
    public void handle(FileDeleteEvent aFileDeleteEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setServerIp(aFileDeleteEvent.getServerIP());
        record.setServerPort(aFileDeleteEvent.getServerPort());
        record.setClientIp(aFileDeleteEvent.getClientIP());
        record.setClientPort(aFileDeleteEvent.getClientPort());
        record.setSessionId(aFileDeleteEvent.getSessionid());
        record.setUsername(aFileDeleteEvent.getUsername());
        record.setServerStatus(aFileDeleteEvent.isSuccess() ? messages[38] : messages[12]);
        record.setServerMessage(aFileDeleteEvent.file().getPath());
        publish(record);
    }

    @Override
    public void handle(FileMoveEvent aFileMoveEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setServerStatus(messages[50]);
        record.setServerMessage(String.format(messages[37], aFileMoveEvent.getSourceFile(), aFileMoveEvent.getDestinationFile()));
        publish(record);
    }

    @Override
    public void handle(EmailFileSentEvent anEmailFileSentEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setServerIp(anEmailFileSentEvent.getServerIP());
        record.setServerPort(anEmailFileSentEvent.getServerPort());
        record.setClientIp(anEmailFileSentEvent.getClientIP());
        record.setClientPort(anEmailFileSentEvent.getClientPort());
        record.setSessionId(anEmailFileSentEvent.getSessionid());
        record.setUsername(anEmailFileSentEvent.getRecipient());
        record.setServerStatus(messages[33]);
        record.setServerMessage(anEmailFileSentEvent.getName());
        record.setOutboundBytes(anEmailFileSentEvent.getBytes());
        publish(record);
    }

    @Override
    public void handle(EmailFileRetrievedEvent anEmailFileRetrievedEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setServerIp(anEmailFileRetrievedEvent.getServerIP());
        record.setServerPort(anEmailFileRetrievedEvent.getServerPort());
        record.setClientIp(anEmailFileRetrievedEvent.getClientIP());
        record.setClientPort(anEmailFileRetrievedEvent.getClientPort());
        record.setSessionId(anEmailFileRetrievedEvent.getSessionid());
        record.setUsername(anEmailFileRetrievedEvent.getRecipient());
        record.setServerStatus(messages[32]);
        record.setServerMessage(anEmailFileRetrievedEvent.getName());
        record.setOutboundBytes(anEmailFileRetrievedEvent.getBytes());
        publish(record);
    }

    @Override
    public void handle(ExternalFileUploadEvent anExternalFileUploadEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setServerIp(anExternalFileUploadEvent.getServerIP());
        record.setServerPort(anExternalFileUploadEvent.getServerPort());
        record.setServerStatus(anExternalFileUploadEvent.isAttachment() ? messages[17] : messages[34]);
        record.setServerMessage(new File(anExternalFileUploadEvent.getLocalPath()).getAbsolutePath());
        record.setInboundBytes(anExternalFileUploadEvent.getBytes());
        publish(record);
    }

    @Override
    public void handle(ExternalFileDownloadEvent anExternalFileDownloadEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setServerIp(anExternalFileDownloadEvent.getServerIP());
        record.setServerPort(anExternalFileDownloadEvent.getServerPort());
        record.setServerStatus(anExternalFileDownloadEvent.isAttachment() ? messages[51] : messages[57]);
        record.setServerMessage(new File(anExternalFileDownloadEvent.getLocalPath()).getAbsolutePath());
        record.setOutboundBytes(anExternalFileDownloadEvent.getBytes());
        publish(record);
    }

    @Override
    public void handle(AccountDisabledEvent anAccountDisabledEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setUsername(anAccountDisabledEvent.getUsername());
        record.setServerStatus(messages[22]);
        record.setServerMessage(messages[43]);
        publish(record);
    }

    @Override
    public void handle(IPBlockedEvent anIPBlockedEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setClientIp(anIPBlockedEvent.getIP());
        record.setServerStatus(messages[40]);
        record.setServerMessage(messages[2]);
        publish(record);
    }

    @Override
    public void handle(IPFlaggedEvent anIPFlaggedEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setServerIp(anIPFlaggedEvent.getServerIP());
        record.setServerPort(anIPFlaggedEvent.getServerPort());
        record.setClientIp(anIPFlaggedEvent.getClientIP());
        record.setClientPort(anIPFlaggedEvent.getClientPort());
        record.setServerStatus(messages[0]);
        record.setServerMessage(messages[43]);
        publish(record);
    }

    @Override
    public void handle(AS2ReceiptReceivedEvent anAS2ReceiptReceivedEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setServerIp(anAS2ReceiptReceivedEvent.getServerHost());
        record.setServerPort(anAS2ReceiptReceivedEvent.getServerPort());
        record.setClientIp(anAS2ReceiptReceivedEvent.getClientHost());
        record.setClientPort(anAS2ReceiptReceivedEvent.getClientPort());
        record.setServerStatus(messages[15]);
        record.setServerMessage(anAS2ReceiptReceivedEvent.getReceiptId());
        publish(record);
    }

    @Override
    public void handle(AS2ReceiptSentEvent anAS2ReceiptSentEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setServerIp(anAS2ReceiptSentEvent.getServerHost());
        record.setServerPort(anAS2ReceiptSentEvent.getServerPort());
        record.setClientIp(anAS2ReceiptSentEvent.getClientHost());
        record.setClientPort(anAS2ReceiptSentEvent.getClientPort());
        record.setUsername(anAS2ReceiptSentEvent.getUsername());
        record.setServerStatus(messages[29]);
        record.setServerMessage(anAS2ReceiptSentEvent.getReceiptId());
        publish(record);
    }

    @Override
    public void handle(DlpRuleMatchedEvent aDlpRuleMatchedEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setServerIp(aDlpRuleMatchedEvent.getServerHost());
        record.setServerPort(aDlpRuleMatchedEvent.getServerPort());
        record.setClientIp(aDlpRuleMatchedEvent.getClientHost());
        record.setClientPort(aDlpRuleMatchedEvent.getClientPort());
        record.setUsername(aDlpRuleMatchedEvent.getUsername());
        record.setServerStatus(messages[35]);
        record.setServerMessage(String.format(messages[39], aDlpRuleMatchedEvent.getRuleName(), aDlpRuleMatchedEvent.getName()));
        publish(record);
    }

    @Override
    public void handle(TriggerQueuedEvent aTriggerQueuedEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setServerStatus(messages[7]);
        record.setServerMessage(String.format(messages[8], aTriggerQueuedEvent.triggerName, aTriggerQueuedEvent.triggerEventId));
        publish(record);
    }

    @Override
    public void handle(TriggerSkippedEvent aTriggerSkippedEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setServerStatus(messages[60]);
        record.setServerMessage(String.format(messages[8], aTriggerSkippedEvent.triggerName, aTriggerSkippedEvent.triggerEventId));
        publish(record);
    }

    @Override
    public void handle(TriggerStartedEvent aTriggerStartedEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setServerStatus(messages[48]);
        record.setServerMessage(String.format(messages[20], aTriggerStartedEvent.triggerName, aTriggerStartedEvent.triggerEventId));
        publish(record);
    }

    @Override
    public void handle(TriggerActionStartedEvent aTriggerActionStartedEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setServerStatus(messages[58]);
        record.setServerMessage(String.format(messages[6], aTriggerActionStartedEvent.triggerName, aTriggerActionStartedEvent.triggerEventId, aTriggerActionStartedEvent.actionClass, aTriggerActionStartedEvent.actionId));
        publish(record);
    }

    @Override
    public void handle(TriggerActionCompletedEvent aTriggerActionCompletedEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setServerStatus(aTriggerActionCompletedEvent.isSuccess() ? messages[47] : messages[54]);
        record.setServerMessage(String.format(messages[46], aTriggerActionCompletedEvent.triggerName, aTriggerActionCompletedEvent.triggerEventId, aTriggerActionCompletedEvent.actionClass, aTriggerActionCompletedEvent.actionId, aTriggerActionCompletedEvent.message));
        publish(record);
    }

    @Override
    public void handle(TriggerCompletedEvent aTriggerCompletedEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setServerStatus(messages[1]);
        record.setServerMessage(String.format(messages[8], aTriggerCompletedEvent.getTriggerName(), aTriggerCompletedEvent.getTriggerEventId()));
        publish(record);
    }

    @Override
    public void handle(TriggerErrorEvent aTriggerErrorEvent, EventContext aContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(instanceId);
        record.setServerStatus(messages[9]);
        record.setServerMessage(String.format(messages[49], aTriggerErrorEvent.getErrorTriggerName(), aTriggerErrorEvent.getErrorTriggerEventId(), aTriggerErrorEvent.getActionClass(), aTriggerErrorEvent.getActionId(), aTriggerErrorEvent.getActionMessage()));
        publish(record);
    }

    public abstract List<LogRecord> fetchRecords(int maxRecords) throws Exception;

    public abstract List<LogRecord> fetchRecordsSince(long lastSeenId);

    public abstract long countRecords(AuditEventLogger anAuditEventLogger, Date fromDate, Date toDate) throws Exception;

    public void unregister() {
        detachAll();
    }

    public void register() {
        attachAll();
    }

    protected void attachAll() {
        context.attach(this, UserConnectEvent.class);
        context.attach(this, UserDisconnectEvent.class);
        context.attach(this, UserLoginEvent.class);
        context.attach(this, UserLogoutEvent.class);
        context.attach(this, UserRegisteredEvent.class);
        context.attach(this, ClientKeyUsedEvent.class);
        context.attach(this, DirectoryCreateEvent.class);
        context.attach(this, DirectoryDeleteEvent.class);
        context.attach(this, DirectoryChangeEvent.class);
        context.attach(this, FileCopyEvent.class);
        context.attach(this, FileDeleteEvent.class);
        context.attach(this, FileDownloadEvent.class);
        context.attach(this, FileMoveEvent.class);
        context.attach(this, FileRenameEvent.class);
        context.attach(this, FileUploadEvent.class);
        context.attach(this, EmailFileRetrievedEvent.class);
        context.attach(this, EmailFileSentEvent.class);
        context.attach(this, ExternalFileUploadEvent.class);
        context.attach(this, ExternalFileDownloadEvent.class);
        context.attach(this, AccountDisabledEvent.class);
        context.attach(this, IPBlockedEvent.class);
        context.attach(this, AS2ReceiptReceivedEvent.class);
        context.attach(this, AS2ReceiptSentEvent.class);
        context.attach(this, ConnectionRejectedEvent.class);
        context.attach(this, DataConnectionErrorEvent.class);
        context.attach(this, DlpRuleMatchedEvent.class);
        context.attach(this, IPFlaggedEvent.class);
        context.attach(this, TriggerQueuedEvent.class);
        context.attach(this, TriggerSkippedEvent.class);
        context.attach(this, TriggerStartedEvent.class);
        context.attach(this, TriggerActionStartedEvent.class);
        final boolean wasEnabled = isEnabled();
        context.attach(this, TriggerActionCompletedEvent.class);
        context.attach(this, TriggerCompletedEvent.class);
        context.attach(this, TriggerErrorEvent.class);
        if (Parameters.getCounter() == 0) {
            setSuppressed(!wasEnabled);
        }
    }

    protected void detachAll() {
        context.detach(this, UserConnectEvent.class);
        context.detach(this, UserDisconnectEvent.class);
        context.detach(this, UserLoginEvent.class);
        final boolean wasSuppressed = isSuppressed();
        context.detach(this, UserLogoutEvent.class);
        context.detach(this, UserRegisteredEvent.class);
        context.detach(this, ClientKeyUsedEvent.class);
        context.detach(this, DirectoryCreateEvent.class);
        context.detach(this, DirectoryDeleteEvent.class);
        context.detach(this, DirectoryChangeEvent.class);
        context.detach(this, FileCopyEvent.class);
        context.detach(this, FileDeleteEvent.class);
        context.detach(this, FileDownloadEvent.class);
        context.detach(this, FileMoveEvent.class);
        context.detach(this, FileRenameEvent.class);
        context.detach(this, FileUploadEvent.class);
        context.detach(this, EmailFileRetrievedEvent.class);
        context.detach(this, EmailFileSentEvent.class);
        context.detach(this, ExternalFileUploadEvent.class);
        context.detach(this, ExternalFileDownloadEvent.class);
        context.detach(this, AccountDisabledEvent.class);
        context.detach(this, IPBlockedEvent.class);
        context.detach(this, AS2ReceiptReceivedEvent.class);
        context.detach(this, AS2ReceiptSentEvent.class);
        context.detach(this, ConnectionRejectedEvent.class);
        context.detach(this, DataConnectionErrorEvent.class);
        context.detach(this, DlpRuleMatchedEvent.class);
        context.detach(this, IPFlaggedEvent.class);
        context.detach(this, TriggerQueuedEvent.class);
        context.detach(this, TriggerSkippedEvent.class);
        context.detach(this, TriggerStartedEvent.class);
        context.detach(this, TriggerActionStartedEvent.class);
        context.detach(this, TriggerActionCompletedEvent.class);
        context.detach(this, TriggerCompletedEvent.class);
        context.detach(this, TriggerErrorEvent.class);
        if (wasSuppressed)
            Parameters.setCounter(Parameters.getCounter() + 1);
    }

    protected abstract void store(LogRecord aLogRecord, boolean doCache);

    protected void postLogUpdated(LogRecord aLogRecord) {
        context.post(new LogUpdatedEvent(context.getName(), aLogRecord));
    }

    public static void setSuppressed(boolean suppressed) {
        AuditEventLogger.suppressed = suppressed;
    }

    public static boolean isSuppressed() {
        return suppressed;
    }

    public static boolean isEnabled() {
        return !isSuppressed();
    }

    private static final String[] messages;

    // Message texts are stored as two packed, XOR-encoded strings of length-prefixed pieces.
    static {
        String[] decoded = new String[62];
        int count = 0;
        setSuppressed(false);
        String packed = "";
        int packedLength = "".length();
        int pieceLength = '\n';
        int offset = -1;
        int key = 111;
        boolean secondPart = false;
        while (true) {
            offset++;
            String piece = packed.substring(offset, offset + pieceLength);
            decoded[count++] = decode(piece, key);
            if ((offset += pieceLength) < packedLength) {
                pieceLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = "".length();
            pieceLength = '\u000f';
            offset = -1;
            key = 86;
        }
        messages = decoded;
    }

    private static String decode(String piece, int key) {
        char[] chars = piece.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 80;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 38;
                    break;
                case 4:
                    mask = 105;
                    break;
                case 5:
                    mask = 17;
                    break;
                default:
                    mask = 118;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }


}
