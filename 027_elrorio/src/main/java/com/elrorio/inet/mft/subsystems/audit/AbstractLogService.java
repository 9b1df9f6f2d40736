package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogRecordEvent;
import com.elrorio.inet.mft.common.ActionExecutedEvent;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.common.ManagerConnectedEvent;
import com.elrorio.inet.mft.common.ManagerDisconnectedEvent;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.RequestEventHandler;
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
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;

import java.io.File;

@SuppressObfuscation
abstract public class AbstractLogService extends AbstractService<EventContext> implements DomainStartedEvent.Handler, DomainStoppedEvent.Handler,
        ServiceStartEvent.Handler, ServiceStopEvent.Handler, UserConnectEvent.Handler, UserDisconnectEvent.Handler, UserLoginEvent.Handler,
        UserLogoutEvent.Handler, CommandReceivedEvent.Handler, ReplySentEvent.Handler, DirectoryCreateEvent.Handler, DirectoryDeleteEvent.Handler,
        DirectoryChangeEvent.Handler, FileUploadEvent.Handler, FileDownloadEvent.Handler, FileRenameEvent.Handler,
        FileDeleteEvent.Handler, EmailFileSentEvent.Handler, EmailFileRetrievedEvent.Handler, ExternalFileDownloadEvent.Handler,
        ExternalFileUploadEvent.Handler, AccountDisabledEvent.Handler, IPBlockedEvent.Handler, ActionExecutedEvent.Handler, RequestEventHandler,
        AccountUpdatedEvent.Handler, AccountDeletedEvent.Handler, GroupUpdatedEvent.Handler, GroupDeletedEvent.Handler, ReverseProxyUpdatedEvent.Handler,
        ReverseProxyDeletedEvent.Handler, IPAccessRulesUpdatedEvent.Handler, ManagerConnectedEvent.Handler, ManagerDisconnectedEvent.Handler,
        DirectoryMonitorUpdatedEvent.Handler, DirectoryMonitorDeletedEvent.Handler, TriggerErrorEvent.Handler {
    protected static final String RESOURCES = fromXorChars(
            toXorChars("")
    );

    protected final Resources resources = new Resources(RESOURCES);
    protected boolean verbose;
    public static int attachCount = 0;

    public void handle(LogRecordEvent event) {
        publish(event.getRecord());
        event.setHandled();
    }

    public void handle(DomainStartedEvent event) {
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(decodedStrings[3]));
        record.setServerMessage(decodedStrings[2] + event.getDomainName());
        publish(record);
    }

    public void handle(DomainStoppedEvent event) {
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(decodedStrings[18]));
        record.setServerMessage(decodedStrings[2] + event.getDomainName());
        publish(record);
    }

    public void handle(ServiceStartEvent event) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        String s = event.isSuccess() ? decodedStrings[10] : decodedStrings[9];
        record.setServerStatus(resources.getString(s));
        record.setServerMessage(event.getService());
        publish(record);
    }

    public void handle(ServiceStopEvent event) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setServerStatus(resources.getString(decodedStrings[54]));
        record.setServerMessage(event.getService());
        publish(record);
    }

    public void handle(UserConnectEvent event) {
        LogRecord record = createTransportRecord(event);
        record.setServerStatus(resources.getString(decodedStrings[31]));
        publish(record);
    }

    public void handle(UserDisconnectEvent event) {
        LogRecord record = createTransportRecord(event);
        record.setServerStatus(resources.getString(decodedStrings[11], event.getReason()));
        publish(record);
    }

    public void handle(UserLoginEvent event) {
        LogRecord record = createTransportRecord(event);
        record.setUsername(event.getUsername());
        String s = event.isSuccess() ? decodedStrings[30] : decodedStrings[29];
        record.setServerStatus(resources.getString(s, event.getMessage()));
        publish(record);
    }

    public void handle(UserLogoutEvent event) {
        LogRecord record = createTransportRecord(event);
        record.setUsername(event.getUsername());
        record.setServerStatus(resources.getString(decodedStrings[5]));
        publish(record);
    }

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

    public void handle(DirectoryCreateEvent event) {
        LogRecord record = createFileSystemRecord(event);
        String s = event.isSuccess() ? decodedStrings[17] : decodedStrings[16];
        record.setServerStatus(resources.getString(s));
        record.setServerMessage(event.getName());
        publish(record);
    }

    public void handle(DirectoryDeleteEvent event) {
        LogRecord record = createFileSystemRecord(event);
        String s = event.isSuccess() ? decodedStrings[36] : decodedStrings[37];
        record.setServerStatus(resources.getString(s));
        record.setServerMessage(event.getName());
        publish(record);
    }

    public void handle(DirectoryChangeEvent event) {
        LogRecord record = createTransportRecord(event);
        record.setUsername(event.getUsername());
        String s = event.isSuccess() ? decodedStrings[8] : decodedStrings[6];
        record.setServerStatus(resources.getString(s));
        record.setServerMessage(resources.getString(decodedStrings[7], event.getPath(), event.getNewPath()));
        publish(record);
    }

    public void handle(FileUploadEvent event) {
        LogRecord record = createFileSystemRecord(event);
        String s = event.isSuccess() ? decodedStrings[56] : decodedStrings[57];
        record.setServerStatus(resources.getString(s));
        record.setServerMessage(event.getName());
        record.setInboundBytes(event.getBytes());
        publish(record);
    }

    public void handle(FileDownloadEvent event) {
        LogRecord record = createFileSystemRecord(event);
        String s = event.isSuccess() ? decodedStrings[13] : decodedStrings[12];
        record.setServerStatus(resources.getString(s));
        record.setServerMessage(event.getName());
        record.setOutboundBytes(event.getBytes());
        publish(record);
    }

    public void handle(FileRenameEvent event) {
        LogRecord record = createFileSystemRecord(event);
        String s = event.isSuccess() ? decodedStrings[52] : decodedStrings[51];
        record.setServerStatus(resources.getString(s));
        record.setServerMessage(resources.getString(decodedStrings[53], event.getName(), event.getNewName()));
        publish(record);
    }

    public void handle(FileDeleteEvent event) {
        LogRecord record = createFileSystemRecord(event);
        String s = event.isSuccess() ? decodedStrings[42] : decodedStrings[41];
        record.setServerStatus(resources.getString(s));
        record.setServerMessage(event.getName());
        publish(record);
    }

    public void handle(EmailFileSentEvent event) {
        LogRecord record = createFileSystemRecord(event);
        record.setClientMessage(resources.getString(decodedStrings[22], event.getRecipient()));
        record.setServerStatus(resources.getString(decodedStrings[23]));
        record.setServerMessage(event.getName());
        record.setOutboundBytes(event.getBytes());
        publish(record);
    }

    public void handle(EmailFileRetrievedEvent event) {
        LogRecord record = createFileSystemRecord(event);
        record.setUsername(event.getRecipient());
        record.setClientMessage(resources.getString(decodedStrings[24], event.getUsername()));
        record.setServerStatus(resources.getString(decodedStrings[24]));
        record.setServerMessage(event.getName());
        record.setOutboundBytes(event.getBytes());
        publish(record);
    }

    public void handle(ExternalFileUploadEvent event) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        String s = event.isAttachment() ? decodedStrings[35] : decodedStrings[34];
        record.setServerStatus(resources.getString(s));
        record.setServerMessage(new File(event.getLocalPath()).getAbsolutePath());
        record.setInboundBytes(event.getBytes());
        publish(record);
    }

    public void handle(ExternalFileDownloadEvent event) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        String s = event.isAttachment() ? decodedStrings[38] : decodedStrings[39];
        record.setServerStatus(resources.getString(s));
        record.setServerMessage(new File(event.getLocalPath()).getAbsolutePath());
        record.setOutboundBytes(event.getBytes());
        publish(record);
    }

    public void handle(ActionExecutedEvent event) {
        LogRecord record = new LogRecord();
        String s = event.isSuccess() ? decodedStrings[49] : decodedStrings[48];
        record.setServerStatus(resources.getString(s));
        record.setServerMessage(resources.getString(decodedStrings[50], event.getTriggerName(), event.getActionClass(), event.getMessage()));
        publish(record);
    }

    public void handle(AccountUpdatedEvent event) {
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(decodedStrings[1]));
        record.setServerMessage(resources.getString(decodedStrings[0], event.getAccount().getUsername(), event.getAccount().getLogin()));
        publish(record);
    }

    public void handle(AccountDeletedEvent event) {
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(decodedStrings[14]));
        record.setServerMessage(resources.getString(decodedStrings[15], event.getAccount().getUsername(), event.getAccount().getLogin()));
        publish(record);
    }

    public void handle(AccountDisabledEvent event) {
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(decodedStrings[45]));
        record.setServerMessage(event.getUsername());
        publish(record);
    }

    public void handle(GroupUpdatedEvent event) {
        LogRecord record = new LogRecord();

        Group group = event.getGroup();
        VirtualFileDescriptor[] resources = group.getResources();

        record.setServerStatus(this.resources.getString(decodedStrings[27]));
        String resource = resources[0].getPath().equals(VfsPaths.emptyPath()) ? VfsPaths.rootDisplayPath() : resources[0].getPath();
        String value = (resources[0] instanceof VirtualLocalFileDescriptor) ? ((VirtualLocalFileDescriptor) resources[0]).getRealPath() : "";
        record.setServerMessage(this.resources.getString(decodedStrings[28], group.getName(), resource, value));

        publish(record);
    }

    public void handle(GroupDeletedEvent event) {
        LogRecord record = new LogRecord();

        Group group = event.getGroup();
        VirtualFileDescriptor[] resources = group.getResources();

        record.setServerStatus(this.resources.getString(decodedStrings[33]));
        String resource = resources[0].getPath().equals(VfsPaths.emptyPath()) ? VfsPaths.rootDisplayPath() : resources[0].getPath();
        String value = (resources[0] instanceof VirtualLocalFileDescriptor) ? ((VirtualLocalFileDescriptor) resources[0]).getRealPath() : "";
        record.setServerMessage(this.resources.getString(decodedStrings[32], group.getName(), resource, value));

        publish(record);
    }

    public void handle(ReverseProxyUpdatedEvent event) {
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(decodedStrings[43]));
        record.setServerMessage(resources.getString(decodedStrings[44], event.getReverseProxyName(), event.getHost(), Integer.toString(event.getPort())));
        publish(record);
    }

    public void handle(ReverseProxyDeletedEvent event) {
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(decodedStrings[25]));
        record.setServerMessage(resources.getString(decodedStrings[26], event.getReverseProxyName(), event.getHost(), Integer.toString(event.getPort())));
        publish(record);
    }

    public void handle(IPAccessRulesUpdatedEvent event) {
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(decodedStrings[40]));
        publish(record);
    }

    public void handle(IPBlockedEvent event) {
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(decodedStrings[4]));
        record.setServerMessage(event.getIP());
        publish(record);
    }

    public void handle(ManagerConnectedEvent event) {
        LogRecord record = new LogRecord();
        record.setClientIP(event.getHost());
        record.setServerStatus(resources.getString(decodedStrings[55]));
        publish(record);
    }

    public void handle(ManagerDisconnectedEvent event) {
        LogRecord record = new LogRecord();
        record.setClientIP(event.getHost());
        record.setServerStatus(resources.getString(decodedStrings[46]));
        publish(record);
    }

    public void handle(DirectoryMonitorUpdatedEvent event) {
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(decodedStrings[47]));
        record.setServerMessage(event.getMonitorName());
        publish(record);
    }

    public void handle(DirectoryMonitorDeletedEvent event) {
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(decodedStrings[21]));
        record.setServerMessage(event.getMonitorName());
        publish(record);
    }

    public void handle(TriggerErrorEvent event) {
        LogRecord record = new LogRecord();
        record.setServerStatus(resources.getString(decodedStrings[19]));
        record.setServerMessage(resources.getString(decodedStrings[20], event.getTriggerName(), event.getActionClass(), event.getActionMessage()));
        publish(record);
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    protected void attach() {
        int attachCount = AbstractLogService.attachCount;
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
        context.bind(ActionExecutedEvent.class, this);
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
        context.bind(TriggerErrorEvent.class, this);
        context.bind(ManagerDisconnectedEvent.class, this);
        context.bind(ManagerConnectedEvent.class, this);
        if (AbstractEvent.flag) {
            attachCount++;
            AbstractLogService.attachCount = attachCount;
        }
    }

    protected void detach() {
        int attachCount = AbstractLogService.attachCount;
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
        context.unbind(ActionExecutedEvent.class, this);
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
        context.unbind(TriggerErrorEvent.class, this);
        context.unbind(ManagerDisconnectedEvent.class, this);
        context.unbind(ManagerConnectedEvent.class, this);
        if (attachCount != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    abstract protected void publish(LogRecord record);

    private LogRecord createTransportRecord(AbstractTransportEvent event) {
        LogRecord record = new LogRecord();
        record.setServerIP(event.getServerIP());
        record.setServerPort(event.getServerPort());
        record.setClientIP(event.getClientIP());
        record.setClientPort(event.getClientPort());
        return record;
    }

    private LogRecord createFileSystemRecord(AbstractFileSystemEvent event) {
        LogRecord record = createTransportRecord(event);
        record.setUsername(event.getUsername());
        return record;
    }

    // First decoding step: a single-character string is pre-masked with 0x1e.
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    // Second decoding step: XORs each character with a five-byte repeating key and interns the result.
    private static String fromXorChars(char[] chars) {
        final char[] resultChars = chars;
        int length = resultChars.length;
        for (int i = 0; i < length; i++) {
            int xorKey;
            switch (i % 5) {
                case 0:
                    xorKey = 0x16;
                    break;
                case 1:
                    xorKey = 0x37;
                    break;
                case 2:
                    xorKey = 0x71;
                    break;
                case 3:
                    xorKey = 0x43;
                    break;
                default:
                    xorKey = 0x1e;
            }
            resultChars[i] ^= xorKey;
        }
        return new String(resultChars).intern();
    }

    private static final String[] decodedStrings = new String[]{
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))
    };
}
