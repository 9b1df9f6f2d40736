package com.elrorio.inet.mft.audit.logging;

import com.elrorio.inet.mft.common.ActionExecutedEvent;
import com.elrorio.inet.mft.common.ActionExecutedEventHandler;
import com.elrorio.inet.mft.common.BaseEventService;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStartedEventHandler;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileDownloadEventHandler;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEventHandler;
import com.elrorio.inet.mft.common.ManagerConnectedEvent;
import com.elrorio.inet.mft.common.ManagerConnectedEventHandler;
import com.elrorio.inet.mft.common.ManagerDisconnectedEvent;
import com.elrorio.inet.mft.common.ManagerDisconnectedEventHandler;
import com.elrorio.inet.mft.common.ServiceListener;
import com.elrorio.inet.mft.common.SessionInfo;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountDeletedHandler;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedHandler;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedHandler;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedHandler;
import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEventHandler;
import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEventHandler;
import com.elrorio.inet.mft.resources.FtpReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.FtpReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.resources.SftpReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.SftpReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.resources.WebDavReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.security.AccountDisabledEvent;
import com.elrorio.inet.mft.security.AccountDisabledEventHandler;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEventHandler;
import com.elrorio.inet.mft.security.IPBlockedEvent;
import com.elrorio.inet.mft.security.IPBlockedEventHandler;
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
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;

public abstract class AbstractAuditEventPublisher extends BaseEventService implements DomainStartedEventHandler, ServiceListener,
    ServiceStartEvent.Handler, ServiceStopEvent.Handler,
    UserConnectEvent.Handler, UserDisconnectEvent.Handler,
    UserLoginEvent.Handler, UserLogoutEvent.Handler,
    CommandReceivedEvent.Handler, ReplySentEvent.Handler,
    DirectoryCreateEvent.Handler, DirectoryDeleteEvent.Handler, DirectoryChangeEvent.Handler,
    FileUploadEvent.Handler, FileDownloadEvent.Handler,
    FileRenameEvent.Handler, FileDeleteEvent.Handler,
    EmailFileSentEvent.Handler, EmailFileRetrievedEvent.Handler,
    ExternalFileUploadEventHandler, ExternalFileDownloadEventHandler,
    IPAccessRulesUpdatedEventHandler, IPBlockedEventHandler,
    ActionExecutedEventHandler, SessionInfoEventHandler,
    AccountUpdatedHandler, AccountDeletedHandler, GroupUpdatedHandler, GroupDeletedHandler,
    ReverseProxyUpdatedEvent.Handler, ReverseProxyDeletedEvent.Handler,
    AccountDisabledEventHandler,
    ManagerConnectedEventHandler, ManagerDisconnectedEventHandler,
    DirectoryMonitorUpdatedEventHandler,
    DirectoryMonitorDeletedEventHandler {
    private static final String[] strings;
    // Resource keys are kept encoded and decoded when the class is loaded.
    static {
        String[] decrypted = new String[56];
        int decryptIndex = 0;

        bundleName = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));
        decrypted[decryptIndex++] = decodeChars(toXorChars(""));

        strings = decrypted;
    }

    protected final Resources    resources  = new Resources(bundleName);
    protected final boolean      logCommands;
    public  static boolean       rebindToggle;
    protected static final String bundleName;

    public AbstractAuditEventPublisher(Domain context, boolean log) {
        super(context);
        this.logCommands = log;
    }

    public void handleWrapped(SessionInfoEvent event) {
        final SessionInfo sessionInfo = event.getSessionInfo();

        publish(sessionInfo);
        event.setHandled();
    }

    public void handle(final DomainStartedEvent e) {
        SessionInfo info = new SessionInfo();
        info.setGroup(resources.getString(strings[7]));
        info.setLabel(strings[8] + e.getDomainName());
        publish(info);
    }

    public void handle(final DomainStoppedEvent e) {
        SessionInfo info = new SessionInfo();
        info.setGroup(resources.getString(strings[20]));
        info.setLabel(strings[8] + e.getDomainName());
        publish(info);
    }

    public void handle(ServiceStartEvent e) {
        SessionInfo info = new SessionInfo();
        info.setOwner(e.getServerIP());
        info.setFlags(e.getServerPort());
        String resourceString = e.isSuccess() ? strings[47] : strings[48];
        info.setGroup(resources.getString(resourceString));
        info.setLabel(e.getService());
        publish(info);
    }

    public void handle(ServiceStopEvent e) {
        SessionInfo info = new SessionInfo();
        info.setOwner(e.getServerIP());
        info.setFlags(e.getServerPort());
        info.setGroup(resources.getString(strings[37]));
        info.setLabel(e.getService());
        publish(info);
    }

    public void handle(final UserConnectEvent e) {
        SessionInfo entry = createEntry(e);
        entry.setGroup(resources.getString(strings[9]));
        publish(entry);
    }

    public void handle(final UserDisconnectEvent e) {
        SessionInfo entry = createEntry(e);
        entry.setGroup(resources.getString(strings[6]));
        publish(entry);
    }

    public void handle(final UserLoginEvent e) {
        SessionInfo entry = createEntry(e);
        entry.setContentType(e.getUsername());
        String resourceString = e.isSuccess() ? strings[28] : strings[29];
        entry.setGroup(resources.getString(resourceString));
        publish(entry);
    }

    public void handle(final UserLogoutEvent e) {
        SessionInfo entry = createEntry(e);
        entry.setContentType(e.getUsername());
        entry.setGroup(resources.getString(strings[23]));
        publish(entry);
    }

    public void handle(final CommandReceivedEvent e) {
        if (!logCommands) {
            return;
        }

        SessionInfo entry = createEntry(e);
        entry.setContentType(e.getUsername());
        entry.setHost(e.getCommand());
        entry.setUser(e.getParameters());
        publish(entry);
    }

    public void handle(final ReplySentEvent e) {
        if (!logCommands) {
            return;
        }
        SessionInfo entry = createEntry(e);
        entry.setContentType(e.getUsername());
        entry.setGroup(e.getReply());
        entry.setLabel(e.getParameters());
        publish(entry);
    }

    public void handle(final DirectoryCreateEvent e) {
        SessionInfo entry = createEntry(e);
        String resourceString = e.isSuccess() ? strings[54] : strings[55];
        entry.setGroup(resources.getString(resourceString));
        entry.setLabel(e.getName());
        publish(entry);
    }

    public void handle(final DirectoryDeleteEvent e) {
        SessionInfo entry = createEntry(e);
        String resourceString = e.isSuccess() ? strings[26] : strings[25];
        entry.setGroup(resources.getString(resourceString));
        entry.setLabel(e.getName());
        publish(entry);
    }

    public void handle(final DirectoryChangeEvent e) {
        SessionInfo entry = createEntry((AbstractTransportEvent) e);
        entry.setContentType(e.getUsername());
        String resourceString = e.isSuccess() ? strings[52] : strings[53];
        entry.setGroup(resources.getString(resourceString));
        entry.setLabel(resources.getString(strings[51], e.getPath(), e.getNewPath()));
        publish(entry);
    }

    public void handle(final FileUploadEvent e) {
        SessionInfo entry = createEntry(e);
        String resourceString = e.isSuccess() ? strings[5] : strings[4];
        entry.setGroup(resources.getString(resourceString));
        entry.setLabel(e.getName());
        entry.setRangeStart(e.getBytes());
        publish(entry);
    }

    public void handle(final FileDownloadEvent e) {
        SessionInfo entry = createEntry(e);
        String resourceString = e.isSuccess() ? strings[12] : strings[13];
        entry.setGroup(resources.getString(resourceString));
        entry.setLabel(e.getName());
        entry.setRangeEnd(e.getBytes());
        publish(entry);
    }

    public void handle(final FileRenameEvent e) {
        SessionInfo entry = createEntry(e);
        String resourceString = e.isSuccess() ? strings[41] : strings[40];
        entry.setGroup(resources.getString(resourceString));
        entry.setLabel(resources.getString(strings[42], e.getName(), e.getNewName()));
        publish(entry);
    }

    public void handle(final FileDeleteEvent e) {
        SessionInfo entry = createEntry(e);
        String resourceString = e.isSuccess() ? strings[18] : strings[19];
        entry.setGroup(resources.getString(resourceString));
        entry.setLabel(e.getName());
        publish(entry);
    }

    public void handle(final EmailFileSentEvent e) {
        SessionInfo entry = createEntry(e);
        entry.setUser(resources.getString(strings[39], e.getRecipient()));
        entry.setGroup(resources.getString(strings[38]));
        entry.setLabel(e.getName());
        entry.setRangeEnd(e.getBytes());
        publish(entry);
    }

    public void handle(final EmailFileRetrievedEvent e) {
        SessionInfo entry = createEntry(e);
        entry.setContentType(e.getRecipient());
        entry.setUser(resources.getString(strings[24], e.getUsername()));
        entry.setGroup(resources.getString(strings[24]));
        entry.setLabel(e.getName());
        entry.setRangeEnd(e.getBytes());
        publish(entry);
    }

    public void handle(final ExternalFileUploadEvent e) {
        SessionInfo entry = new SessionInfo();
        entry.setOwner(e.getServerIP());
        entry.setFlags(e.getServerPort());
        String resourceString = e.isAttachment() ? strings[45] : strings[46];
        entry.setGroup(resources.getString(resourceString));
        entry.setLabel(new File(e.getLocalPath()).getAbsolutePath());
        entry.setRangeStart(e.getBytes());
        publish(entry);
    }

    public void handle(final ExternalFileDownloadEvent e) {
        SessionInfo entry = new SessionInfo();
        entry.setOwner(e.getServerIP());
        entry.setFlags(e.getServerPort());
        String resourceString = e.isAttachment() ? strings[16] : strings[17];
        entry.setGroup(resources.getString(resourceString));
        entry.setLabel(new File(e.getLocalPath()).getAbsolutePath());
        entry.setRangeEnd(e.getBytes());
        publish(entry);
    }

    public void handleActionExecuted(ActionExecutedEvent e) {
        SessionInfo entry = new SessionInfo();
        String resourceString = e.isSuccess() ? strings[32] : strings[34];
        entry.setGroup(resources.getString(resourceString));
        entry.setLabel(resources.getString(strings[33], e.getTriggerName(), e.getActionClass(), e.getMessage()));
        publish(entry);
    }

    public void handle(AccountUpdatedEvent e) {
        SessionInfo info = new SessionInfo();
        info.setGroup(resources.getString(strings[21]));
        info.setLabel(resources.getString(strings[22], e.getAccount().getUsername(), e.getAccount().getLogin()));
        publish(info);
    }

    public void handle(AccountDeletedEvent e) {
        SessionInfo info = new SessionInfo();
        info.setGroup(resources.getString(strings[1]));
        info.setLabel(resources.getString(strings[2], e.getAccount().getUsername(), e.getAccount().getLogin()));
        publish(info);
    }

    public void handle(AccountDisabledEvent e) {
        SessionInfo entry = new SessionInfo();
        entry.setGroup(resources.getString(strings[0]));
        entry.setLabel(e.getUsername());
        publish(entry);
    }

    public void handle(GroupUpdatedEvent e) {
        SessionInfo info = new SessionInfo();
        final Group g = e.getGroup();
        final VirtualFileDescriptor[] vfd = g.getResources();
        info.setGroup(resources.getString(strings[43]));
        final String path = vfd[0].getPath().equals(VirtualPaths.emptyPath()) ?
            VirtualPaths.separator() : vfd[0].getPath();
        final String realPath = vfd[0] instanceof
            VirtualLocalFileDescriptor ? ((VirtualLocalFileDescriptor) vfd[0]).getRealPath() : "";
        info.setLabel(resources.getString(strings[44], g.getName(), path, realPath));
        publish(info);
    }

    public void handle(GroupDeletedEvent e) {
        SessionInfo info = new SessionInfo();
        final Group g = e.getGroup();
        final VirtualFileDescriptor[] vfd = g.getResources();
        info.setGroup(resources.getString(strings[30]));
        final String path = vfd[0].getPath().equals(VirtualPaths.emptyPath()) ?
            VirtualPaths.separator() : vfd[0].getPath();
        final String realPath = vfd[0] instanceof
            VirtualLocalFileDescriptor ? ((VirtualLocalFileDescriptor) vfd[0]).getRealPath() : "";
        info.setLabel(resources.getString(strings[31], g.getName(), path, realPath));
        publish(info);
    }

    public void handle(ReverseProxyUpdatedEvent e) {
        SessionInfo info = new SessionInfo();
        info.setGroup(resources.getString(strings[35]));
        info.setLabel(resources.getString(strings[36],
            e.getReverseProxyName(), e.getHost(), Integer.toString(e.getPort())));
        publish(info);
    }

    public void handle(ReverseProxyDeletedEvent e) {
        SessionInfo info = new SessionInfo();
        info.setGroup(resources.getString(strings[10]));
        info.setLabel(resources.getString(strings[11],
            e.getReverseProxyName(), e.getHost(), Integer.toString(e.getPort())));
        publish(info);
    }

    public void handle(IPAccessRulesUpdatedEvent e) {
        SessionInfo info = new SessionInfo();
        info.setGroup(resources.getString(strings[15]));
        publish(info);
    }

    public void handle(IPBlockedEvent e) {
        SessionInfo info = new SessionInfo();
        info.setGroup(resources.getString(strings[49]));
        info.setLabel(e.getIP());
        publish(info);
    }

    public void managerConnected(final ManagerConnectedEvent e) {
        SessionInfo info = new SessionInfo();
        info.setPath(e.getHost());
        info.setGroup(resources.getString(strings[3]));
        publish(info);
    }

    public void managerDisconnected(final ManagerDisconnectedEvent e) {
        SessionInfo info = new SessionInfo();
        info.setPath(e.getHost());
        info.setGroup(resources.getString(strings[27]));
        publish(info);
    }

    public void handle(DirectoryMonitorUpdatedEvent e) {
        SessionInfo info = new SessionInfo();
        info.setGroup(resources.getString(strings[14]));
        info.setLabel(e.getMonitorName());
        publish(info);
    }

    public void handle(DirectoryMonitorDeletedEvent e) {
        SessionInfo info = new SessionInfo();
        info.setGroup(resources.getString(strings[50]));
        info.setLabel(e.getMonitorName());
        publish(info);
    }

    protected abstract void publish(SessionInfo sessionInfo);

    @Override
    protected synchronized void bindEvents() {
        final boolean toggle = rebindToggle;
        super.bindEvents();
        context.bind(SessionInfoEvent.class, this);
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
        context.bind(ActionExecutedEvent.class, this);
        context.bind(AccountUpdatedEvent.class, this);
        context.bind(AccountDeletedEvent.class, this);
        context.bind(AccountDisabledEvent.class, this);
        context.bind(GroupUpdatedEvent.class, this);
        context.bind(GroupDeletedEvent.class, this);
        context.bind(FtpReverseProxyUpdatedEvent.class, this);
        context.bind(SftpReverseProxyUpdatedEvent.class, this);
        context.bind(WebDavReverseProxyUpdatedEvent.class, this);
        context.bind(FtpReverseProxyDeletedEvent.class, this);
        context.bind(SftpReverseProxyDeletedEvent.class, this);
        context.bind(WebDavReverseProxyUpdatedEvent.class, this);
        context.bind(IPAccessRulesUpdatedEvent.class, this);
        context.bind(IPBlockedEvent.class, this);
        context.bind(DirectoryMonitorUpdatedEvent.class, this);
        context.bind(DirectoryMonitorDeletedEvent.class, this);
        context.bind(ManagerDisconnectedEvent.class, this);
        context.bind(ManagerConnectedEvent.class, this);
        if (AbstractEvent.swapPending) {
            rebindToggle = !toggle;
        }
    }

    @Override
    protected synchronized void unbindEvents() {
        final boolean toggle = rebindToggle;
        context.unbind(SessionInfoEvent.class, this);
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
        context.unbind(ActionExecutedEvent.class, this);
        context.unbind(AccountUpdatedEvent.class, this);
        context.unbind(AccountDeletedEvent.class, this);
        context.unbind(AccountDisabledEvent.class, this);
        context.unbind(GroupUpdatedEvent.class, this);
        context.unbind(GroupDeletedEvent.class, this);
        context.unbind(FtpReverseProxyUpdatedEvent.class, this);
        context.unbind(SftpReverseProxyUpdatedEvent.class, this);
        context.unbind(WebDavReverseProxyUpdatedEvent.class, this);
        context.unbind(FtpReverseProxyDeletedEvent.class, this);
        context.unbind(SftpReverseProxyDeletedEvent.class, this);
        context.unbind(WebDavReverseProxyUpdatedEvent.class, this);
        context.unbind(IPAccessRulesUpdatedEvent.class, this);
        context.unbind(IPBlockedEvent.class, this);
        context.unbind(DirectoryMonitorUpdatedEvent.class, this);
        context.unbind(DirectoryMonitorDeletedEvent.class, this);
        context.unbind(ManagerDisconnectedEvent.class, this);
        context.unbind(ManagerConnectedEvent.class, this);
        super.unbindEvents();
        if (toggle) AbstractEvent.swapPending = !AbstractEvent.swapPending;
    }

    private SessionInfo createEntry(final AbstractTransportEvent e) {
        SessionInfo entry = new SessionInfo();
        entry.setOwner(e.getServerIP());
        entry.setFlags(e.getServerPort());
        entry.setPath(e.getClientIP());
        entry.setMode(e.getClientPort());
        return entry;
    }

    private SessionInfo createEntry(final AbstractFileSystemEvent e) {
        SessionInfo entry = createEntry((AbstractTransportEvent) e);
        entry.setContentType(e.getUsername());
        return entry;
    }


    private static char[] toXorChars(String word)
    {
        char[] xorChars = word.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] = (char) (xorChars[0] ^ 0x1A);
        }
        return xorChars;
    }

    private static String decodeChars(char[] chars)
    {
        final char[] buf = chars;
        for (int i = 0, len = buf.length; i < len; i++)
            buf[i] = (char) (buf[i] ^ (char) (i % 5 == 0 ? 77 : i % 5 == 1 ? 109 : i % 5 == 2 ? 15 : i % 5 == 3 ? 62 : 26));
        return new String(buf).intern();
    }
}
