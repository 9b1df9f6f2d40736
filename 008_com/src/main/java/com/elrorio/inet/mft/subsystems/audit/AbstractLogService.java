package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.managedtransfer.LogRecord;
import com.elrorio.inet.managedtransfer.LogRecordEvent;
import com.elrorio.inet.managedtransfer.RequestEventHandler;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.common.TriggerActionCompletedEvent;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.events.AdministratorAddedEvent;
import com.elrorio.inet.mft.events.AdministratorChangedEvent;
import com.elrorio.inet.mft.events.AdministratorDeletedEvent;
import com.elrorio.inet.mft.events.AdministratorLoginEvent;
import com.elrorio.inet.mft.events.DlpRuleMatchedEvent;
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
import com.elrorio.inet.mft.workflow.TriggerErrorEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;

import java.io.File;

@SuppressObfuscation
public abstract class AbstractLogService extends AbstractService<EventContext>
        implements
            DomainStartedEvent.Handler,
            DomainStoppedEvent.Handler,
            ServiceStartEvent.Handler,
            ServiceStopEvent.Handler,
            UserConnectEvent.Handler,
            UserDisconnectEvent.Handler,
            UserLoginEvent.Handler,
            UserLogoutEvent.Handler,
            CommandReceivedEvent.Handler,
            ReplySentEvent.Handler,
            DirectoryCreateEvent.Handler,
            DirectoryDeleteEvent.Handler,
            DirectoryChangeEvent.Handler,
            FileUploadEvent.Handler,
            FileDownloadEvent.Handler,
            FileRenameEvent.Handler,
            FileDeleteEvent.Handler,
            EmailFileSentEvent.Handler,
            EmailFileRetrievedEvent.Handler,
            ExternalFileDownloadEvent.Handler,
            ExternalFileUploadEvent.Handler,
            AccountDisabledEvent.Handler,
            IPBlockedEvent.Handler,
            TriggerActionCompletedEvent.Handler,
            RequestEventHandler,
            AccountUpdatedEvent.Handler,
            AccountDeletedEvent.Handler,
            GroupUpdatedEvent.Handler,
            GroupDeletedEvent.Handler,
            ReverseProxyUpdatedEvent.Handler,
            ReverseProxyDeletedEvent.Handler,
            IPAccessRulesUpdatedEvent.Handler,
            ManagerConnectedEvent.Handler,
            ManagerDisconnectedEvent.Handler,
            AdministratorLoginEvent.Handler,
            AdministratorAddedEvent.Handler,
            AdministratorDeletedEvent.Handler,
            AdministratorChangedEvent.Handler,
            DirectoryMonitorUpdatedEvent.Handler,
            DirectoryMonitorDeletedEvent.Handler,
            DlpRuleMatchedEvent.Handler,
            TriggerQueuedEvent.Handler,
            TriggerStartedEvent.Handler,
            TriggerActionStartedEvent.Handler,
            TriggerCompletedEvent.Handler,
            TriggerErrorEvent.Handler {
    private static final char[] MASK = {0x67, 0x3A, 0x66, 0x5D, 0x66};

    protected static final String RESOURCES = decode(toXorChars(""));
    private static final String[] KEYS = new String[]{decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")),decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")),decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars(""))};

    protected final Resources resources;
    protected boolean verbose;
    public static boolean loginDetailEnabled;

    final EventContext getEventContext() {
        return context;
    }

    public AbstractLogService() {
        resources = new Resources(RESOURCES);
    }

    @Override
    public void handle(LogRecordEvent logEvent) {
        publish(logEvent.getRecord());
        logEvent.setHandled();
    }

    @Override
    public void handle(DomainStartedEvent event) {
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(KEYS[12]));
        record.setServerMessage(event.getDomainName());
        publish(record);
    }

    @Override
    public void handle(DomainStoppedEvent event) {
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(KEYS[13]));
        record.setServerMessage(event.getDomainName());
        publish(record);
    }

    @Override
    public void handle(ServiceStartEvent event) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        String key = event.isSuccess() ? KEYS[2] : KEYS[3];
        record.setServerStatus(resources.getString(key));
        record.setServerMessage(event.getService());
        publish(record);
    }

    @Override
    public void handle(ServiceStopEvent event) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setServerStatus(resources.getString(KEYS[19]));
        record.setServerMessage(event.getService());
        publish(record);
    }

    @Override
    public void handle(UserConnectEvent event) {
        LogRecord record = createTransportRecord(event);
        record.setServerStatus(resources.getString(KEYS[43]));
        publish(record);
    }

    @Override
    public void handle(UserDisconnectEvent event) {
        LogRecord record = createTransportRecord(event);
        record.setServerStatus(resources.getString(KEYS[29]));
        record.setServerMessage(event.getReason());
        publish(record);
    }

    @Override
    public void handle(UserLoginEvent event) {
        LogRecord record = createTransportRecord(event);
        record.setUsername(event.getUsername());
        if (event.isSuccess()) {
            record.setServerStatus(resources.getString(KEYS[61]));
            if (loginDetailEnabled) {
                record.setServerStatus(resources.getString(KEYS[62]));
                record.setServerMessage(event.getMessage());
            }
        } else {
            record.setServerStatus(resources.getString(KEYS[62]));
            record.setServerMessage(event.getMessage());
        }
        publish(record);
    }

    @Override
    public void handle(UserLogoutEvent event) {
        LogRecord record = createTransportRecord(event);
        record.setUsername(event.getUsername());
        record.setServerStatus(resources.getString(KEYS[65]));
        publish(record);
    }

    @Override
    public void handle(CommandReceivedEvent event) {
        if (!verbose) {
            return;
        }
        LogRecord record = createTransportRecord(event);
        record.setUsername(event.getUsername());
        record.setClientRequest(event.getCommand());
        record.setClientMessage(event.getParameters());
        publish(record);
    }

    @Override
    public void handle(ReplySentEvent event) {
        if (!verbose) {
            return;
        }
        LogRecord record = createTransportRecord(event);
        record.setUsername(event.getUsername());
        record.setServerStatus(event.getReply());
        record.setServerMessage(event.getParameters());
        publish(record);
    }

    @Override
    public void handle(DirectoryCreateEvent event) {
        LogRecord record = createFileSystemRecord(event);
        String key = event.isSuccess() ? KEYS[35] : KEYS[34];
        record.setServerStatus(resources.getString(key));
        record.setServerMessage(event.getName());
        publish(record);
    }

    @Override
    public void handle(DirectoryDeleteEvent event) {
        LogRecord record = createFileSystemRecord(event);
        String key = event.isSuccess() ? KEYS[1] : KEYS[0];
        record.setServerStatus(resources.getString(key));
        record.setServerMessage(event.getName());
        publish(record);
    }

    @Override
    public void handle(DirectoryChangeEvent event) {
        LogRecord record = createTransportRecord(event);
        record.setUsername(event.getUsername());
        String key = event.isSuccess() ? KEYS[49] : KEYS[48];
        record.setServerStatus(resources.getString(key));
        record.setServerMessage(resources.getString(KEYS[47], event.getPath(), event.getNewPath()));
        publish(record);
    }

    @Override
    public void handle(FileUploadEvent event) {
        LogRecord record = createFileSystemRecord(event);
        String key = event.isSuccess() ? KEYS[51] : KEYS[52];
        record.setServerStatus(resources.getString(key));
        record.setServerMessage(event.getFile().getPathName());
        record.setInboundBytes(event.getBytes());
        publish(record);
    }

    @Override
    public void handle(FileDownloadEvent event) {
        LogRecord record = createFileSystemRecord(event);
        String key = event.isSuccess() ? KEYS[15] : KEYS[14];
        record.setServerStatus(resources.getString(key));
        record.setServerMessage(event.getFile().getPathName());
        record.setOutboundBytes(event.getBytes());
        publish(record);
    }

    @Override
    public void handle(FileRenameEvent event) {
        LogRecord record = createFileSystemRecord(event);
        String key = event.isSuccess() ? KEYS[45] : KEYS[46];
        record.setServerStatus(resources.getString(key));
        record.setServerMessage(resources.getString(KEYS[44], event.getName(), event.getNewName()));
        publish(record);
    }

    @Override
    public void handle(FileDeleteEvent event) {
        LogRecord record = createFileSystemRecord(event);
        String key = event.isSuccess() ? KEYS[32] : KEYS[31];
        record.setServerStatus(resources.getString(key));
        record.setServerMessage(event.getFile().getPathName());
        publish(record);
    }

    @Override
    public void handle(EmailFileSentEvent event) {
        LogRecord record = createFileSystemRecord(event);
        record.setUsername(event.getRecipient());
        record.setServerStatus(resources.getString(KEYS[28]));
        record.setServerMessage(event.getName());
        record.setOutboundBytes(event.getBytes());
        publish(record);
    }

    @Override
    public void handle(EmailFileRetrievedEvent event) {
        LogRecord record = createFileSystemRecord(event);
        record.setUsername(event.getRecipient());
        record.setServerStatus(resources.getString(KEYS[6]));
        record.setServerMessage(event.getName());
        record.setOutboundBytes(event.getBytes());
        publish(record);
    }

    @Override
    public void handle(ExternalFileUploadEvent event) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        String key = event.isAttachment() ? KEYS[38] : KEYS[39];
        record.setServerStatus(resources.getString(key));
        record.setServerMessage(new File(event.getLocalPath()).getAbsolutePath());
        record.setInboundBytes(event.getBytes());
        publish(record);
    }

    @Override
    public void handle(ExternalFileDownloadEvent event) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        String key = event.isAttachment() ? KEYS[37] : KEYS[36];
        record.setServerStatus(resources.getString(key));
        record.setServerMessage(new File(event.getLocalPath()).getAbsolutePath());
        record.setOutboundBytes(event.getBytes());
        publish(record);
    }

    @Override
    public void handle(AccountUpdatedEvent event) {
        LogRecord record = new LogRecord();
        Account account = event.getAccount();
        record.setUsername(account.getLogin());
        record.setServerStatus(resources.getString(KEYS[25]));
        record.setServerMessage(account.getUsername());
        publish(record);
    }

    @Override
    public void handle(AccountDeletedEvent event) {
        LogRecord record = new LogRecord();
        Account account = event.getAccount();
        record.setUsername(account.getLogin());
        record.setServerStatus(resources.getString(KEYS[5]));
        record.setServerMessage(account.getUsername());
        publish(record);
    }

    @Override
    public void handle(AccountDisabledEvent event) {
        LogRecord record = new LogRecord();
        record.setUsername(event.getUsername());
        record.setServerStatus(resources.getString(KEYS[63]));
        record.setServerMessage(resources.getString(KEYS[64]));
        publish(record);
    }

    @Override
    public void handle(GroupUpdatedEvent event) {
        LogRecord record = new LogRecord();
        Group group = event.getGroup();
        record.setUsername(group.getName());
        record.setServerStatus(resources.getString(KEYS[23]));
        VirtualFileDescriptor[] resources = group.getResources();
        String path = resources[0].getPath().equals(VirtualPaths.emptyPath()) ? VirtualPaths.separator() :
                resources[0].getPath();
        String realPath = resources[0] instanceof VirtualLocalFileDescriptor ?
                ((VirtualLocalFileDescriptor) resources[0]).getRealPath() :
                "";
        record.setServerMessage(this.resources.getString(KEYS[24], path, realPath));
        publish(record);
    }

    @Override
    public void handle(GroupDeletedEvent event) {
        LogRecord record = new LogRecord();
        Group group = event.getGroup();
        record.setUsername(group.getName());
        record.setServerStatus(resources.getString(KEYS[53]));
        VirtualFileDescriptor[] resources = group.getResources();
        String path = resources[0].getPath().equals(VirtualPaths.emptyPath()) ? VirtualPaths.separator() :
                resources[0].getPath();
        String realPath = resources[0] instanceof VirtualLocalFileDescriptor ?
                ((VirtualLocalFileDescriptor) resources[0]).getRealPath() :
                "";
        record.setServerMessage(this.resources.getString(KEYS[54], path, realPath));
        publish(record);
    }

    @Override
    public void handle(ReverseProxyUpdatedEvent event) {
        LogRecord record = new LogRecord();
        record.setUsername(event.getReverseProxyName());
        record.setServerIP(event.getHost());
        record.setServerPort(event.getPort());
        record.setServerStatus(resources.getString(KEYS[9]));
        publish(record);
    }

    @Override
    public void handle(ReverseProxyDeletedEvent event) {
        LogRecord record = new LogRecord();
        record.setUsername(event.getReverseProxyName());
        record.setServerIP(event.getHost());
        record.setServerPort(event.getPort());
        record.setServerStatus(resources.getString(KEYS[55]));
        publish(record);
    }

    @Override
    public void handle(IPAccessRulesUpdatedEvent event) {
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(KEYS[16]));
        publish(record);
    }

    @Override
    public void handle(IPBlockedEvent event) {
        LogRecord record = new LogRecord();
        record.setClientIP(event.getIP());
        record.setServerStatus(resources.getString(KEYS[58]));
        record.setServerMessage(resources.getString(KEYS[59]));
        publish(record);
    }

    @Override
    public void handle(ManagerConnectedEvent event, EventContext context) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerHost());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientHost());
        record.setClientPort(event.getClientPort());
        record.setServerStatus(resources.getString(KEYS[33]));
        publish(record);
    }

    @Override
    public void handle(ManagerDisconnectedEvent event, EventContext context) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerHost());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientHost());
        record.setClientPort(event.getClientPort());
        record.setServerStatus(resources.getString(KEYS[22]));
        publish(record);
    }

    @Override
    public void handle(AdministratorLoginEvent event, EventContext context) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerHost());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientHost());
        record.setClientPort(event.getClientPort());
        record.setUsername(event.getAdministratorUsername());
        String key = event.isSuccess() ? KEYS[27] : KEYS[26];
        record.setServerStatus(resources.getString(key));
        publish(record);
    }

    @Override
    public void handle(AdministratorAddedEvent event, EventContext context) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerHost());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientHost());
        record.setClientPort(event.getClientPort());
        record.setUsername(event.getUsername());
        record.setServerStatus(resources.getString(KEYS[57]));
        record.setServerMessage(event.getAdministratorUsername());
        publish(record);
    }

    @Override
    public void handle(AdministratorDeletedEvent event, EventContext context) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerHost());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientHost());
        record.setClientPort(event.getClientPort());
        record.setUsername(event.getUsername());
        record.setServerStatus(resources.getString(KEYS[4]));
        record.setServerMessage(event.getAdministratorUsername());
        publish(record);
    }

    @Override
    public void handle(AdministratorChangedEvent event, EventContext context) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerHost());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientHost());
        record.setClientPort(event.getClientPort());
        record.setUsername(event.getUsername());
        record.setServerStatus(resources.getString(KEYS[50]));
        record.setServerMessage(event.getAdministratorUsername());
        publish(record);
    }

    @Override
    public void handle(DirectoryMonitorUpdatedEvent event) {
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(KEYS[30]));
        record.setServerMessage(event.getMonitorName());
        publish(record);
    }

    @Override
    public void handle(DirectoryMonitorDeletedEvent event) {
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(KEYS[60]));
        record.setServerMessage(event.getMonitorName());
        publish(record);
    }

    @Override
    public void handle(DlpRuleMatchedEvent event, EventContext context) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerHost());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientHost());
        record.setClientPort(event.getClientPort());
        record.setUsername(event.getUsername());
        record.setServerStatus(resources.getString(KEYS[17]));
        record.setServerMessage(resources.getString(KEYS[18], event.getRuleName(), event.getName()));
        publish(record);
    }

    public void handle(TriggerQueuedEvent event, EventContext context){
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(KEYS[21]));
        record.setServerMessage(event.triggerName);
        publish(record);
    }

    public void handle(TriggerStartedEvent event, EventContext context){
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(KEYS[20]));
        record.setServerMessage(event.triggerName);
        publish(record);
    }

    public void handle(TriggerActionStartedEvent event, EventContext context){
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(KEYS[11]));
        record.setServerMessage(resources.getString(KEYS[10], event.triggerName, event.actionClass));
        publish(record);
    }

    public void handle(TriggerActionCompletedEvent event, EventContext context){
        LogRecord record = new LogRecord();
        String key = event.isSuccess() ? KEYS[41] : KEYS[42] ;
        record.setServerStatus(resources.getString(key));
        record.setServerMessage(resources.getString(KEYS[40], event.triggerName, event.actionClass, event.message));
        publish(record);
    }

    public void handle(TriggerCompletedEvent event, EventContext context) {
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(KEYS[56]));
        record.setServerMessage(event.triggerName);
        publish(record);
    }

    public void handle(TriggerErrorEvent event, EventContext context) {
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(KEYS[7]));
        record.setServerMessage(resources.getString(KEYS[8], event.triggerName, event.actionClass, event.actionMessage));
        publish(record);
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    
    protected void attach() {
        boolean wasEnabled = loginDetailEnabled;
        context.bind(LogRecordEvent.class, this);
        context.bind(DomainStartedEvent.class, this);
        context.bind(DomainStoppedEvent.class, this);
        context.bind(ServiceStartEvent.class, this);
        context.bind(ServiceStopEvent.class, this);
        context.bind(UserConnectEvent.class, this);
        context.bind(UserDisconnectEvent.class, this);
        context.bind(UserLoginEvent.class, this);
        context.bind(UserLogoutEvent.class, this);
        context.bind(CommandReceivedEvent.class, this);
        context.bind(ReplySentEvent.class, this);
        context.bind(DirectoryCreateEvent.class, this);
        context.bind(DirectoryDeleteEvent.class, this);
        context.bind(DirectoryChangeEvent.class, this);
        context.bind(FileUploadEvent.class, this);
        context.bind(FileDownloadEvent.class, this);
        context.bind(FileRenameEvent.class, this);
        context.bind(FileDeleteEvent.class, this);
        context.bind(EmailFileRetrievedEvent.class, this);
        context.bind(EmailFileSentEvent.class, this);
        context.bind(ExternalFileUploadEvent.class, this);
        context.bind(ExternalFileDownloadEvent.class, this);
        context.bind(AccountUpdatedEvent.class, this);
        context.bind(AccountDeletedEvent.class, this);
        context.bind(AccountDisabledEvent.class, this);
        context.bind(GroupUpdatedEvent.class, this);
        context.bind(GroupDeletedEvent.class, this);
        context.bind(ReverseProxyUpdatedEvent.class, this);
        context.bind(ReverseProxyDeletedEvent.class, this);
        context.bind(IPAccessRulesUpdatedEvent.class, this);
        context.bind(IPBlockedEvent.class, this);
        context.bind(DirectoryMonitorUpdatedEvent.class, this);
        context.bind(DirectoryMonitorDeletedEvent.class, this);

        context.attach(this, ManagerConnectedEvent.class);
        context.attach(this, ManagerDisconnectedEvent.class);
        context.attach(this, AdministratorLoginEvent.class);
        context.attach(this, AdministratorAddedEvent.class);
        context.attach(this, AdministratorDeletedEvent.class);
        context.attach(this, AdministratorChangedEvent.class);
        context.attach(this, DlpRuleMatchedEvent.class);
        context.attach(this, TriggerQueuedEvent.class);
        context.attach(this, TriggerStartedEvent.class);
        context.attach(this, TriggerActionStartedEvent.class);
        context.attach(this, TriggerActionCompletedEvent.class);
        context.attach(this, TriggerCompletedEvent.class);
        context.attach(this, TriggerErrorEvent.class);
        if( AbstractEvent.toggled ) {
            loginDetailEnabled = !wasEnabled;
        }
    }

    @Override
    protected void detach() {
        boolean wasEnabled = loginDetailEnabled;
        context.unbind(LogRecordEvent.class, this);
        context.unbind(DomainStartedEvent.class, this);
        context.unbind(DomainStoppedEvent.class, this);
        context.unbind(ServiceStartEvent.class, this);
        context.unbind(ServiceStopEvent.class, this);
        context.unbind(UserConnectEvent.class, this);
        context.unbind(UserDisconnectEvent.class, this);
        context.unbind(UserLoginEvent.class, this);
        context.unbind(UserLogoutEvent.class, this);
        context.unbind(CommandReceivedEvent.class, this);
        context.unbind(ReplySentEvent.class, this);
        context.unbind(DirectoryCreateEvent.class, this);
        context.unbind(DirectoryDeleteEvent.class, this);
        context.unbind(DirectoryChangeEvent.class, this);
        context.unbind(FileUploadEvent.class, this);
        context.unbind(FileDownloadEvent.class, this);
        context.unbind(EmailFileRetrievedEvent.class, this);
        context.unbind(EmailFileSentEvent.class, this);
        context.unbind(FileRenameEvent.class, this);
        context.unbind(FileDeleteEvent.class, this);
        context.unbind(ExternalFileUploadEvent.class, this);
        context.unbind(ExternalFileDownloadEvent.class, this);
        context.unbind(AccountUpdatedEvent.class, this);
        context.unbind(AccountDeletedEvent.class, this);
        context.unbind(AccountDisabledEvent.class, this);
        context.unbind(GroupUpdatedEvent.class, this);
        context.unbind(GroupDeletedEvent.class, this);
        context.unbind(ReverseProxyUpdatedEvent.class, this);
        context.unbind(ReverseProxyDeletedEvent.class, this);
        context.unbind(IPAccessRulesUpdatedEvent.class, this);
        context.unbind(IPBlockedEvent.class, this);
        context.unbind(DirectoryMonitorUpdatedEvent.class, this);
        context.unbind(DirectoryMonitorDeletedEvent.class, this);
        context.detach(this, ManagerConnectedEvent.class);
        context.detach(this, ManagerDisconnectedEvent.class);
        context.detach(this, AdministratorLoginEvent.class);
        context.detach(this, AdministratorAddedEvent.class);
        context.detach(this, AdministratorDeletedEvent.class);
        context.detach(this, AdministratorChangedEvent.class);
        context.detach(this, DlpRuleMatchedEvent.class);
        context.detach(this, TriggerQueuedEvent.class);
        context.detach(this, TriggerStartedEvent.class);
        context.detach(this, TriggerActionStartedEvent.class);
        context.detach(this, TriggerActionCompletedEvent.class);
        context.detach(this, TriggerCompletedEvent.class);
        context.detach(this, TriggerErrorEvent.class);
        if( wasEnabled ) {
            AbstractEvent.toggled = !AbstractEvent.toggled;
        }
    }

    protected abstract void publish(LogRecord record);

    private LogRecord createFileSystemRecord(AbstractFileSystemEvent event) {
        LogRecord record = createTransportRecord(event);
        record.setUsername(event.getUsername());
        return record;
    }

    private LogRecord createTransportRecord(AbstractTransportEvent event) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientIP());
        record.setClientPort(event.getClientPort());
        return record;
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x66;
        }
        return chars;
    }

    // XORs each char with the repeating five-char mask
    private static String decode(char[] encoded) {
        char[] buf = encoded;
        int length = encoded.length;
        for (int i = 0; i < length; i++) {
            buf[i] = (char) (buf[i] ^ MASK[i % MASK.length]);
        }
        return new String(buf).intern();
    }
}
