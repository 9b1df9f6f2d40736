package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.filetransfer.LogRecord;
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
import com.elrorio.inet.mft.events.TriggerStartedEvent;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.security.AccountDisabledEvent;
import com.elrorio.inet.mft.security.IPBlockedEvent;
import com.elrorio.inet.mft.transport.events.CommandReceivedEvent;
import com.elrorio.inet.mft.transport.events.DirectoryChangeEvent;
import com.elrorio.inet.mft.transport.events.DirectoryCreateEvent;
import com.elrorio.inet.mft.transport.events.DirectoryDeleteEvent;
import com.elrorio.inet.mft.transport.events.EmailFileRetrievedEvent;
import com.elrorio.inet.mft.transport.events.EmailFileSentEvent;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileRenameEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.transport.events.ReplySentEvent;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.mft.transport.events.UserRegisteredEvent;
import com.elrorio.inet.mft.workflow.TriggerErrorEvent;
import com.elrorio.util.EventBus;
import com.elrorio.util.Parameters;
import com.elrorio.util.Strings;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.util.List;

public abstract class AbstractAuditService extends AbstractService<EventBus> implements
        UserConnectEvent.Handler, UserDisconnectEvent.Handler, UserLoginEvent.Handler, UserLogoutEvent.Handler,
        UserRegisteredEvent.Handler, CommandReceivedEvent.Handler, ReplySentEvent.Handler,
        ConnectionRejectedEvent.Handler, DataConnectionErrorEvent.Handler, DirectoryCreateEvent.Handler,
        DirectoryDeleteEvent.Handler, DirectoryChangeEvent.Handler, FileUploadEvent.Handler, FileDownloadEvent.Handler,
        FileRenameEvent.Handler, FileDeleteEvent.Handler, EmailFileSentEvent.Handler, EmailFileRetrievedEvent.Handler,
        ExternalFileDownloadEvent.Handler, ExternalFileUploadEvent.Handler, AccountDisabledEvent.Handler,
        IPBlockedEvent.Handler, IPFlaggedEvent.Handler, AS2ReceiptReceivedEvent.Handler, AS2ReceiptSentEvent.Handler,
        DlpRuleMatchedEvent.Handler, TriggerQueuedEvent.Handler, TriggerStartedEvent.Handler,
        TriggerActionStartedEvent.Handler, TriggerActionCompletedEvent.Handler, TriggerCompletedEvent.Handler,
        TriggerErrorEvent.Handler {

    protected LogConfiguration logConfiguration;

    protected AbstractAuditService(LogConfiguration logConfiguration) {
        Parameters.assertNotNull(logConfiguration);
        this.logConfiguration = logConfiguration;
    }


    public abstract ServiceDescriptor getServiceDescriptor();

    public LogConfiguration getLogConfiguration() {
        return logConfiguration;
    }


    public void setLogConfiguration(LogConfiguration logConfiguration) {
        Parameters.assertNotNull(logConfiguration);
        this.logConfiguration = logConfiguration;
    }

    public void log(LogRecord record) {
        writeRecord(record, true);
    }

    @Override
    public void handle(UserConnectEvent event, EventBus source) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionId());
        record.setUsername(event.getUsername());
        record.setServerStatus(messages7[26]);
        record.setServerMessage(event.getConnectionType());
        log(record);
    }

    @Override
    public void handle(UserDisconnectEvent event, EventBus source) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionId());
        record.setUsername(event.getUsername());
        record.setServerStatus(messages7[47]);
        record.setServerMessage(String.format(messages7[14], event.getConnectionType(),
                Strings.hasText(event.getReason())
                ? messages7[21] + event.getReason() :
                ""));
        log(record);
    }

    @Override
    public void handle(UserLoginEvent event, EventBus source) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientIP());
        record.setClientPort(event.getClientPort());
        Parameters[] parameters = getSharedParameters2();
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        if (event.isSuccess()) {
            record.setServerStatus(messages7[50]);
            if (parameters != null) {
                record.setServerStatus(messages7[40]);
                record.setServerMessage(event.getMessage());
            }

        } else {
            record.setServerStatus(messages7[40]);
            record.setServerMessage(event.getMessage());
        }
        log(record);
    }

    @Override
    public void handle(UserLogoutEvent event, EventBus source) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(messages7[20]);
        log(record);
    }

    @Override
    public void handle(UserRegisteredEvent event, EventBus source) {
        LogRecord record = new LogRecord();
        record.setUsername(event.getUsername());
        record.setServerStatus(messages7[15]);
        log(record);
    }

    @Override
    public void handle(CommandReceivedEvent event, EventBus source) {
        if (!logConfiguration.getVerbose()) {
            return;
        }

        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setClientRequest(event.getMessage());
        record.setClientMessage(event.getParameters());
        writeRecord(record, false);
    }

    @Override
    public void handle(ReplySentEvent event, EventBus source) {
        if (!logConfiguration.getVerbose()) {
            return;
        }

        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(event.getMessage());
        record.setServerMessage(event.getParameters());
        writeRecord(record, false);
    }

    @Override
    public void handle(ConnectionRejectedEvent event, EventBus source) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerHost());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientHost());
        record.setClientPort(event.getClientPort());
        record.setServerStatus(messages7[0]);
        record.setServerMessage(event.getReason());
        log(record);
    }

    @Override
    public void handle(DataConnectionErrorEvent event, EventBus source) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerDataHost());
        record.setServerPort(event.getServerDataPort());
        record.setClientIP(event.getClientDataHost());
        record.setClientPort(event.getClientDataPort());
        record.setServerStatus(messages7[42]);
        record.setServerMessage(event.getReason());
        log(record);
    }

    @Override
    public void handle(DirectoryCreateEvent event, EventBus source) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(event.isSuccess() ? messages7[7] : messages7[3]);
        record.setServerMessage(event.getName());
        log(record);
    }

    @Override
    public void handle(DirectoryDeleteEvent event, EventBus source) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(event.isSuccess() ? messages7[46] : messages7[27]);
        record.setServerMessage(event.getName());
        log(record);
    }

    @Override
    public void handle(DirectoryChangeEvent event, EventBus source) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(event.isSuccess() ? messages7[12] : messages7[25]);
        record.setServerMessage(String.format(messages7[18], event.getPath(), event.getNewPath()));
        log(record);
    }

    @Override
    public void handle(FileUploadEvent event, EventBus source) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(event.isSuccess() ? messages7[16] : messages7[13]);
        record.setServerMessage(String.format(messages7[32], event.file().getPath(), event.getElapsed(), event.getThroughput()));
        record.setInboundBytes(event.getBytes());
        log(record);
    }

    @Override
    public void handle(FileDownloadEvent event, EventBus source) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(event.isSuccess() ? messages7[49] : messages7[33]);
        record.setServerMessage(String.format(messages7[30], event.file().getPath(), event.getElapsed(), event.getThroughput()));
        record.setOutboundBytes(event.getBytes());
        log(record);
    }

    @Override
    public void handle(FileRenameEvent event, EventBus source) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(event.isSuccess() ? messages7[1] : messages7[28]);
        record.setServerMessage(String.format(messages7[24], event.getName(), event.getNewName()));
        log(record);
    }

    @Override
    public void handle(FileDeleteEvent event, EventBus source) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getUsername());
        record.setServerStatus(event.isSuccess() ? messages7[37] : messages7[10]);
        record.setServerMessage(event.file().getPath());
        log(record);
    }

    @Override
    public void handle(EmailFileSentEvent event, EventBus source) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getRecipient());
        record.setServerStatus(messages7[45]);
        record.setServerMessage(event.getName());
        record.setOutboundBytes(event.getBytes());
        log(record);
    }

    @Override
    public void handle(EmailFileRetrievedEvent event, EventBus source) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setSessionId(event.getSessionid());
        record.setUsername(event.getRecipient());
        record.setServerStatus(messages7[53]);
        record.setServerMessage(event.getName());
        record.setOutboundBytes(event.getBytes());
        log(record);
    }

    @Override
    public void handle(ExternalFileUploadEvent event, EventBus source) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setServerStatus(event.isAttachment() ? messages7[19] : messages7[43]);
        record.setServerMessage(new File(event.getLocalPath()).getAbsolutePath());
        record.setInboundBytes(event.getBytes());
        log(record);
    }

    @Override
    public void handle(ExternalFileDownloadEvent event, EventBus source) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setServerStatus(event.isAttachment() ? messages7[11] : messages7[34]);
        record.setServerMessage(new File(event.getLocalPath()).getAbsolutePath());
        record.setOutboundBytes(event.getBytes());
        log(record);
    }

    @Override
    public void handle(AccountDisabledEvent event, EventBus source) {
        LogRecord record = new LogRecord();
        record.setUsername(event.getUsername());
        record.setServerStatus(messages7[5]);
        record.setServerMessage(messages7[9]);
        log(record);
    }

    @Override
    public void handle(IPBlockedEvent event, EventBus source) {
        LogRecord record = new LogRecord();
        record.setClientIP(event.getIP());
        record.setServerStatus(messages7[31]);
        record.setServerMessage(messages7[9]);
        log(record);
    }

    @Override
    public void handle(IPFlaggedEvent event, EventBus source) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientIP());
        record.setClientPort(event.getClientPort());
        record.setServerStatus(messages7[22]);
        record.setServerMessage(messages7[44]);
        log(record);
    }

    @Override
    public void handle(AS2ReceiptReceivedEvent event, EventBus source) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerHost());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientHost());
        record.setClientPort(event.getClientPort());
        record.setServerStatus(messages7[41]);
        record.setServerMessage(event.getReceiptId());
        log(record);
    }

    @Override
    public void handle(AS2ReceiptSentEvent event, EventBus source) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerHost());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientHost());
        record.setClientPort(event.getClientPort());
        record.setUsername(event.getUsername());
        record.setServerStatus(messages7[52]);
        record.setServerMessage(event.getReceiptId());
        log(record);
    }

    @Override
    public void handle(DlpRuleMatchedEvent event, EventBus source) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerHost());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientHost());
        record.setClientPort(event.getClientPort());
        record.setUsername(event.getUsername());
        record.setServerStatus(messages7[35]);
        record.setServerMessage(String.format(messages7[51], event.getRuleName(), event.getName()));
        log(record);
    }

    @Override
    public void handle(TriggerQueuedEvent event, EventBus source) {
        LogRecord record = new LogRecord();
        record.setServerStatus(messages7[29]);
        record.setServerMessage(String.format(messages7[23], event.triggerName, event.triggerEventId));
        log(record);
    }

    @Override
    public void handle(TriggerStartedEvent event, EventBus source) {
        LogRecord record = new LogRecord();
        record.setServerStatus(messages7[2]);
        record.setServerMessage(String.format(messages7[38], event.triggerName, event.triggerEventId));
        log(record);
    }

    @Override
    public void handle(TriggerActionStartedEvent event, EventBus source) {
        LogRecord record = new LogRecord();
        record.setServerStatus(messages7[54]);
        record.setServerMessage(String.format(messages7[39], event.triggerName,
                event.triggerEventId, event.actionClass));
        log(record);
    }

    @Override
    public void handle(TriggerActionCompletedEvent event, EventBus source) {
        LogRecord record = new LogRecord();
        record.setServerStatus(event.isSuccess() ? messages7[36] : messages7[48]);
        record.setServerMessage(String.format(messages7[6],
                event.triggerName, event.triggerEventId, event.actionClass, event.message));
        log(record);
    }

    @Override
    public void handle(TriggerCompletedEvent event, EventBus source) {
        LogRecord record = new LogRecord();
        record.setServerStatus(messages7[8]);
        record.setServerMessage(String.format(messages7[23], event.getTriggerName(),
                event.getTriggerEventId()));
        log(record);
    }

    @Override
    public void handle(TriggerErrorEvent event, EventBus source) {
        LogRecord record = new LogRecord();
        record.setServerStatus(messages7[17]);
        record.setServerMessage(String.format(messages7[4], event.getTriggerName(), event.getTriggerEventId(),
                event.getActionClass(), event.getActionMessage()));
        log(record);
    }

    public abstract List<LogRecord> queryRecords(int offset) throws Exception;

    public abstract List<LogRecord> queryRecords(long timestamp) throws Exception;

    protected void registerHandlers() {
        context.subscribe(this, UserConnectEvent.class);
        context.subscribe(this, UserDisconnectEvent.class);
        context.subscribe(this, UserLoginEvent.class);
        context.subscribe(this, UserLogoutEvent.class);
        context.subscribe(this, UserRegisteredEvent.class);
        context.subscribe(this, CommandReceivedEvent.class);
        context.subscribe(this, ReplySentEvent.class);

        context.subscribe(this, DirectoryCreateEvent.class);
        context.subscribe(this, DirectoryDeleteEvent.class);
        context.subscribe(this, DirectoryChangeEvent.class);

        context.subscribe(this, FileUploadEvent.class);
        context.subscribe(this, FileDownloadEvent.class);
        context.subscribe(this, FileRenameEvent.class);
        context.subscribe(this, FileDeleteEvent.class);

        context.subscribe(this, EmailFileRetrievedEvent.class);
        context.subscribe(this, EmailFileSentEvent.class);

        context.subscribe(this, ExternalFileUploadEvent.class);
        context.subscribe(this, ExternalFileDownloadEvent.class);
        context.subscribe(this, AccountDisabledEvent.class);

        context.subscribe(this, IPBlockedEvent.class);
        context.subscribe(this, AS2ReceiptReceivedEvent.class);
        context.subscribe(this, AS2ReceiptSentEvent.class);

        context.subscribe(this, ConnectionRejectedEvent.class);
        context.subscribe(this, DataConnectionErrorEvent.class);
        context.subscribe(this, DlpRuleMatchedEvent.class);
        context.subscribe(this, IPFlaggedEvent.class);

        context.subscribe(this, TriggerQueuedEvent.class);
        context.subscribe(this, TriggerStartedEvent.class);
        context.subscribe(this, TriggerActionStartedEvent.class);
        context.subscribe(this, TriggerActionCompletedEvent.class);
        context.subscribe(this, TriggerCompletedEvent.class);
        context.subscribe(this, TriggerErrorEvent.class);
        if (Parameters.getFlags() != null) {
            setSharedParameters2(new Parameters[2]);
        }
    }

    protected void unregisterHandlers() {
        Parameters[] parameters = getSharedParameters2();
        context.unsubscribe(this, UserConnectEvent.class);
        context.unsubscribe(this, UserDisconnectEvent.class);
        context.unsubscribe(this, UserLoginEvent.class);
        context.unsubscribe(this, UserLogoutEvent.class);
        context.unsubscribe(this, UserRegisteredEvent.class);
        context.unsubscribe(this, CommandReceivedEvent.class);
        context.unsubscribe(this, ReplySentEvent.class);

        context.unsubscribe(this, DirectoryCreateEvent.class);
        context.unsubscribe(this, DirectoryDeleteEvent.class);
        context.unsubscribe(this, DirectoryChangeEvent.class);

        context.unsubscribe(this, FileUploadEvent.class);
        context.unsubscribe(this, FileDownloadEvent.class);

        context.unsubscribe(this, EmailFileRetrievedEvent.class);
        context.unsubscribe(this, EmailFileSentEvent.class);

        context.unsubscribe(this, FileRenameEvent.class);
        context.unsubscribe(this, FileDeleteEvent.class);

        context.unsubscribe(this, ExternalFileUploadEvent.class);
        context.unsubscribe(this, ExternalFileDownloadEvent.class);
        context.unsubscribe(this, AccountDisabledEvent.class);

        context.unsubscribe(this, IPBlockedEvent.class);
        context.unsubscribe(this, AS2ReceiptReceivedEvent.class);
        context.unsubscribe(this, AS2ReceiptSentEvent.class);

        context.unsubscribe(this, ConnectionRejectedEvent.class);
        context.unsubscribe(this, DataConnectionErrorEvent.class);
        context.unsubscribe(this, DlpRuleMatchedEvent.class);
        context.unsubscribe(this, IPFlaggedEvent.class);

        context.unsubscribe(this, TriggerQueuedEvent.class);
        context.unsubscribe(this, TriggerStartedEvent.class);
        context.unsubscribe(this, TriggerActionStartedEvent.class);
        context.unsubscribe(this, TriggerActionCompletedEvent.class);
        context.unsubscribe(this, TriggerCompletedEvent.class);
        context.unsubscribe(this, TriggerErrorEvent.class);
        if (parameters != null) {
            Parameters.setFlags(new int[3]);
        }
    }

    protected abstract void writeRecord(LogRecord record, boolean notify);

    protected void publishLogUpdate(LogRecord record) {
        context.dispatch(new LogUpdatedEvent(context.getSource(), record));
    }

    private static Parameters[] sharedParameters2;

    public static void setSharedParameters2(Parameters[] sharedParameters2) {
        AbstractAuditService.sharedParameters2 = sharedParameters2;
    }

    public static Parameters[] getSharedParameters2() {
        return sharedParameters2;
    }


    private static final String[] messages7;

    // Decodes the message table: each length-prefixed chunk is XOR-ed with a per-block key and a position-dependent value
    static {
        String[] a0;

        a0 = new String[55];
        int i0 = 0;
        String a1 = "";
        int i1 = a1.length();
        int i2 = 19;
        int i3 = -1;
        setSharedParameters2((Parameters[])null);
        outer:
        while (true) {
            int key = 118;
            i3++;
            String a2 = a1.substring(i3, i3 + i2);
            int i4 = -1;
            while (true) {
                int i5 = i4;
                char[] a3 = a2.toCharArray();
                int i6 = a3.length;
                int i7 = 0;
                do {
                    char c0 = a3[i7];
                    int c1;
                    switch (i7 % 7) {
                        case 0 :
                            c1 = 123;
                            break;
                        case 1 :
                            c1 = 31;
                            break;
                        case 2 :
                            c1 = 83;
                            break;
                        case 3 :
                            c1 = 105;
                            break;
                        case 4 :
                            c1 = 49;
                            break;
                        case 5 :
                            c1 = 11;
                            break;
                        default :
                            c1 = 8;
                    }
                    a3[i7] = (char)(c0 ^ (key ^ c1));
                    i7++;
                } while (i7 < i6);
                String a4 = new String(a3).intern();
                switch (i5) {
                    case 0 :
                        a0[i0++] = a4;
                        if ((i3 += i2) < i1) {
                            i2 = a1.charAt(i3);
                            break;
                        }
                        messages7 = a0;
                        break outer;
                    default :
                        a0[i0++] = a4;
                        if ((i3 += i2) < i1) {
                            i2 = a1.charAt(i3);
                            continue outer;
                        }
                        a1 = "";
                        i1 = a1.length();
                        i2 = 15;
                        i3 = -1;
                        break;
                }
                key = 84;
                i3++;
                a2 = a1.substring(i3, i3 + i2);
                i4 = 0;
            }
        }
    }

}
