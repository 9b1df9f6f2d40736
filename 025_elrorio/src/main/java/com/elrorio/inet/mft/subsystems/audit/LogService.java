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

public abstract class LogService extends AbstractService<EventContext> implements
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
        FileCopyEventHandler,
        FileDeleteEvent.Handler,
        FileDownloadEvent.Handler,
        FileMoveEventHandler,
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

    private static Parameters[] parameters;

    protected LogConfiguration logConfiguration;
    protected final String applicationInstanceId;

    protected LogService(LogConfiguration logConfiguration, String applicationInstanceId) {
        Parameters.assertNotNull(logConfiguration);
        this.logConfiguration = logConfiguration;
        Parameters.assertNotNull(applicationInstanceId);
        this.applicationInstanceId = applicationInstanceId;
    }

    public abstract ServiceDescriptor getServiceDescriptor();

    public LogConfiguration getLogConfiguration() {
        return logConfiguration;
    }

    public void setLogConfiguration(LogConfiguration logConfiguration) {
        Parameters.assertNotNull(logConfiguration);
        this.logConfiguration = logConfiguration;
    }

    public abstract void startAuditing() throws Exception;

    public void log(LogRecord record) {
        record.setDomainName(context.getName());
        write(record, true);
    }

    @Override
    public void handle(UserConnectEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setServerIp(e.getServerIP());
        record.setServerPort(e.getServerPort());
        record.setClientIp(e.getClientIP());
        record.setClientPort(e.getClientPort());
        record.setSessionId(e.getSessionId());
        record.setUsername(e.getUsername());
        record.setServerStatus(messages[11]);
        record.setServerMessage(e.getConnectionType());
        log(record);
    }

    @Override
    public void handle(UserDisconnectEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setServerIp(e.getServerIP());
        record.setServerPort(e.getServerPort());
        record.setClientIp(e.getClientIP());
        record.setClientPort(e.getClientPort());
        record.setSessionId(e.getSessionId());
        record.setUsername(e.getUsername());
        record.setServerStatus(messages[4]);
        record.setServerMessage(String.format(messages[54], e.getConnectionType(), StringUtils.isNotEmpty(e.getReason()) ? messages[47] + e.getReason() : ""));
        log(record);
    }

    @Override
    public void handle(UserLoginEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);

        Parameters[] parameters = getParameters();

        record.setServerIp(e.getServerIP());
        record.setServerPort(e.getServerPort());
        record.setClientIp(e.getClientIP());
        record.setClientPort(e.getClientPort());
        record.setSessionId(e.getSessionid());
        record.setUsername(e.getUsername());

        if(e.isSuccess()) {
            record.setServerStatus(messages[42]);
            if (parameters == null) {
                record.setServerStatus(messages[27]);
                record.setServerMessage(e.getMessage());
            }
        } else {
            record.setServerStatus(messages[27]);
            record.setServerMessage(e.getMessage());
        }
        log(record);
    }

    @Override
    public void handle(UserLogoutEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setServerIp(e.getServerIP());
        record.setServerPort(e.getServerPort());
        record.setClientIp(e.getClientIP());
        record.setClientPort(e.getClientPort());
        record.setSessionId(e.getSessionid());
        record.setUsername(e.getUsername());
        record.setServerStatus(messages[32]);
        log(record);
    }

    @Override
    public void handle(UserRegisteredEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setUsername(e.getUsername());
        record.setServerStatus(messages[36]);
        log(record);   
    }

    @Override
    public void handle(ClientKeyUsedEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setServerStatus(e.isCertificateUsed() ? messages[26] : messages[19]);
        record.setServerMessage(e.getAlias());
        log(record);
    }

    @Override
    public void handle(ConnectionRejectedEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setServerIp(e.getServerHost());
        record.setServerPort(e.getServerPort());
        record.setClientIp(e.getClientHost());
        record.setClientPort(e.getClientPort());
        record.setServerStatus(messages[43]);
        record.setServerMessage(e.getReason());
        log(record);   
    }

    @Override
    public void handle(DataConnectionErrorEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setServerIp(e.getServerDataHost());
        record.setServerPort(e.getServerDataPort());
        record.setClientIp(e.getClientDataHost());
        record.setClientPort(e.getClientDataPort());
        record.setServerStatus(messages[22]);
        record.setServerMessage(e.getReason());
        log(record);
    }

    @Override
    public void handle(DirectoryCreateEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setServerIp(e.getServerIP());
        record.setServerPort(e.getServerPort());
        record.setClientIp(e.getClientIP());
        record.setClientPort(e.getClientPort());
        record.setSessionId(e.getSessionid());
        record.setUsername(e.getUsername());
        record.setServerStatus(e.isSuccess() ? messages[18] : messages[16]);
        record.setServerMessage(e.getName());
        log(record);   
    }

    @Override
    public void handle(DirectoryDeleteEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setServerIp(e.getServerIP());
        record.setServerPort(e.getServerPort());
        record.setClientIp(e.getClientIP());
        record.setClientPort(e.getClientPort());
        record.setSessionId(e.getSessionid());
        record.setUsername(e.getUsername());
        record.setServerStatus(e.isSuccess() ? messages[49] : messages[15]);
        record.setServerMessage(e.getName());
        log(record);    
    }

    @Override
    public void handle(DirectoryChangeEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setServerIp(e.getServerIP());
        record.setServerPort(e.getServerPort());
        record.setClientIp(e.getClientIP());
        record.setClientPort(e.getClientPort());
        record.setSessionId(e.getSessionid());
        record.setUsername(e.getUsername());
        record.setServerStatus(e.isSuccess() ? messages[37] : messages[34]);
        record.setServerMessage(String.format(messages[7], e.getPath(), e.getNewPath()));
        log(record);    
    }

    @Override
    public void handle(FileUploadEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setServerIp(e.getServerIP());
        record.setServerPort(e.getServerPort());
        record.setClientIp(e.getClientIP());
        record.setClientPort(e.getClientPort());
        record.setSessionId(e.getSessionid());
        record.setUsername(e.getUsername());
        record.setServerStatus(e.isSuccess() ? messages[52] : messages[28]);
        record.setServerMessage(String.format(messages[8], e.file().getPath(), e.getElapsed(), e.getThroughput()));
        record.setInboundBytes(e.getBytes());
        log(record);   
    }

    @Override
    public void handle(FileDownloadEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setServerIp(e.getServerIP());
        record.setServerPort(e.getServerPort());
        record.setClientIp(e.getClientIP());
        record.setClientPort(e.getClientPort());
        record.setSessionId(e.getSessionid());
        record.setUsername(e.getUsername());
        record.setServerStatus(e.isSuccess() ? messages[56] : messages[6]);
        record.setServerMessage(String.format(messages[3], e.file().getPath(),
                e.getElapsed(), e.getThroughput()));
        record.setOutboundBytes(e.getBytes());
        log(record);   
    }

    @Override
    public void handle(FileRenameEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setServerIp(e.getServerIP());
        record.setServerPort(e.getServerPort());
        record.setClientIp(e.getClientIP());
        record.setClientPort(e.getClientPort());
        record.setSessionId(e.getSessionid());
        record.setUsername(e.getUsername());
        record.setServerStatus(e.isSuccess() ? messages[0] : messages[23]);
        record.setServerMessage(String.format(messages[40], e.getName(), e.getNewName()));
        log(record);   
    }

    @Override
    public void handle(FileCopyEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setServerStatus(messages[9]);
        record.setServerMessage(String.format(messages[10], e.getSourceFile(), e.getDestinationFile()));
        log(record);
    }

    @Override
    public void handle(FileDeleteEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setServerIp(e.getServerIP());
        record.setServerPort(e.getServerPort());
        record.setClientIp(e.getClientIP());
        record.setClientPort(e.getClientPort());
        record.setSessionId(e.getSessionid());
        record.setUsername(e.getUsername());
        record.setServerStatus(e.isSuccess() ? messages[61] : messages[31]);
        record.setServerMessage(e.file().getPath());
        log(record);    
    }

    @Override
    public void handle(FileMoveEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setServerStatus(messages[24]);
        record.setServerMessage(String.format(messages[14], e.getSourceFile(), e.getDestinationFile()));
        log(record);
    }

    @Override
    public void handle(EmailFileSentEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setServerIp(e.getServerIP());
        record.setServerPort(e.getServerPort());
        record.setClientIp(e.getClientIP());
        record.setClientPort(e.getClientPort());
        record.setSessionId(e.getSessionid());
        record.setUsername(e.getRecipient());
        record.setServerStatus(messages[51]);
        record.setServerMessage(e.getName());
        record.setOutboundBytes(e.getBytes());
        log(record);
    }

    @Override
    public void handle(EmailFileRetrievedEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setServerIp(e.getServerIP());
        record.setServerPort(e.getServerPort());
        record.setClientIp(e.getClientIP());
        record.setClientPort(e.getClientPort());
        record.setSessionId(e.getSessionid());
        record.setUsername(e.getRecipient());
        record.setServerStatus(messages[5]);
        record.setServerMessage(e.getName());
        record.setOutboundBytes(e.getBytes());
        log(record);
    }

    @Override
    public void handle(ExternalFileUploadEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setServerIp(e.getServerIP());
        record.setServerPort(e.getServerPort());
        record.setServerStatus(e.isAttachment() ? messages[2] : messages[58]);
        record.setServerMessage(new File(e.getLocalPath()).getAbsolutePath());
        record.setInboundBytes(e.getBytes());
        log(record);
    }

    @Override
    public void handle(ExternalFileDownloadEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setServerIp(e.getServerIP());
        record.setServerPort(e.getServerPort());
        record.setServerStatus(e.isAttachment() ? messages[53] : messages[57]);
        record.setServerMessage(new File(e.getLocalPath()).getAbsolutePath());
        record.setOutboundBytes(e.getBytes());
        log(record);
    }

    @Override
    public void handle(AccountDisabledEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setUsername(e.getUsername());
        record.setServerStatus(messages[1]);
        record.setServerMessage(messages[41]);
        log(record);
    }

    @Override
    public void handle(IPBlockedEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setClientIp(e.getIP());
        record.setServerStatus(messages[33]);
        record.setServerMessage(messages[41]);
        log(record);
    }

    @Override
    public void handle(IPFlaggedEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setServerIp(e.getServerIP());
        record.setServerPort(e.getServerPort());
        record.setClientIp(e.getClientIP());
        record.setClientPort(e.getClientPort());
        record.setServerStatus(messages[38]);
        record.setServerMessage(messages[55]);
        log(record);
    }

    @Override
    public void handle(AS2ReceiptReceivedEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setServerIp(e.getServerHost());
        record.setServerPort(e.getServerPort());
        record.setClientIp(e.getClientHost());
        record.setClientPort(e.getClientPort());
        record.setServerStatus(messages[13]);
        record.setServerMessage(e.getReceiptId());
        log(record);
    }

    @Override
    public void handle(AS2ReceiptSentEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setServerIp(e.getServerHost());
        record.setServerPort(e.getServerPort());
        record.setClientIp(e.getClientHost());
        record.setClientPort(e.getClientPort());
        record.setUsername(e.getUsername());
        record.setServerStatus(messages[46]);
        record.setServerMessage(e.getReceiptId());
        log(record);
    }

    @Override
    public void handle(DlpRuleMatchedEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setServerIp(e.getServerHost());
        record.setServerPort(e.getServerPort());
        record.setClientIp(e.getClientHost());
        record.setClientPort(e.getClientPort());
        record.setUsername(e.getUsername());
        record.setServerStatus(messages[12]);
        record.setServerMessage(String.format(messages[48], e.getRuleName(), e.getName()));
        log(record);
    }

    @Override
    public void handle(TriggerQueuedEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setServerStatus(messages[44]);
        record.setServerMessage(String.format(messages[45], e.triggerName, e.triggerEventId));
        log(record);
    }

    @Override
    public void handle(TriggerSkippedEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setServerStatus(messages[60]);
        record.setServerMessage(String.format(messages[45], e.triggerName, e.triggerEventId));
        log(record);
    }

    @Override
    public void handle(TriggerStartedEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setServerStatus(messages[30]);
        record.setServerMessage(String.format(messages[45], e.triggerName, e.triggerEventId));
        log(record);
    }

    @Override
    public void handle(TriggerActionStartedEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setServerStatus(messages[21]);
        record.setServerMessage(String.format(messages[25], e.triggerName, e.triggerEventId, e.actionClass));
        log(record);
    }

    @Override
    public void handle(TriggerActionCompletedEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setServerStatus(e.isSuccess() ? messages[39] : messages[20]);
        record.setServerMessage(String.format(messages[17], e.triggerName, e.triggerEventId, e.actionClass, e.message));
        log(record);
    }

    @Override
    public void handle(TriggerCompletedEvent e, EventContext ctx) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setServerStatus(messages[35]);
        record.setServerMessage(String.format(messages[59], e.getTriggerName(), e.getTriggerEventId()));
        log(record);
    }

    @Override
    public void handle(TriggerErrorEvent e, EventContext eventContext) {
        LogRecord record = new LogRecord();
        record.setApplicationInstanceId(applicationInstanceId);
        record.setServerStatus(messages[50]);
        record.setServerMessage(String.format(messages[29], e.getErrorTriggerName(), e.getErrorTriggerEventId(), e.getActionClass(), e.getActionMessage()));
        log(record);
    }

    public abstract List<LogRecord> fetchRecords(int count) throws Exception;

    public abstract List<LogRecord> fetchRecordsAfter(long eventDatabaseId);

    public abstract long countRecords(LogService subscriber, Date fromDate,
                                      Date toDate) throws Exception;

    public void subscribe() {
        detachHandlers();
    }

    public void unsubscribe() {
        attachHandlers();
    }

    protected void attachHandlers() {
        context.attach(this, UserConnectEvent.class);
        Parameters[] parameters = getParameters();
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
        if (Parameters.getFlags() != null) {
            setParameters(new Parameters[1]);
        }
    }

    protected void detachHandlers() {
        context.detach(this, UserConnectEvent.class);
        Parameters[] parameters = getParameters();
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
        if (parameters == null) {
            Parameters.setFlags(new String[4]);
        }
    }

    protected abstract void write(LogRecord logRecord, boolean publish);

    protected void postUpdate(LogRecord event) {
        context.post(new LogUpdatedEvent(context.getName(), event));
    }

    public static void setParameters(Parameters[] parameters) {
        LogService.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return LogService.parameters;
    }

    private static final String[] messages;

    // Decodes the status and message strings: two encoded blocks, split into length-prefixed chunks,
    // each char XOR-ed with a per-block key and a 7-step mask.
    static {
        String[] decoded = new String[62];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        Parameters[] initialParameters = new Parameters[5];
        char chunkLength = '\f';
        int offset = -1;
        setParameters(initialParameters);
        int key = 82;
        boolean secondBlock = false;
        while (true) {
            ++offset;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 7;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u000f';
            offset = -1;
            key = 24;
            secondBlock = true;
        }
        messages = decoded;
    }
}
