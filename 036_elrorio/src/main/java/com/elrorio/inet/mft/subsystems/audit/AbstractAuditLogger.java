package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.AuditEventSource;
import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogRecordEvent;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.common.LogUpdatedEvent;
import com.elrorio.inet.mft.common.TriggerActionCompletedEvent;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.events.AS2ReceiptReceivedEvent;
import com.elrorio.inet.mft.events.AS2ReceiptSentEvent;
import com.elrorio.inet.mft.events.AdministratorAddedEvent;
import com.elrorio.inet.mft.events.AdministratorChangedEvent;
import com.elrorio.inet.mft.events.AdministratorDeletedEvent;
import com.elrorio.inet.mft.events.AdministratorLoginEvent;
import com.elrorio.inet.mft.events.ConnectionRejectedEvent;
import com.elrorio.inet.mft.events.DataConnectionErrorEvent;
import com.elrorio.inet.mft.events.DlpRuleMatchedEvent;
import com.elrorio.inet.mft.events.IPFlaggedEvent;
import com.elrorio.inet.mft.events.ManagerConnectedEvent;
import com.elrorio.inet.mft.events.ManagerDisconnectedEvent;
import com.elrorio.inet.mft.events.TriggerActionStartedEvent;
import com.elrorio.inet.mft.events.TriggerCompletedEvent;
import com.elrorio.inet.mft.events.TriggerQueuedEvent;
import com.elrorio.inet.mft.events.TriggerStartedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.security.AccountDisabledEvent;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent;
import com.elrorio.inet.mft.security.IPBlockedEvent;
import com.elrorio.inet.mft.transport.events.AbstractFileSystemEvent;
import com.elrorio.inet.mft.transport.events.AbstractTransportEvent;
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
import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.mft.transport.events.UserRegisteredEvent;
import com.elrorio.inet.mft.workflow.TriggerErrorEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystemPaths;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.AbstractService;
import com.elrorio.util.EventBus;
import com.elrorio.util.Preconditions;

import java.io.File;

public abstract class AbstractAuditLogger extends AbstractService<EventBus> implements DomainStartedEvent.Handler, DomainStoppedEvent.Handler,
        ServiceStartEvent.Handler, ServiceStopEvent.Handler,
        UserConnectEvent.Handler, UserDisconnectEvent.Handler,
        UserLoginEvent.Handler, UserLogoutEvent.Handler, UserRegisteredEvent.Handler,
        CommandReceivedEvent.Handler, ReplySentEvent.Handler,
        ConnectionRejectedEvent.Handler, DataConnectionErrorEvent.Handler,
        DirectoryCreateEvent.Handler, DirectoryDeleteEvent.Handler, DirectoryChangeEvent.Handler,
        FileUploadEvent.Handler, FileDownloadEvent.Handler, FileRenameEvent.Handler, FileDeleteEvent.Handler,
        EmailFileSentEvent.Handler, EmailFileRetrievedEvent.Handler,
        ExternalFileDownloadEvent.Handler, ExternalFileUploadEvent.Handler,
        AccountDisabledEvent.Handler, IPBlockedEvent.Handler, IPFlaggedEvent.Handler,
        TriggerActionCompletedEvent.Handler, AuditEventSource,
        AccountUpdatedEvent.Handler, AccountDeletedEvent.Handler,
        GroupUpdatedEvent.Handler, GroupDeletedEvent.Handler,
        ReverseProxyUpdatedEvent.Handler, ReverseProxyDeletedEvent.Handler,
        IPAccessRulesUpdatedEvent.Handler,
        ManagerConnectedEvent.Handler, ManagerDisconnectedEvent.Handler,
        AdministratorLoginEvent.Handler, AdministratorAddedEvent.Handler,
        AdministratorDeletedEvent.Handler, AdministratorChangedEvent.Handler,
        AS2ReceiptReceivedEvent.Handler, AS2ReceiptSentEvent.Handler,
        DirectoryMonitorUpdatedEvent.Handler, DirectoryMonitorDeletedEvent.Handler,
        DlpRuleMatchedEvent.Handler,
        TriggerQueuedEvent.Handler, TriggerStartedEvent.Handler, TriggerActionStartedEvent.Handler,
        TriggerCompletedEvent.Handler, TriggerErrorEvent.Handler
{
    protected boolean enabled;

    protected AbstractAuditLogger(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void handle(LogRecordEvent e) {
        log(e.getRecord());

        e.setHandled();
    }

    @Override
    public void handle(DomainStartedEvent e) {
        LogRecord record = new LogRecord();
        record.setServerStatus(strings[45]);
        record.setServerMessage(e.getDomainName());

        log(record);
    }

    @Override
    public void handle(DomainStoppedEvent e) {
        LogRecord record = new LogRecord();
        record.setServerStatus(strings[54]);
        record.setServerMessage(e.getDomainName());

        log(record);
    }

    @Override
    public void handle(ServiceStartEvent e) {
        LogRecord record = new LogRecord();
        record.setServerIP(e.getServerIP());
        record.setServerPort(e.getServerPort());
        record.setServerStatus(e.isSuccess() ? strings[33] : strings[32]);
        record.setServerMessage(e.getService());

        log(record);
    }

    @Override
    public void handle(ServiceStopEvent e) {
        LogRecord record = new LogRecord();
        record.setServerIP(e.getServerIP());
        record.setServerPort(e.getServerPort());
        record.setServerStatus(strings[40]);
        record.setServerMessage(e.getService());

        log(record);
    }

    @Override
    public void handle(UserConnectEvent e) {
        LogRecord record = createRecord(e);
        record.setServerStatus(strings[29]);

        log(record);
    }

    @Override
    public void handle(UserDisconnectEvent e) {
        LogRecord record = createRecord(e);
        record.setServerStatus(strings[5]);
        record.setServerMessage(e.getReason());

        log(record);
    }

    @Override
    public void handle(UserLoginEvent e) {
        LogRecord record = createRecord(e);
        record.setUsername(e.getUsername());
        if (e.isSuccess()) {
            record.setServerStatus(strings[60]);

            if (AbstractAuditLogger.registrationCount != 0) {
                record.setServerStatus(strings[61]);
                record.setServerMessage(e.getMessage());
            }
        } else {
            record.setServerStatus(strings[61]);
            record.setServerMessage(e.getMessage());
        }

        log(record);
    }

    @Override
    public void handle(UserLogoutEvent e) {
        LogRecord record = createRecord(e);
        record.setUsername(e.getUsername());
        record.setServerStatus(strings[52]);

        log(record);
    }

    @Override
    public void handle(UserRegisteredEvent e) {
        LogRecord record = new LogRecord();
        record.setUsername(e.getUsername());
        record.setServerStatus(strings[50]);

        log(record);
    }

    @Override
    public void handle(CommandReceivedEvent e) {
        if (enabled) {
            LogRecord record = createRecord(e);
            record.setUsername(e.getUsername());
            record.setClientRequest(e.getMessage());
            record.setClientMessage(e.getParameters());

            write(record, false);
        }
    }

    @Override
    public void handle(ReplySentEvent e) {
        if (enabled) {
            LogRecord record = createRecord(e);
            record.setUsername(e.getUsername());
            record.setServerStatus(e.getMessage());
            record.setServerMessage(e.getParameters());

            write(record, false);
        }
    }

    @Override
    public void handle(ConnectionRejectedEvent e, EventBus context) {
        LogRecord record = new LogRecord();
        record.setServerIP(e.serverAddress.getHost());
        record.setServerPort(e.serverAddress.getPort());
        record.setClientIP(e.clientAddress.getHost());
        record.setClientPort(e.clientAddress.getPort());
        record.setServerStatus(strings[49]);
        record.setServerMessage(e.reason);

        log(record);
    }

    @Override
    public void handle(DataConnectionErrorEvent e, EventBus context) {
        LogRecord record = new LogRecord();
        record.setServerIP(e.serverCommandAddress.getHost());
        record.setServerPort(e.serverCommandAddress.getPort());
        record.setClientIP(e.clientCommandAddress.getHost());
        record.setClientPort(e.clientCommandAddress.getPort());
        record.setServerStatus(strings[53]);
        record.setServerMessage(e.reason);

        log(record);
    }

    @Override
    public void handle(DirectoryCreateEvent e) {
        LogRecord record = createRecord(e);
        record.setServerStatus(e.isSuccess() ? strings[64] : strings[65]);
        record.setServerMessage(e.getName());

        log(record);
    }

    @Override
    public void handle(DirectoryDeleteEvent e) {
        LogRecord record = createRecord(e);
        record.setServerStatus(e.isSuccess() ? strings[1] : strings[0]);
        record.setServerMessage(e.getName());

        log(record);
    }

    @Override
    public void handle(DirectoryChangeEvent e) {
        LogRecord record = createRecord((AbstractTransportEvent)e);
        record.setUsername(e.getUsername());
        record.setServerStatus(e.isSuccess() ? strings[31] : strings[30]);
        record.setServerMessage(String.format(strings[16], e.getPath(), e.getNewPath()));

        log(record);
    }

    @Override
    public void handle(FileUploadEvent e) {
        LogRecord record = createRecord(e);
        record.setServerStatus(e.isSuccess() ? strings[10] : strings[8]);
        record.setServerMessage(String.format(strings[9], e.getFile().getPath(), e.getElapsed(), e.getThroughput()));
        record.setInboundBytes(e.getBytes());

        log(record);
    }

    @Override
    public void handle(FileDownloadEvent e) {
        LogRecord record = createRecord(e);
        record.setServerStatus(e.isSuccess() ? strings[18] : strings[51]);
        record.setServerMessage(String.format(strings[9], e.getFile().getPath(), e.getElapsed(), e.getThroughput()));
        record.setOutboundBytes(e.getBytes());

        log(record);
    }

    @Override
    public void handle(FileRenameEvent e) {
        LogRecord record = createRecord(e);
        record.setServerStatus(e.isSuccess() ? strings[15] : strings[17]);
        record.setServerMessage(String.format(strings[16], e.getName(), e.getNewName()));

        log(record);
    }

    @Override
    public void handle(FileDeleteEvent e) {
        LogRecord record = createRecord(e);
        record.setServerStatus(e.isSuccess() ? strings[28] : strings[27]);
        record.setServerMessage(e.getFile().getPath());

        log(record);
    }

    @Override
    public void handle(EmailFileSentEvent e) {
        LogRecord record = createRecord(e);
        record.setUsername(e.getRecipient());
        record.setServerStatus(strings[41]);
        record.setServerMessage(e.getName());
        record.setOutboundBytes(e.getBytes());

        log(record);
    }

    @Override
    public void handle(EmailFileRetrievedEvent e) {
        LogRecord record = createRecord(e);
        record.setUsername(e.getRecipient());
        record.setServerStatus(strings[18]);
        record.setServerMessage(e.getName());
        record.setOutboundBytes(e.getBytes());

        log(record);
    }

    @Override
    public void handle(ExternalFileUploadEvent e) {
        LogRecord record = new LogRecord();
        record.setServerIP(e.getServerIP());
        record.setServerPort(e.getServerPort());
        record.setServerStatus(e.isAttachment() ? strings[21] : strings[20]);
        record.setServerMessage(new File(e.getLocalPath()).getAbsolutePath());
        record.setInboundBytes(e.getBytes());

        log(record);
    }

    @Override
    public void handle(ExternalFileDownloadEvent e) {
        LogRecord record = new LogRecord();
        record.setServerIP(e.getServerIP());
        record.setServerPort(e.getServerPort());
        record.setServerStatus(e.isAttachment() ? strings[66] : strings[67]);
        record.setServerMessage(new File(e.getLocalPath()).getAbsolutePath());
        record.setOutboundBytes(e.getBytes());

        log(record);
    }

    @Override
    public void handle(AccountUpdatedEvent e) {
        LogRecord record = new LogRecord();
        Account account = e.getAccount();
        record.setUsername(account.getLogin());
        record.setServerStatus(strings[62]);
        record.setServerMessage(account.getUsername());

        log(record);
    }

    @Override
    public void handle(AccountDeletedEvent e) {
        LogRecord record = new LogRecord();
        Account account = e.getAccount();
        record.setUsername(account.getLogin());
        record.setServerStatus(strings[19]);
        record.setServerMessage(account.getUsername());

        log(record);
    }

    @Override
    public void handle(AccountDisabledEvent e) {
        LogRecord record = new LogRecord();
        record.setUsername(e.getUsername());
        record.setServerStatus(strings[43]);
        record.setServerMessage(strings[34]);

        log(record);
    }

    @Override
    public void handle(GroupUpdatedEvent e) {
        LogRecord record = new LogRecord();
        Group group = e.getGroup();
        record.setUsername(group.getName());
        record.setServerStatus(strings[38]);
        final VirtualFileDescriptor[] resources = group.getResources();
        String path = resources[0].getPath().equals(FileSystemPaths.rootPath()) ? FileSystemPaths.rootDisplayPath() : resources[0].getPath();
        String real = resources[0] instanceof VirtualLocalFileDescriptor ?
                ((VirtualLocalFileDescriptor) resources[0]).getRealPath() : "";
        record.setServerMessage(String.format(strings[7], path, real));

        log(record);
    }

    @Override
    public void handle(GroupDeletedEvent e) {
        LogRecord record = new LogRecord();
        Group group = e.getGroup();
        record.setUsername(group.getName());
        record.setServerStatus(strings[6]);
        final VirtualFileDescriptor[] resources = group.getResources();
        String path = resources[0].getPath().equals(FileSystemPaths.rootPath()) ? FileSystemPaths.rootDisplayPath() : resources[0].getPath();
        String real = resources[0] instanceof VirtualLocalFileDescriptor ?
                ((VirtualLocalFileDescriptor) resources[0]).getRealPath() : "";
        record.setServerMessage(String.format(strings[7], path, real));

        log(record);
    }

    @Override
    public void handle(ReverseProxyUpdatedEvent e) {
        LogRecord record = new LogRecord();
        record.setUsername(e.getReverseProxyName());
        record.setServerIP(e.getHost());
        record.setServerPort(e.getPort());
        record.setServerStatus(strings[36]);

        log(record);
    }

    @Override
    public void handle(ReverseProxyDeletedEvent e) {
        LogRecord record = new LogRecord();
        record.setUsername(e.getReverseProxyName());
        record.setServerIP(e.getHost());
        record.setServerPort(e.getPort());
        record.setServerStatus(strings[36]);

        log(record);
    }

    @Override
    public void handle(IPAccessRulesUpdatedEvent e) {
        LogRecord record = new LogRecord();
        record.setServerStatus(strings[37]);

        log(record);
    }

    @Override
    public void handle(IPBlockedEvent e) {
        LogRecord record = new LogRecord();
        record.setClientIP(e.getIP());
        record.setServerStatus(strings[48]);
        record.setServerMessage(strings[34]);

        log(record);
    }

    @Override
    public void handle(IPFlaggedEvent e, EventBus context) {
        LogRecord record = new LogRecord();
        record.setServerIP(e.getServerIP());
        record.setServerPort(e.getServerPort());
        record.setClientIP(e.getClientIP());
        record.setClientPort(e.getClientPort());
        record.setServerStatus(strings[35]);
        record.setServerMessage(strings[34]);

        log(record);
    }

    @Override
    public void handle(ManagerConnectedEvent e, EventBus context) {
        LogRecord record = new LogRecord();
        record.setServerIP(e.getServerHost());
        record.setServerPort(e.getServerPort());
        record.setClientIP(e.getClientHost());
        record.setClientPort(e.getClientPort());
        record.setServerStatus(strings[55]);

        log(record);
    }

    @Override
    public void handle(ManagerDisconnectedEvent e, EventBus context) {
        LogRecord record = new LogRecord();
        record.setServerIP(e.getServerHost());
        record.setServerPort(e.getServerPort());
        record.setClientIP(e.getClientHost());
        record.setClientPort(e.getClientPort());
        record.setServerStatus(strings[57]);

        log(record);
    }

    @Override
    public void handle(AdministratorLoginEvent e, EventBus context) {
        LogRecord record = new LogRecord();
        record.setServerIP(e.getServerHost());
        record.setServerPort(e.getServerPort());
        record.setClientIP(e.getClientHost());
        record.setClientPort(e.getClientPort());
        record.setUsername(e.getAdministratorUsername());
        record.setServerStatus(e.isSuccess() ? strings[47] : strings[46]);

        log(record);
    }

    @Override
    public void handle(AdministratorAddedEvent e, EventBus context) {
        LogRecord record = new LogRecord();
        record.setServerIP(e.getServerHost());
        record.setServerPort(e.getServerPort());
        record.setClientIP(e.getClientHost());
        record.setClientPort(e.getClientPort());
        record.setUsername(e.getUsername());
        record.setServerStatus(strings[39]);
        record.setServerMessage(e.getAdministratorUsername());

        log(record);
    }

    @Override
    public void handle(AdministratorDeletedEvent e, EventBus context) {
        LogRecord record = new LogRecord();
        record.setServerIP(e.getServerHost());
        record.setServerPort(e.getServerPort());
        record.setClientIP(e.getClientHost());
        record.setClientPort(e.getClientPort());
        record.setUsername(e.getUsername());
        record.setServerStatus(strings[44]);
        record.setServerMessage(e.getAdministratorUsername());

        log(record);
    }

    @Override
    public void handle(AdministratorChangedEvent e, EventBus context) {
        LogRecord record = new LogRecord();
        record.setServerIP(e.getServerHost());
        record.setServerPort(e.getServerPort());
        record.setClientIP(e.getClientHost());
        record.setClientPort(e.getClientPort());
        record.setUsername(e.getUsername());
        record.setServerStatus(strings[4]);
        record.setServerMessage(e.getAdministratorUsername());

        log(record);
    }

    @Override
    public void handle(AS2ReceiptReceivedEvent e, EventBus context) {
        LogRecord record = new LogRecord();
        record.setServerIP(e.serverAddress.getHost());
        record.setServerPort(e.serverAddress.getPort());
        record.setClientIP(e.clientAddress.getHost());
        record.setClientPort(e.clientAddress.getPort());
        record.setServerStatus(strings[56]);
        record.setServerMessage(e.receiptId);

        log(record);
    }

    @Override
    public void handle(AS2ReceiptSentEvent e, EventBus context) {
        LogRecord record = new LogRecord();
        record.setServerIP(e.serverAddress.getHost());
        record.setServerPort(e.serverAddress.getPort());
        record.setClientIP(e.clientAddress.getHost());
        record.setClientPort(e.clientAddress.getPort());
        record.setUsername(e.username);
        record.setServerStatus(strings[11]);
        record.setServerMessage(e.receiptId);

        log(record);
    }

    @Override
    public void handle(DirectoryMonitorUpdatedEvent e) {
        LogRecord record = new LogRecord();
        record.setServerStatus(strings[63]);
        record.setServerMessage(e.getMonitorName());

        log(record);
    }

    @Override
    public void handle(DirectoryMonitorDeletedEvent e) {
        LogRecord record = new LogRecord();
        record.setServerStatus(strings[58]);
        record.setServerMessage(e.getMonitorName());

        log(record);
    }

    @Override
    public void handle(DlpRuleMatchedEvent e, EventBus context) {
        LogRecord record = new LogRecord();
        record.setServerIP(e.getServerHost());
        record.setServerPort(e.getServerPort());
        record.setClientIP(e.getClientHost());
        record.setClientPort(e.getClientPort());
        record.setUsername(e.getUsername());
        record.setServerStatus(strings[3]);
        record.setServerMessage(String.format(strings[2], e.getRuleName(), e.getName()));

        log(record);
    }

    @Override
    public void handle(TriggerQueuedEvent e, EventBus context) {
        LogRecord record = new LogRecord();
        record.setServerStatus(strings[14]);
        record.setServerMessage(String.format(strings[12], e.triggerName, e.triggerEventId));

        log(record);
    }

    @Override
    public void handle(TriggerStartedEvent e, EventBus context) {
        LogRecord record = new LogRecord();
        record.setServerStatus(strings[59]);
        record.setServerMessage(String.format(strings[12], e.triggerName, e.triggerEventId));

        log(record);
    }

    @Override
    public void handle(TriggerActionStartedEvent e, EventBus context) {
        LogRecord record = new LogRecord();
        record.setServerStatus(strings[23]);
        record.setServerMessage(String.format(strings[22], e.triggerName, e.triggerEventId, e.actionClass));

        log(record);
    }

    @Override
    public void handle(TriggerActionCompletedEvent e, EventBus context) {
        LogRecord record = new LogRecord();
        record.setServerStatus(e.isSuccess() ? strings[26] : strings[25]);
        record.setServerMessage(String.format(strings[24], e.triggerName, e.triggerEventId, e.actionClass, e.message));

        log(record);
    }

    @Override
    public void handle(TriggerCompletedEvent e, EventBus context) {
        LogRecord record = new LogRecord();
        record.setServerStatus(strings[13]);
        record.setServerMessage(String.format(strings[12], e.triggerName, e.triggerEventId));

        log(record);
    }

    @Override
    public void handle(TriggerErrorEvent e, EventBus context) {
        LogRecord record = new LogRecord();
        record.setServerStatus(strings[42]);
        record.setServerMessage(String.format(strings[24], e.triggerName, e.triggerEventId, e.actionClass, e.actionMessage));

        log(record);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    protected void register() {
        config.addHandler(LogRecordEvent.class, this);
        config.addHandler(DomainStartedEvent.class, this);
        config.addHandler(DomainStoppedEvent.class, this);
        config.addHandler(ServiceStartEvent.class, this);
        config.addHandler(ServiceStopEvent.class, this);
        config.addHandler(UserConnectEvent.class, this);
        config.addHandler(UserDisconnectEvent.class, this);
        config.addHandler(UserLoginEvent.class, this);
        config.addHandler(UserLogoutEvent.class, this);
        config.addHandler(UserRegisteredEvent.class, this);
        config.addHandler(CommandReceivedEvent.class, this);
        config.addHandler(ReplySentEvent.class, this);
        config.addHandler(DirectoryCreateEvent.class, this);
        config.addHandler(DirectoryDeleteEvent.class, this);
        config.addHandler(DirectoryChangeEvent.class, this);
        config.addHandler(FileUploadEvent.class, this);
        config.addHandler(FileDownloadEvent.class, this);
        config.addHandler(FileRenameEvent.class, this);
        config.addHandler(FileDeleteEvent.class, this);
        config.addHandler(EmailFileRetrievedEvent.class, this);
        config.addHandler(EmailFileSentEvent.class, this);
        config.addHandler(ExternalFileUploadEvent.class, this);
        config.addHandler(ExternalFileDownloadEvent.class, this);
        config.addHandler(AccountUpdatedEvent.class, this);
        config.addHandler(AccountDeletedEvent.class, this);
        config.addHandler(AccountDisabledEvent.class, this);
        config.addHandler(GroupUpdatedEvent.class, this);
        config.addHandler(GroupDeletedEvent.class, this);
        config.addHandler(ReverseProxyUpdatedEvent.class, this);
        config.addHandler(ReverseProxyDeletedEvent.class, this);
        config.addHandler(IPAccessRulesUpdatedEvent.class, this);
        config.addHandler(IPBlockedEvent.class, this);
        config.addHandler(DirectoryMonitorUpdatedEvent.class, this);
        config.addHandler(DirectoryMonitorDeletedEvent.class, this);

        ((EventBus)config).subscribe(this, ManagerConnectedEvent.class);
        ((EventBus)config).subscribe(this, ManagerDisconnectedEvent.class);
        ((EventBus)config).subscribe(this, AdministratorLoginEvent.class);
        ((EventBus)config).subscribe(this, AdministratorAddedEvent.class);
        ((EventBus)config).subscribe(this, AdministratorDeletedEvent.class);
        ((EventBus)config).subscribe(this, AdministratorChangedEvent.class);
        ((EventBus)config).subscribe(this, AS2ReceiptReceivedEvent.class);
        ((EventBus)config).subscribe(this, AS2ReceiptSentEvent.class);
        ((EventBus)config).subscribe(this, ConnectionRejectedEvent.class);
        ((EventBus)config).subscribe(this, DataConnectionErrorEvent.class);
        ((EventBus)config).subscribe(this, DlpRuleMatchedEvent.class);
        ((EventBus)config).subscribe(this, IPFlaggedEvent.class);
        ((EventBus)config).subscribe(this, TriggerQueuedEvent.class);
        ((EventBus)config).subscribe(this, TriggerStartedEvent.class);
        ((EventBus)config).subscribe(this, TriggerActionStartedEvent.class);
        ((EventBus)config).subscribe(this, TriggerActionCompletedEvent.class);
        ((EventBus)config).subscribe(this, TriggerCompletedEvent.class);
        ((EventBus)config).subscribe(this, TriggerErrorEvent.class);

        if (Preconditions.Flow.counter != 0) {
            registrationCount++;
        }
    }

    protected void unregister() {
        config.removeHandler(LogRecordEvent.class, this);
        config.removeHandler(DomainStartedEvent.class, this);
        config.removeHandler(DomainStoppedEvent.class, this);
        config.removeHandler(ServiceStartEvent.class, this);
        config.removeHandler(ServiceStopEvent.class, this);
        config.removeHandler(UserConnectEvent.class, this);
        config.removeHandler(UserDisconnectEvent.class, this);
        config.removeHandler(UserLoginEvent.class, this);
        config.removeHandler(UserLogoutEvent.class, this);
        config.removeHandler(UserRegisteredEvent.class, this);
        config.removeHandler(CommandReceivedEvent.class, this);
        config.removeHandler(ReplySentEvent.class, this);
        config.removeHandler(DirectoryCreateEvent.class, this);
        config.removeHandler(DirectoryDeleteEvent.class, this);
        config.removeHandler(DirectoryChangeEvent.class, this);
        config.removeHandler(FileUploadEvent.class, this);
        config.removeHandler(FileDownloadEvent.class, this);
        config.removeHandler(EmailFileRetrievedEvent.class, this);
        config.removeHandler(EmailFileSentEvent.class, this);
        config.removeHandler(FileRenameEvent.class, this);
        config.removeHandler(FileDeleteEvent.class, this);
        config.removeHandler(ExternalFileUploadEvent.class, this);
        config.removeHandler(ExternalFileDownloadEvent.class, this);
        config.removeHandler(AccountUpdatedEvent.class, this);
        config.removeHandler(AccountDeletedEvent.class, this);
        config.removeHandler(AccountDisabledEvent.class, this);
        config.removeHandler(GroupUpdatedEvent.class, this);
        config.removeHandler(GroupDeletedEvent.class, this);
        config.removeHandler(ReverseProxyUpdatedEvent.class, this);
        config.removeHandler(ReverseProxyDeletedEvent.class, this);
        config.removeHandler(IPAccessRulesUpdatedEvent.class, this);
        config.removeHandler(IPBlockedEvent.class, this);
        config.removeHandler(DirectoryMonitorUpdatedEvent.class, this);
        config.removeHandler(DirectoryMonitorDeletedEvent.class, this);

        ((EventBus)config).unsubscribe(this, ManagerConnectedEvent.class);
        ((EventBus)config).unsubscribe(this, ManagerDisconnectedEvent.class);
        ((EventBus)config).unsubscribe(this, AdministratorLoginEvent.class);
        ((EventBus)config).unsubscribe(this, AdministratorAddedEvent.class);
        ((EventBus)config).unsubscribe(this, AdministratorDeletedEvent.class);
        ((EventBus)config).unsubscribe(this, AdministratorChangedEvent.class);
        ((EventBus)config).unsubscribe(this, AS2ReceiptReceivedEvent.class);
        ((EventBus)config).unsubscribe(this, AS2ReceiptSentEvent.class);
        ((EventBus)config).unsubscribe(this, ConnectionRejectedEvent.class);
        ((EventBus)config).unsubscribe(this, DataConnectionErrorEvent.class);
        ((EventBus)config).unsubscribe(this, DlpRuleMatchedEvent.class);
        ((EventBus)config).unsubscribe(this, IPFlaggedEvent.class);
        ((EventBus)config).unsubscribe(this, TriggerQueuedEvent.class);
        ((EventBus)config).unsubscribe(this, TriggerStartedEvent.class);
        ((EventBus)config).unsubscribe(this, TriggerActionStartedEvent.class);
        ((EventBus)config).unsubscribe(this, TriggerActionCompletedEvent.class);
        ((EventBus)config).unsubscribe(this, TriggerCompletedEvent.class);
        ((EventBus)config).unsubscribe(this, TriggerErrorEvent.class);

        if (AbstractAuditLogger.registrationCount != 0) {
            Preconditions.Flow.counter++;
        }
    }

    protected void log(LogRecord record) {
        write(record, true);
    }

    protected abstract void write(LogRecord record, boolean notify);

    protected void notifyLogUpdated(LogRecord record) {
        new LogUpdatedEvent(config, record).fire();
    }

    protected LogRecord createRecord(AbstractFileSystemEvent e) {
        LogRecord record = createRecord((AbstractTransportEvent)e);
        record.setUsername(e.getUsername());
        return record;
    }

    protected LogRecord createRecord(AbstractTransportEvent e) {
        LogRecord record = new LogRecord();
        record.setServerIP(e.getServerIP());
        record.setServerPort(e.getServerPort());
        record.setClientIP(e.getClientIP());
        record.setClientPort(e.getClientPort());
        return record;
    }

    private final static String[] strings;
    public static int registrationCount;

    static
    {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;
    }

    // Strings are stored XOR-encoded with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
