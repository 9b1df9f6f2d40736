package com.elrorio.inet.mft.audit.logging;

import com.elrorio.inet.mft.common.AbstractAuthenticationComponent;
import com.elrorio.inet.mft.common.ActionExecutedEvent;
import com.elrorio.inet.mft.common.ActionExecutedHandler;
import com.elrorio.inet.mft.common.AuditEntry;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileDownloadHandler;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadHandler;
import com.elrorio.inet.mft.common.ManagerConnectedEvent;
import com.elrorio.inet.mft.common.ManagerConnectedHandler;
import com.elrorio.inet.mft.common.ManagerDisconnectedEvent;
import com.elrorio.inet.mft.common.ManagerDisconnectedHandler;
import com.elrorio.inet.mft.common.StartListener;
import com.elrorio.inet.mft.common.StopListener;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountDeletedHandler;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedHandler;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedHandler;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedHandler;
import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedHandler;
import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedHandler;
import com.elrorio.inet.mft.resources.FtpReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.FtpReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.resources.SftpReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.SftpReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.resources.WebDavReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.security.AccountDisabledEvent;
import com.elrorio.inet.mft.security.AccountDisabledHandler;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedHandler;
import com.elrorio.inet.mft.security.IPBlockedEvent;
import com.elrorio.inet.mft.security.IPBlockedHandler;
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
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;

abstract public class AbstractAuditLogger extends AbstractAuthenticationComponent implements StartListener, StopListener, ServiceStartEvent.Handler, ServiceStopEvent.Handler, UserConnectEvent.Handler, UserDisconnectEvent.Handler, UserLoginEvent.Handler, UserLogoutEvent.Handler, CommandReceivedEvent.Handler, ReplySentEvent.Handler, DirectoryCreateEvent.Handler, DirectoryDeleteEvent.Handler, DirectoryChangeEvent.Handler, FileUploadEvent.Handler, FileDownloadEvent.Handler, FileRenameEvent.Handler, FileDeleteEvent.Handler, EmailFileSentEvent.Handler, EmailFileRetrievedEvent.Handler, ExternalFileDownloadHandler, ExternalFileUploadHandler, AccountDisabledHandler, IPBlockedHandler, ActionExecutedHandler, EntryNoticeHandler, AccountUpdatedHandler, AccountDeletedHandler, GroupUpdatedHandler, GroupDeletedHandler, ReverseProxyUpdatedEvent.Handler, ReverseProxyDeletedEvent.Handler, IPAccessRulesUpdatedHandler, ManagerConnectedHandler, ManagerDisconnectedHandler, DirectoryMonitorUpdatedHandler, DirectoryMonitorDeletedHandler {
    protected static final String bundleName = decode(toChars(""));

    protected final Resources resources = new Resources(bundleName);
    protected final boolean logCommands;

    public AbstractAuditLogger(Domain domain, boolean logCommands) {
        super(domain);
        this.logCommands = logCommands;
    }

    public void handleLogRequest(EntryNotice entryNotice) {
        record(entryNotice.getEntry());
        entryNotice.setHandled();
    }

    public void handle(DomainStartedEvent domainStartedEvent) {
        AuditEntry entry = new AuditEntry();
        entry.setEventName(resources.getString(strings[37]));
        entry.setDetails(strings[23] + domainStartedEvent.getDomainName());

        record(entry);
    }

    public void handle(DomainStoppedEvent domainStoppedEvent) {
        AuditEntry entry = new AuditEntry();
        entry.setEventName(resources.getString(strings[24]));
        entry.setDetails(strings[23] + domainStoppedEvent.getDomainName());

        record(entry);
    }

    public void handle(ServiceStartEvent serviceStartEvent) {
        AuditEntry entry = new AuditEntry();
        entry.setServerIP(serviceStartEvent.getServerIP());
        entry.setServerPort(serviceStartEvent.getServerPort());
        String key = serviceStartEvent.isSuccess() ? strings[34] : strings[33];
        entry.setEventName(resources.getString(key));
        entry.setDetails(serviceStartEvent.getService());

        record(entry);
    }

    public void handle(ServiceStopEvent serviceStopEvent) {
        AuditEntry entry = new AuditEntry();
        entry.setServerIP(serviceStopEvent.getServerIP());
        entry.setServerPort(serviceStopEvent.getServerPort());
        entry.setEventName(resources.getString(strings[1]));
        entry.setDetails(serviceStopEvent.getService());

        record(entry);
    }

    public void handle(UserConnectEvent userConnectEvent) {
        AuditEntry entry = buildTransportEntry(userConnectEvent);
        entry.setEventName(resources.getString(strings[5]));

        record(entry);
    }

    public void handle(UserDisconnectEvent userDisconnectEvent) {
        AuditEntry entry = buildTransportEntry(userDisconnectEvent);
        entry.setEventName(resources.getString(strings[44]));

        record(entry);
    }

    public void handle(UserLoginEvent userLoginEvent) {
        AuditEntry entry = buildTransportEntry(userLoginEvent);
        entry.setUsername(userLoginEvent.getUsername());
        String s = userLoginEvent.isSuccess()
                ? strings[15] : strings[14];
        entry.setEventName(resources.getString(s));

        record(entry);
    }

    public void handle(UserLogoutEvent userLogoutEvent) {
        AuditEntry entry = buildTransportEntry(userLogoutEvent);
        entry.setUsername(userLogoutEvent.getUsername());
        entry.setEventName(resources.getString(strings[20]));

        record(entry);
    }

    public void handle(CommandReceivedEvent commandReceivedEvent) {
        if (!logCommands) {
            return;
        }

        AuditEntry entry = buildTransportEntry(commandReceivedEvent);
        entry.setUsername(commandReceivedEvent.getUsername());
        entry.setCommand(commandReceivedEvent.getCommand());
        entry.setParameters(commandReceivedEvent.getParameters());

        record(entry);
    }

    public void handle(ReplySentEvent replySentEvent) {
        if (!logCommands) {
            return;
        }

        AuditEntry entry = buildTransportEntry(replySentEvent);
        entry.setUsername(replySentEvent.getUsername());
        entry.setEventName(replySentEvent.getReply());
        entry.setDetails(replySentEvent.getParameters());

        record(entry);
    }

    public void handle(DirectoryCreateEvent directoryCreateEvent) {
        AuditEntry entry = buildFileSystemEntry(directoryCreateEvent);
        String key = directoryCreateEvent.isSuccess() ? strings[10] : strings[11];
        entry.setEventName(resources.getString(key));
        entry.setDetails(directoryCreateEvent.getName());

        record(entry);
    }

    public void handle(DirectoryDeleteEvent directoryDeleteEvent) {
        AuditEntry entry = buildFileSystemEntry(directoryDeleteEvent);
        String key = directoryDeleteEvent.isSuccess() ? strings[13] : strings[12];
        entry.setEventName(resources.getString(key));
        entry.setDetails(directoryDeleteEvent.getName());

        record(entry);
    }

    public void handle(DirectoryChangeEvent directoryChangeEvent) {
        AuditEntry entry = buildTransportEntry(directoryChangeEvent);
        entry.setUsername(directoryChangeEvent.getUsername());
        String key = directoryChangeEvent.isSuccess() ? strings[9] : strings[7];
        entry.setEventName(resources.getString(key));
        entry.setDetails(
                resources.getString(strings[8], directoryChangeEvent.getPath(), directoryChangeEvent.getNewPath()));

        record(entry);
    }

    public void handle(FileUploadEvent fileUploadEvent) {
        AuditEntry entry = buildFileSystemEntry(fileUploadEvent);
        String key = fileUploadEvent.isSuccess() ? strings[53] : strings[54];
        entry.setEventName(resources.getString(key));
        entry.setDetails(fileUploadEvent.getName());
        entry.setBytesReceived(fileUploadEvent.getBytes());

        record(entry);
    }

    public void handle(FileDownloadEvent fileDownloadEvent) {
        AuditEntry entry = buildFileSystemEntry(fileDownloadEvent);
        String key = fileDownloadEvent.isSuccess() ? strings[31] : strings[30];
        entry.setEventName(resources.getString(key));
        entry.setDetails(fileDownloadEvent.getName());
        entry.setBytesSent(fileDownloadEvent.getBytes());

        record(entry);
    }

    public void handle(FileRenameEvent fileRenameEvent) {
        AuditEntry entry = buildFileSystemEntry(fileRenameEvent);
        String key = fileRenameEvent.isSuccess() ? strings[49] : strings[51];
        entry.setEventName(resources.getString(key));
        entry.setDetails(resources.getString(strings[50], fileRenameEvent.getName(), fileRenameEvent.getNewName()));

        record(entry);
    }

    public void handle(FileDeleteEvent fileDeleteEvent) {
        AuditEntry entry = buildFileSystemEntry(fileDeleteEvent);
        String key = fileDeleteEvent.isSuccess() ? strings[46] : strings[45];
        entry.setEventName(resources.getString(key));
        entry.setDetails(fileDeleteEvent.getName());

        record(entry);
    }

    public void handle(EmailFileSentEvent emailFileSentEvent) {
        AuditEntry entry = buildFileSystemEntry(emailFileSentEvent);
        entry.setParameters(resources.getString(strings[29], emailFileSentEvent.getRecipient()));
        entry.setEventName(resources.getString(strings[28]));
        entry.setDetails(emailFileSentEvent.getName());
        entry.setBytesSent(emailFileSentEvent.getBytes());

        record(entry);
    }

    public void handle(EmailFileRetrievedEvent emailFileRetrievedEvent) {
        AuditEntry entry = buildFileSystemEntry(emailFileRetrievedEvent);
        entry.setUsername(emailFileRetrievedEvent.getRecipient());
        entry.setParameters(resources.getString(strings[32], emailFileRetrievedEvent.getUsername()));
        entry.setEventName(resources.getString(strings[32]));
        entry.setDetails(emailFileRetrievedEvent.getName());
        entry.setBytesSent(emailFileRetrievedEvent.getBytes());

        record(entry);
  }

  public void handleExternalFileUpload(ExternalFileUploadEvent externalFileUploadEvent) {
        AuditEntry entry = new AuditEntry();
        entry.setServerIP(externalFileUploadEvent.getServerIP());
        entry.setServerPort(externalFileUploadEvent.getServerPort());

        String key = externalFileUploadEvent.isAttachment() ? strings[42] : strings[43];
        entry.setEventName(resources.getString(key));
        entry.setDetails(new File(externalFileUploadEvent.getLocalPath() + "" + externalFileUploadEvent.getName()).getAbsolutePath());
        entry.setBytesReceived(externalFileUploadEvent.getBytes());

        record(entry);
    }

    public void handleExternalFileDownload(ExternalFileDownloadEvent externalFileDownloadEvent) {
        AuditEntry entry = new AuditEntry();
        entry.setServerIP(externalFileDownloadEvent.getServerIP());
        entry.setServerPort(externalFileDownloadEvent.getServerPort());
        String key = externalFileDownloadEvent.isAttachment() ? strings[36] : strings[35];
        entry.setEventName(resources.getString(key));
        entry.setDetails(new File(externalFileDownloadEvent.getLocalPath() + "" +
                externalFileDownloadEvent.getName()).getAbsolutePath());
        entry.setBytesSent(externalFileDownloadEvent.getBytes());

        record(entry);
    }

    public void handleActionExecuted(ActionExecutedEvent actionExecutedEvent) {
        AuditEntry entry = new AuditEntry();
        String key = actionExecutedEvent.isSuccess() ? strings[40] : strings[38];
        entry.setEventName(resources.getString(key));
        entry.setDetails(resources.getString(strings[39], actionExecutedEvent.getActionClass(), actionExecutedEvent.getMessage()));

        record(entry);
    }

    public void handleAccountUpdated(AccountUpdatedEvent accountUpdatedEvent) {
        AuditEntry entry = new AuditEntry();
        entry.setEventName(resources.getString(strings[17]));
        entry.setDetails(resources.getString(strings[16], accountUpdatedEvent.getAccount().getUsername(), accountUpdatedEvent.getAccount().getLogin()));

        record(entry);
    }

    public void handleAccountDeleted(AccountDeletedEvent accountDeleteEvent) {
        AuditEntry entry = new AuditEntry();
        entry.setEventName(resources.getString(strings[25]));
        entry.setDetails(resources.getString(strings[26], accountDeleteEvent.getAccount().getUsername(), accountDeleteEvent.getAccount().getLogin()));

        record(entry);
    }

    public void handleAccountDisabled(AccountDisabledEvent event) {
        AuditEntry entry = new AuditEntry();
        entry.setEventName(resources.getString(strings[6]));
        entry.setDetails(event.getUsername());

        record(entry);
    }

    public void handleGroupUpdated(GroupUpdatedEvent groupUpdateEvent) {
        AuditEntry entry = new AuditEntry();
        
        Group group = groupUpdateEvent.getGroup();
        VirtualFileDescriptor[] resources = group.getResources();

        entry.setEventName(this.resources.getString(strings[18]));

        String virtualPath = resources[0].getPath().equals(PathUtils.rootPath()) ? PathUtils.rootLabel() : resources[0].getPath();
        String realPath = ((resources[0] instanceof VirtualLocalFileDescriptor) ? ((VirtualLocalFileDescriptor) resources[0]).getRealPath() : "" );
        entry.setDetails(this.resources.getString(strings[19], group.getName(), virtualPath, realPath));

        record(entry);
    }

    public void handleGroupDeleted(GroupDeletedEvent groupDeletedEvent) {
        AuditEntry entry = new AuditEntry();

        Group group = groupDeletedEvent.getGroup();
        VirtualFileDescriptor[] resources = group.getResources();

        entry.setEventName(this.resources.getString(strings[22]));
    
        String virtualPath = resources[0].getPath().equals(PathUtils.rootPath()) ? PathUtils.rootLabel() : resources[0].getPath();
        String realPath = ((resources[0] instanceof VirtualLocalFileDescriptor) ? ((VirtualLocalFileDescriptor) resources[0]).getRealPath() : "");
        entry.setDetails(this.resources.getString(strings[21], group.getName(), virtualPath, realPath));

        record(entry);
    }

    public void handle(ReverseProxyUpdatedEvent event) {
        AuditEntry entry = new AuditEntry();
        entry.setEventName(resources.getString(strings[3]));
        entry.setDetails(resources.getString(strings[2], event.getReverseProxyName(), event.getHost(), Integer.toString(event.getPort())));

        record(entry);
    }

    public void handle(ReverseProxyDeletedEvent event) {
        AuditEntry entry = new AuditEntry();
        entry.setEventName(resources.getString(strings[48]));
        entry.setDetails(resources.getString(strings[47], event.getReverseProxyName(), event.getHost(), Integer.toString(event.getPort())));

        record(entry);
    }

    public void handleIPAccessRulesUpdated(IPAccessRulesUpdatedEvent event) {
        AuditEntry entry = new AuditEntry();
        entry.setEventName(resources.getString(strings[27]));
        record(entry);
    }

    public void handleIPBlocked(IPBlockedEvent event) {
        AuditEntry entry = new AuditEntry();
        entry.setEventName(resources.getString(strings[55]));
        entry.setDetails(event.getIP());

        record(entry);
    }

    public void handleManagerConnected(ManagerConnectedEvent event) {
        AuditEntry entry = new AuditEntry();
        entry.setHost(event.getHost());
        entry.setEventName(resources.getString(strings[41]));
        record(entry);
    }

    public void handleManagerDisconnected(ManagerDisconnectedEvent event) {
        AuditEntry entry = new AuditEntry();
        entry.setHost(event.getHost());
        entry.setEventName(resources.getString(strings[52]));
        record(entry);
    }

    public void handleMonitorUpdated(DirectoryMonitorUpdatedEvent event) {
        AuditEntry entry = new AuditEntry();
        entry.setEventName(resources.getString(strings[4]));
        entry.setDetails(event.getMonitorName());
        record(entry);
    }

    public void handleMonitorDeleted(DirectoryMonitorDeletedEvent event) {
        AuditEntry entry = new AuditEntry();
        entry.setEventName(resources.getString(strings[0]));
        entry.setDetails(event.getMonitorName());
        record(entry);
    }

    abstract protected void record(AuditEntry entry);

    public static boolean eventsBound;
    @Override
    protected synchronized void bindEvents() {
        boolean m = eventsBound;
        super.bindEvents();
        eventBinder.bind(EntryNotice.class, this);
        eventBinder.bind(DomainStartedEvent.class, this);
        eventBinder.bind(DomainStoppedEvent.class, this);
        eventBinder.bind(ServiceStartEvent.class, this);
        eventBinder.bind(ServiceStopEvent.class, this);
        eventBinder.bind(UserConnectEvent.class, this);
        eventBinder.bind(UserDisconnectEvent.class, this);
        eventBinder.bind(UserLoginEvent.class, this);
        eventBinder.bind(UserLogoutEvent.class, this);
        eventBinder.bind(CommandReceivedEvent.class, this);
        eventBinder.bind(ReplySentEvent.class, this);
        eventBinder.bind(DirectoryCreateEvent.class, this);
        eventBinder.bind(DirectoryDeleteEvent.class, this);
        eventBinder.bind(DirectoryChangeEvent.class, this);
        eventBinder.bind(FileUploadEvent.class, this);
        eventBinder.bind(FileDownloadEvent.class, this);
        eventBinder.bind(FileRenameEvent.class, this);
        eventBinder.bind(FileDeleteEvent.class, this);
        eventBinder.bind(EmailFileRetrievedEvent.class, this);
        eventBinder.bind(EmailFileSentEvent.class, this);
        eventBinder.bind(ExternalFileUploadEvent.class, this);
        eventBinder.bind(ExternalFileDownloadEvent.class, this);
        eventBinder.bind(ActionExecutedEvent.class, this);
        eventBinder.bind(AccountUpdatedEvent.class, this);
        eventBinder.bind(AccountDeletedEvent.class, this);
        eventBinder.bind(AccountDisabledEvent.class, this);
        eventBinder.bind(GroupUpdatedEvent.class, this);
        eventBinder.bind(GroupDeletedEvent.class, this);
        eventBinder.bind(FtpReverseProxyUpdatedEvent.class, this);
        eventBinder.bind(SftpReverseProxyUpdatedEvent.class, this);
        eventBinder.bind(WebDavReverseProxyUpdatedEvent.class, this);
        eventBinder.bind(FtpReverseProxyDeletedEvent.class, this);
        eventBinder.bind(SftpReverseProxyDeletedEvent.class, this);
        eventBinder.bind(WebDavReverseProxyUpdatedEvent.class, this);
        eventBinder.bind(IPAccessRulesUpdatedEvent.class, this);
        eventBinder.bind(IPBlockedEvent.class, this);
        eventBinder.bind(DirectoryMonitorUpdatedEvent.class, this);
        eventBinder.bind(DirectoryMonitorDeletedEvent.class, this);
        eventBinder.bind(ManagerDisconnectedEvent.class, this);
        eventBinder.bind(ManagerConnectedEvent.class, this);
        if(AbstractEvent.eventCount !=0){
            eventsBound=!m;
        }
    }


    @Override
    protected synchronized void unbindEvents() {
        boolean c = AbstractAuditLogger.eventsBound;
        eventBinder.unbind(EntryNotice.class, this);
        eventBinder.unbind(DomainStartedEvent.class, this);
        eventBinder.unbind(DomainStoppedEvent.class, this);
        eventBinder.unbind(ServiceStartEvent.class, this);
        eventBinder.unbind(ServiceStopEvent.class, this);
        eventBinder.unbind(UserConnectEvent.class, this);
        eventBinder.unbind(UserDisconnectEvent.class, this);
        eventBinder.unbind(UserLoginEvent.class, this);
        eventBinder.unbind(UserLogoutEvent.class, this);
        eventBinder.unbind(CommandReceivedEvent.class, this);
        eventBinder.unbind(ReplySentEvent.class, this);
        eventBinder.unbind(DirectoryCreateEvent.class, this);
        eventBinder.unbind(DirectoryDeleteEvent.class, this);
        eventBinder.unbind(DirectoryChangeEvent.class, this);
        eventBinder.unbind(FileUploadEvent.class, this);
        eventBinder.unbind(FileDownloadEvent.class, this);
        eventBinder.unbind(EmailFileRetrievedEvent.class, this);
        eventBinder.unbind(EmailFileSentEvent.class, this);
        eventBinder.unbind(FileRenameEvent.class, this);
        eventBinder.unbind(FileDeleteEvent.class, this);
        eventBinder.unbind(ExternalFileUploadEvent.class, this);
        eventBinder.unbind(ExternalFileDownloadEvent.class, this);
        eventBinder.unbind(ActionExecutedEvent.class, this);
        eventBinder.unbind(AccountUpdatedEvent.class, this);
        eventBinder.unbind(AccountDeletedEvent.class, this);
        eventBinder.unbind(AccountDisabledEvent.class, this);
        eventBinder.unbind(GroupUpdatedEvent.class, this);
        eventBinder.unbind(GroupDeletedEvent.class, this);
        eventBinder.unbind(FtpReverseProxyUpdatedEvent.class, this);
        eventBinder.unbind(SftpReverseProxyUpdatedEvent.class, this);
        eventBinder.unbind(WebDavReverseProxyUpdatedEvent.class, this);
        eventBinder.unbind(FtpReverseProxyDeletedEvent.class, this);
        eventBinder.unbind(SftpReverseProxyDeletedEvent.class, this);
        eventBinder.unbind(WebDavReverseProxyUpdatedEvent.class, this);
        eventBinder.unbind(IPAccessRulesUpdatedEvent.class, this);
        eventBinder.unbind(IPBlockedEvent.class, this);
        eventBinder.unbind(DirectoryMonitorUpdatedEvent.class, this);
        eventBinder.unbind(DirectoryMonitorDeletedEvent.class, this);
        eventBinder.unbind(ManagerDisconnectedEvent.class, this);
        eventBinder.unbind(ManagerConnectedEvent.class, this);
        super.unbindEvents();
        if(c){
            int count = AbstractEvent.eventCount;
            ++count;
            AbstractEvent.eventCount=count;
        }
    }

    private AuditEntry buildTransportEntry(AbstractTransportEvent event) {
        AuditEntry entry = new AuditEntry();
        entry.setServerIP(event.getServerIP());
        entry.setServerPort(event.getServerPort());
        entry.setHost(event.getClientIP());
        entry.setPort(event.getClientPort());
        return entry;
    }

    private AuditEntry buildFileSystemEntry(AbstractFileSystemEvent event) {
        AuditEntry entry = buildTransportEntry(event);
        entry.setUsername(event.getUsername());
        return entry;
    }

  private static final String[] strings;
  static {
            String[] ss = new String[56];
         ss[0] = decode(toChars(""));
         ss[1] = decode(toChars(""));
         ss[2] = decode(toChars(""));
         ss[3] = decode(toChars(""));
         ss[4] = decode(toChars(""));
         ss[5] = decode(toChars(""));
         ss[6] = decode(toChars(""));
         ss[7] = decode(toChars(""));
         ss[8] = decode(toChars(""));
         ss[9] = decode(toChars(""));

         ss[10] = decode(toChars(""));
         ss[11] = decode(toChars(""));
         ss[12] = decode(toChars(""));
         ss[13] = decode(toChars(""));
         ss[14] = decode(toChars(""));
         ss[15] = decode(toChars(""));
         ss[16] = decode(toChars(""));
         ss[17] = decode(toChars(""));
         ss[18] = decode(toChars(""));
         ss[19] = decode(toChars(""));

         ss[20] = decode(toChars(""));
         ss[21] = decode(toChars(""));
         ss[22] = decode(toChars(""));
         ss[23] = decode(toChars(""));
         ss[24] = decode(toChars(""));
         ss[25] = decode(toChars(""));
         ss[26] = decode(toChars(""));
         ss[27] = decode(toChars(""));
         ss[28] = decode(toChars(""));
         ss[29] = decode(toChars(""));

         ss[30] = decode(toChars(""));
         ss[31] = decode(toChars(""));
         ss[32] = decode(toChars(""));
         ss[33] = decode(toChars(""));
         ss[34] = decode(toChars(""));
         ss[35] = decode(toChars(""));
         ss[36] = decode(toChars(""));
         ss[37] = decode(toChars(""));
         ss[38] = decode(toChars(""));
         ss[39] = decode(toChars(""));

         ss[40] = decode(toChars(""));
         ss[41] = decode(toChars(""));
         ss[42] = decode(toChars(""));
         ss[43] = decode(toChars(""));
         ss[44] = decode(toChars(""));
         ss[45] = decode(toChars(""));
         ss[46] = decode(toChars(""));
         ss[47] = decode(toChars(""));
         ss[48] = decode(toChars(""));
         ss[49] = decode(toChars(""));

         ss[50] = decode(toChars(""));
         ss[51] = decode(toChars(""));
         ss[52] = decode(toChars(""));
         ss[53] = decode(toChars(""));
         ss[54] = decode(toChars(""));
         ss[55] = decode(toChars(""));

         strings = ss;
        };

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xc;
        }
        return chars;
    }

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
