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
import com.elrorio.inet.mftserver.operation.event.FileCopyEventHandler;
import com.elrorio.inet.mftserver.operation.event.FileMoveEvent;
import com.elrorio.inet.mftserver.operation.event.FileMoveEventHandler;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.util.Date;
import java.util.List;

public abstract class AuditEventLogger extends AbstractService<EventContext>
        implements UserConnectEvent.Handler, UserDisconnectEvent.Handler, UserLoginEvent.Handler, UserLogoutEvent.Handler,
        UserRegisteredEvent.Handler, ClientKeyUsedEvent.Handler, ConnectionRejectedEvent.Handler, DataConnectionErrorEvent.Handler,
        DirectoryCreateEvent.Handler, DirectoryDeleteEvent.Handler, DirectoryChangeEvent.Handler, FileCopyEventHandler,
        FileDeleteEvent.Handler, FileDownloadEvent.Handler, FileMoveEventHandler, FileRenameEvent.Handler, FileUploadEvent.Handler,
        EmailFileSentEvent.Handler, EmailFileRetrievedEvent.Handler, ExternalFileDownloadEvent.Handler, ExternalFileUploadEvent.Handler,
        AccountDisabledEvent.Handler, IPBlockedEvent.Handler, com.elrorio.inet.mft.events.IPFlaggedEvent.Handler, AS2ReceiptReceivedEvent.Handler, AS2ReceiptSentEvent.Handler,
        DlpRuleMatchedEvent.Handler, TriggerQueuedEvent.Handler, TriggerSkippedEvent.Handler, TriggerStartedEvent.Handler,
        TriggerActionStartedEvent.Handler, TriggerActionCompletedEvent.Handler, TriggerCompletedEvent.Handler,
        TriggerErrorEvent.Handler {

    protected LogConfiguration logConfiguration;
    protected final String applicationInstanceId;
    private static int[] keyData;
    private static final String[] MESSAGES;

    static {
        String[] strings = new String[62];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        setKeyData(null);
        int segmentLength = 14;
        int key = 39;
        int position = -1;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            // each segment is XOR-decoded with the part's key and a rotating mask
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 97;
                        break;
                    case 4:
                        mask = 53;
                        break;
                    case 5:
                        mask = 124;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                // the length of the next segment precedes it
                segmentLength = packed.charAt(position);
            } else if (secondPart) {
                break;
            } else {
                packed = "";
                packedLength = "".length();
                segmentLength = 17;
                key = 57;
                position = -1;
                secondPart = true;
            }
        }
        MESSAGES = strings;
    }

    protected AuditEventLogger(LogConfiguration logConfiguration, String applicationInstanceId) {
        Parameters.assertNotNull(logConfiguration);
        this.logConfiguration = logConfiguration;
        Parameters.assertNotNull(applicationInstanceId);
        this.applicationInstanceId = applicationInstanceId;
    }

    /**
     * @return The service descriptor
     */
    public abstract ServiceDescriptor getServiceDescriptor();

    /**
     * @return The {@code LogConfiguration} for this audit event logger
     */
    public LogConfiguration getLogConfiguration() {
        return logConfiguration;
    }

    /**
     * Updates the current {@code LogConfiguration}.
     *
     * @param logConfiguration The new {@code LogConfiguration} value
     */
    public void setLogConfiguration(LogConfiguration logConfiguration) {
        Parameters.assertNotNull(logConfiguration);
        this.logConfiguration = logConfiguration;
    }

    /**
     * Loads the most recent log records
     *
     * @param count The number of records to load
     * @return The list of records
     * @throws Exception If an error occurs
     */
    public abstract List<LogRecord> loadRecentRecords(int count) throws Exception;

    /**
     * Loads records since the given point in time
     *
     * @param lastRefresh The point in time to load records from
     * @return The list of records
     */
    public abstract List<LogRecord> loadRecordsSince(long lastRefresh);

    /**
     * @param user The audit event logger to count bytes for
     * @param from The beginning date of the time frame
     * @param to The ending date of the time frame
     * @return The total number of bytes transferred between the given time frame
     * @throws Exception If an error occurs
     */
    public abstract long totalBytes(AuditEventLogger user, Date from, Date to) throws Exception;

    /**
     * @throws Exception If an error occurs
     */
    public abstract void start() throws Exception;

    public void unregister() {
        detachListeners();
    }

    public void register() {
        attachListeners();
    }

    protected void attachListeners() {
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
        context.attach(this, TriggerActionCompletedEvent.class);
        context.attach(this, TriggerCompletedEvent.class);
        context.attach(this, TriggerErrorEvent.class);
        if (Parameters.getMarker() == null) {
            setKeyData(new int[1]);
        }
    }

    protected void detachListeners() {
        context.detach(this, UserConnectEvent.class);
        context.detach(this, UserDisconnectEvent.class);
        context.detach(this, UserLoginEvent.class);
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
        int[] keyData = getKeyData();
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
        if (keyData != null) {
            Parameters.setMarker("");
        }
    }

    public void log(LogRecord record) {
        record.setDomainName(context.getName());
        write(record, true);
    }

    protected abstract void write(LogRecord record, boolean b);

    @Override
    public void handle(UserConnectEvent userConnectEvent, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setServerIp(userConnectEvent.getServerIP());
        logRecord.setServerPort(userConnectEvent.getServerPort());
        logRecord.setClientIp(userConnectEvent.getClientIP());
        logRecord.setClientPort(userConnectEvent.getClientPort());
        logRecord.setSessionId(userConnectEvent.getSessionId());
        logRecord.setUsername(userConnectEvent.getUsername());
        logRecord.setServerStatus(MESSAGES[42]);
        logRecord.setServerMessage(userConnectEvent.getConnectionType());
        log(logRecord);
    }

    @Override
    public void handle(UserDisconnectEvent userDisconnectEvent, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setServerIp(userDisconnectEvent.getServerIP());
        logRecord.setServerPort(userDisconnectEvent.getServerPort());
        logRecord.setClientIp(userDisconnectEvent.getClientIP());
        logRecord.setClientPort(userDisconnectEvent.getClientPort());
        logRecord.setSessionId(userDisconnectEvent.getSessionId());
        logRecord.setUsername(userDisconnectEvent.getUsername());
        logRecord.setServerStatus(MESSAGES[0]);
        logRecord.setServerMessage(String.format(MESSAGES[11], userDisconnectEvent.getConnectionType(), StringUtils.isNotBlank(userDisconnectEvent.getReason()) ? MESSAGES[31] + userDisconnectEvent.getReason() : ""));
        log(logRecord);
    }

    @Override
    public void handle(UserLoginEvent userLoginEvent, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        int[] keyData = getKeyData();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setServerIp(userLoginEvent.getServerIP());
        logRecord.setServerPort(userLoginEvent.getServerPort());
        logRecord.setClientIp(userLoginEvent.getClientIP());
        logRecord.setClientPort(userLoginEvent.getClientPort());
        logRecord.setSessionId(userLoginEvent.getSessionid());
        logRecord.setUsername(userLoginEvent.getUsername());
        if (userLoginEvent.isSuccess()) {
            logRecord.setServerStatus(MESSAGES[2]);
            if (keyData != null) {
                logRecord.setServerStatus(MESSAGES[29]);
                logRecord.setServerMessage(userLoginEvent.getMessage());
            }
        } else {
            logRecord.setServerStatus(MESSAGES[29]);
            logRecord.setServerMessage(userLoginEvent.getMessage());
        }
        log(logRecord);
    }

    @Override
    public void handle(UserLogoutEvent userLogoutEvent, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setServerIp(userLogoutEvent.getServerIP());
        logRecord.setServerPort(userLogoutEvent.getServerPort());
        logRecord.setClientIp(userLogoutEvent.getClientIP());
        logRecord.setClientPort(userLogoutEvent.getClientPort());
        logRecord.setSessionId(userLogoutEvent.getSessionid());
        logRecord.setUsername(userLogoutEvent.getUsername());
        logRecord.setServerStatus(MESSAGES[3]);
        log(logRecord);
    }

    @Override
    public void handle(UserRegisteredEvent userRegisteredEvent, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setUsername(userRegisteredEvent.getUsername());
        logRecord.setServerStatus(MESSAGES[26]);
        log(logRecord);
    }

    @Override
    public void handle(ClientKeyUsedEvent clientKeyUsedEvent, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setServerStatus(clientKeyUsedEvent.isCertificateUsed() ? MESSAGES[20] : MESSAGES[46]);
        logRecord.setServerMessage(clientKeyUsedEvent.getAlias());
        log(logRecord);
    }

    @Override
    public void handle(ConnectionRejectedEvent connectionRejectedEvent, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setServerIp(connectionRejectedEvent.getServerHost());
        logRecord.setServerPort(connectionRejectedEvent.getServerPort());
        logRecord.setClientIp(connectionRejectedEvent.getClientHost());
        logRecord.setClientPort(connectionRejectedEvent.getClientPort());
        logRecord.setServerStatus(MESSAGES[33]);
        logRecord.setServerMessage(connectionRejectedEvent.getReason());
        log(logRecord);
    }

    @Override
    public void handle(DataConnectionErrorEvent dataConnectionErrorEvent, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setServerIp(dataConnectionErrorEvent.getServerDataHost());
        logRecord.setServerPort(dataConnectionErrorEvent.getServerDataPort());
        logRecord.setClientIp(dataConnectionErrorEvent.getClientDataHost());
        logRecord.setClientPort(dataConnectionErrorEvent.getClientDataPort());
        logRecord.setServerStatus(MESSAGES[40]);
        logRecord.setServerMessage(dataConnectionErrorEvent.getReason());
        log(logRecord);
    }

    @Override
    public void handle(DirectoryCreateEvent directoryCreateEvent, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setServerIp(directoryCreateEvent.getServerIP());
        logRecord.setServerPort(directoryCreateEvent.getServerPort());
        logRecord.setClientIp(directoryCreateEvent.getClientIP());
        logRecord.setClientPort(directoryCreateEvent.getClientPort());
        logRecord.setSessionId(directoryCreateEvent.getSessionid());
        logRecord.setUsername(directoryCreateEvent.getUsername());
        logRecord.setServerStatus(directoryCreateEvent.isSuccess() ? MESSAGES[5] : MESSAGES[58]);
        logRecord.setServerMessage(directoryCreateEvent.getName());
        log(logRecord);
    }

    @Override
    public void handle(DirectoryDeleteEvent directoryDeleteEvent, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setServerIp(directoryDeleteEvent.getServerIP());
        logRecord.setServerPort(directoryDeleteEvent.getServerPort());
        logRecord.setClientIp(directoryDeleteEvent.getClientIP());
        logRecord.setClientPort(directoryDeleteEvent.getClientPort());
        logRecord.setSessionId(directoryDeleteEvent.getSessionid());
        logRecord.setUsername(directoryDeleteEvent.getUsername());
        logRecord.setServerStatus(directoryDeleteEvent.isSuccess() ? MESSAGES[60] : MESSAGES[57]);
        logRecord.setServerMessage(directoryDeleteEvent.getName());
        log(logRecord);
    }

    @Override
    public void handle(DirectoryChangeEvent directoryChangeEvent, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setServerIp(directoryChangeEvent.getServerIP());
        logRecord.setServerPort(directoryChangeEvent.getServerPort());
        logRecord.setClientIp(directoryChangeEvent.getClientIP());
        logRecord.setClientPort(directoryChangeEvent.getClientPort());
        logRecord.setSessionId(directoryChangeEvent.getSessionid());
        logRecord.setUsername(directoryChangeEvent.getUsername());
        logRecord.setServerStatus(directoryChangeEvent.isSuccess() ? MESSAGES[21] : MESSAGES[35]);
        logRecord.setServerMessage(String.format(MESSAGES[27], directoryChangeEvent.getPath(), directoryChangeEvent.getNewPath()));
        log(logRecord);
    }

    @Override
    public void handle(FileUploadEvent fileUploadEvent, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setServerIp(fileUploadEvent.getServerIP());
        logRecord.setServerPort(fileUploadEvent.getServerPort());
        logRecord.setClientIp(fileUploadEvent.getClientIP());
        logRecord.setClientPort(fileUploadEvent.getClientPort());
        logRecord.setSessionId(fileUploadEvent.getSessionid());
        logRecord.setUsername(fileUploadEvent.getUsername());
        logRecord.setServerStatus(fileUploadEvent.isSuccess() ? MESSAGES[17] : MESSAGES[22]);
        logRecord.setServerMessage(String.format(MESSAGES[47], fileUploadEvent.file().getPath(), fileUploadEvent.getElapsed(), fileUploadEvent.getThroughput()));
        logRecord.setInboundBytes(fileUploadEvent.getBytes());
        log(logRecord);
    }

    @Override
    public void handle(FileDownloadEvent fileDownloadEvent, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setServerIp(fileDownloadEvent.getServerIP());
        logRecord.setServerPort(fileDownloadEvent.getServerPort());
        logRecord.setClientIp(fileDownloadEvent.getClientIP());
        logRecord.setClientPort(fileDownloadEvent.getClientPort());
        logRecord.setSessionId(fileDownloadEvent.getSessionid());
        logRecord.setUsername(fileDownloadEvent.getUsername());
        logRecord.setServerStatus(fileDownloadEvent.isSuccess() ? MESSAGES[15] : MESSAGES[49]);
        logRecord.setServerMessage(String.format(MESSAGES[41], fileDownloadEvent.file().getPath(), fileDownloadEvent.getElapsed(), fileDownloadEvent.getThroughput()));
        logRecord.setOutboundBytes(fileDownloadEvent.getBytes());
        log(logRecord);
    }

    @Override
    public void handle(FileRenameEvent fileRenameEvent, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setServerIp(fileRenameEvent.getServerIP());
        logRecord.setServerPort(fileRenameEvent.getServerPort());
        logRecord.setClientIp(fileRenameEvent.getClientIP());
        logRecord.setClientPort(fileRenameEvent.getClientPort());
        logRecord.setSessionId(fileRenameEvent.getSessionid());
        logRecord.setUsername(fileRenameEvent.getUsername());
        logRecord.setServerStatus(fileRenameEvent.isSuccess() ? MESSAGES[10] : MESSAGES[36]);
        logRecord.setServerMessage(String.format(MESSAGES[37], fileRenameEvent.getName(), fileRenameEvent.getNewName()));
        log(logRecord);
    }

    @Override
    public void handle(FileCopyEvent fileCopyEvent, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setServerStatus(MESSAGES[50]);
        logRecord.setServerMessage(String.format(MESSAGES[38], fileCopyEvent.getSourceFile(), fileCopyEvent.getDestinationFile()));
        log(logRecord);
    }

    @Override
    public void handle(FileDeleteEvent fileDeleteEvent, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setServerIp(fileDeleteEvent.getServerIP());
        logRecord.setServerPort(fileDeleteEvent.getServerPort());
        logRecord.setClientIp(fileDeleteEvent.getClientIP());
        logRecord.setClientPort(fileDeleteEvent.getClientPort());
        logRecord.setSessionId(fileDeleteEvent.getSessionid());
        logRecord.setUsername(fileDeleteEvent.getUsername());
        logRecord.setServerStatus(fileDeleteEvent.isSuccess() ? MESSAGES[32] : MESSAGES[1]);
        logRecord.setServerMessage(fileDeleteEvent.file().getPath());
        log(logRecord);
    }

    @Override
    public void handle(FileMoveEvent fileMoveEvent, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setServerStatus(MESSAGES[6]);
        logRecord.setServerMessage(String.format(MESSAGES[54], fileMoveEvent.getSourceFile(), fileMoveEvent.getDestinationFile()));
        log(logRecord);
    }

    @Override
    public void handle(EmailFileSentEvent emailFileSentEvent, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setServerIp(emailFileSentEvent.getServerIP());
        logRecord.setServerPort(emailFileSentEvent.getServerPort());
        logRecord.setClientIp(emailFileSentEvent.getClientIP());
        logRecord.setClientPort(emailFileSentEvent.getClientPort());
        logRecord.setSessionId(emailFileSentEvent.getSessionid());
        logRecord.setUsername(emailFileSentEvent.getRecipient());
        logRecord.setServerStatus(MESSAGES[8]);
        logRecord.setServerMessage(emailFileSentEvent.getName());
        logRecord.setOutboundBytes(emailFileSentEvent.getBytes());
        log(logRecord);
    }

    @Override
    public void handle(EmailFileRetrievedEvent emailFileRetrievedEvent, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setServerIp(emailFileRetrievedEvent.getServerIP());
        logRecord.setServerPort(emailFileRetrievedEvent.getServerPort());
        logRecord.setClientIp(emailFileRetrievedEvent.getClientIP());
        logRecord.setClientPort(emailFileRetrievedEvent.getClientPort());
        logRecord.setSessionId(emailFileRetrievedEvent.getSessionid());
        logRecord.setUsername(emailFileRetrievedEvent.getRecipient());
        logRecord.setServerStatus(MESSAGES[59]);
        logRecord.setServerMessage(emailFileRetrievedEvent.getName());
        logRecord.setOutboundBytes(emailFileRetrievedEvent.getBytes());
        log(logRecord);
    }

    @Override
    public void handle(ExternalFileUploadEvent externalFileUploadEvent, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setServerIp(externalFileUploadEvent.getServerIP());
        logRecord.setServerPort(externalFileUploadEvent.getServerPort());
        logRecord.setServerStatus(externalFileUploadEvent.isAttachment() ? MESSAGES[39] : MESSAGES[30]);
        logRecord.setServerMessage(new File(externalFileUploadEvent.getLocalPath()).getAbsolutePath());
        logRecord.setInboundBytes(externalFileUploadEvent.getBytes());
        log(logRecord);
    }

    @Override
    public void handle(ExternalFileDownloadEvent externalFileDownloadEvent, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setServerIp(externalFileDownloadEvent.getServerIP());
        logRecord.setServerPort(externalFileDownloadEvent.getServerPort());
        logRecord.setServerStatus(externalFileDownloadEvent.isAttachment() ? MESSAGES[51] : MESSAGES[28]);
        logRecord.setServerMessage(new File(externalFileDownloadEvent.getLocalPath()).getAbsolutePath());
        logRecord.setOutboundBytes(externalFileDownloadEvent.getBytes());
        log(logRecord);
    }

    @Override
    public void handle(AccountDisabledEvent event, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setUsername(event.getUsername());
        logRecord.setServerStatus(MESSAGES[45]);
        logRecord.setServerMessage(MESSAGES[52]);
        log(logRecord);
    }

    @Override
    public void handle(IPBlockedEvent event, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setClientIp(event.getIP());
        logRecord.setServerStatus(MESSAGES[7]);
        logRecord.setServerMessage(MESSAGES[16]);
        log(logRecord);
    }

    @Override
    public void handle(IPFlaggedEvent event, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setServerIp(event.getServerIP());
        logRecord.setServerPort(event.getServerPort());
        logRecord.setClientIp(event.getClientIP());
        logRecord.setClientPort(event.getClientPort());
        logRecord.setServerStatus(MESSAGES[48]);
        logRecord.setServerMessage(MESSAGES[52]);
        log(logRecord);
    }

    @Override
    public void handle(AS2ReceiptReceivedEvent as2ReceiptReceivedEvent, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setServerIp(as2ReceiptReceivedEvent.getServerHost());
        logRecord.setServerPort(as2ReceiptReceivedEvent.getServerPort());
        logRecord.setClientIp(as2ReceiptReceivedEvent.getClientHost());
        logRecord.setClientPort(as2ReceiptReceivedEvent.getClientPort());
        logRecord.setServerStatus(MESSAGES[44]);
        logRecord.setServerMessage(as2ReceiptReceivedEvent.getReceiptId());
        log(logRecord);
    }

    @Override
    public void handle(AS2ReceiptSentEvent as2ReceiptSentEvent, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setServerIp(as2ReceiptSentEvent.getServerHost());
        logRecord.setServerPort(as2ReceiptSentEvent.getServerPort());
        logRecord.setClientIp(as2ReceiptSentEvent.getClientHost());
        logRecord.setClientPort(as2ReceiptSentEvent.getClientPort());
        logRecord.setUsername(as2ReceiptSentEvent.getUsername());
        logRecord.setServerStatus(MESSAGES[12]);
        logRecord.setServerMessage(as2ReceiptSentEvent.getReceiptId());
        log(logRecord);
    }

    @Override
    public void handle(DlpRuleMatchedEvent dlpRuleMatchedEvent, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setServerIp(dlpRuleMatchedEvent.getServerHost());
        logRecord.setServerPort(dlpRuleMatchedEvent.getServerPort());
        logRecord.setClientIp(dlpRuleMatchedEvent.getClientHost());
        logRecord.setClientPort(dlpRuleMatchedEvent.getClientPort());
        logRecord.setUsername(dlpRuleMatchedEvent.getUsername());
        logRecord.setServerStatus(MESSAGES[19]);
        logRecord.setServerMessage(String.format(MESSAGES[55], dlpRuleMatchedEvent.getRuleName(), dlpRuleMatchedEvent.getName()));
        log(logRecord);
    }

    @Override
    public void handle(TriggerQueuedEvent triggerQueuedEvent, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setServerStatus(MESSAGES[34]);
        logRecord.setServerMessage(String.format(MESSAGES[18], triggerQueuedEvent.triggerName, triggerQueuedEvent.triggerEventId));
        log(logRecord);
    }

    @Override
    public void handle(TriggerSkippedEvent triggerSkippedEvent, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setServerStatus(MESSAGES[24]);
        logRecord.setServerMessage(String.format(MESSAGES[56], triggerSkippedEvent.triggerName, triggerSkippedEvent.triggerEventId));
        log(logRecord);
    }

    @Override
    public void handle(TriggerStartedEvent triggerStartedEvent, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setServerStatus(MESSAGES[53]);
        logRecord.setServerMessage(String.format(MESSAGES[56], triggerStartedEvent.triggerName, triggerStartedEvent.triggerEventId));
        log(logRecord);
    }

    @Override
    public void handle(TriggerActionStartedEvent triggerActionStartedEvent, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setServerStatus(MESSAGES[9]);
        logRecord.setServerMessage(String.format(MESSAGES[61], triggerActionStartedEvent.triggerName, triggerActionStartedEvent.triggerEventId, triggerActionStartedEvent.actionClass, triggerActionStartedEvent.actionId));
        log(logRecord);
    }

    @Override
    public void handle(TriggerActionCompletedEvent triggerActionCompletedEvent, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setServerStatus(triggerActionCompletedEvent.isSuccess() ? MESSAGES[23] : MESSAGES[43]);
        logRecord.setServerMessage(String.format(MESSAGES[13], triggerActionCompletedEvent.triggerName, triggerActionCompletedEvent.triggerEventId, triggerActionCompletedEvent.actionClass, triggerActionCompletedEvent.actionId, triggerActionCompletedEvent.message));
        log(logRecord);
    }

    @Override
    public void handle(TriggerCompletedEvent triggerCompletedEvent, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setServerStatus(MESSAGES[4]);
        logRecord.setServerMessage(String.format(MESSAGES[56], triggerCompletedEvent.getTriggerName(), triggerCompletedEvent.getTriggerEventId()));
        log(logRecord);
    }

    @Override
    public void handle(TriggerErrorEvent triggerErrorEvent, EventContext eventContext) {
        LogRecord logRecord = new LogRecord();
        logRecord.setApplicationInstanceId(applicationInstanceId);
        logRecord.setServerStatus(MESSAGES[25]);
        logRecord.setServerMessage(String.format(MESSAGES[14], triggerErrorEvent.getErrorTriggerName(), triggerErrorEvent.getErrorTriggerEventId(), triggerErrorEvent.getActionClass(), triggerErrorEvent.getActionId(), triggerErrorEvent.getActionMessage()));
        log(logRecord);
    }

    protected void publishUpdate(LogRecord record) {
        context.post(new LogUpdatedEvent(context.getName(), record));
    }

    public static void setKeyData(int[] ns) {
        AuditEventLogger.keyData = ns;
    }

    public static int[] getKeyData() {
        return AuditEventLogger.keyData;
    }

}
