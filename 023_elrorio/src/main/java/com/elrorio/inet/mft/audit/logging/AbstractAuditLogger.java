package com.elrorio.inet.mft.audit.logging;

import com.elrorio.inet.mft.EntryEventHandler;
import com.elrorio.inet.mft.FileEvent;
import com.elrorio.inet.mft.FileMetadata;
import com.elrorio.inet.mft.common.ActionExecutedEvent;
import com.elrorio.inet.mft.common.AbstractEventHandler;
import com.elrorio.inet.mft.common.ConnectionEventListener;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStartedHandler;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.common.DomainStoppedHandler;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.common.ManagerConnectedEvent;
import com.elrorio.inet.mft.common.ManagerDisconnectedEvent;
import com.elrorio.inet.mft.common.ManagerEventListener;
import com.elrorio.inet.mft.common.ManagerEventSink;
import com.elrorio.inet.mft.common.ManagerEventSource;
import com.elrorio.inet.mft.common.ServiceEventSource;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountEventHandler;
import com.elrorio.inet.mft.datastore.AccountEventListener;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.FileEventHandler;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupEventHandler;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent;
import com.elrorio.inet.mft.monitor.MonitorEventListener;
import com.elrorio.inet.mft.monitor.MonitorEventSource;
import com.elrorio.inet.mft.resources.FtpReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.FtpReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.resources.SftpReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.SftpReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.resources.WebDavReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.security.AccountDisableListener;
import com.elrorio.inet.mft.security.AccountDisabledEvent;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent;
import com.elrorio.inet.mft.security.IPBlockedEvent;
import com.elrorio.inet.mft.security.IpEventListener;
import com.elrorio.inet.mft.security.SecurityEventListener;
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
import com.elrorio.inet.vfs.PathResolver;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;

public abstract class AbstractAuditLogger extends AbstractEventHandler implements DomainStartedHandler, DomainStoppedHandler, ServiceStartEvent.Handler,
	ServiceStopEvent.Handler, UserConnectEvent.Handler, UserDisconnectEvent.Handler, UserLoginEvent.Handler, 
	UserLogoutEvent.Handler, CommandReceivedEvent.Handler, ReplySentEvent.Handler, DirectoryCreateEvent.Handler, 
	DirectoryDeleteEvent.Handler, DirectoryChangeEvent.Handler, FileUploadEvent.Handler, FileDownloadEvent.Handler, 
	FileRenameEvent.Handler, FileDeleteEvent.Handler, EmailFileSentEvent.Handler, EmailFileRetrievedEvent.Handler, 
	ManagerEventSource, ServiceEventSource, SecurityEventListener, IpEventListener, ConnectionEventListener, EntryEventHandler, 
	AccountEventListener, AccountEventHandler, GroupEventHandler, FileEventHandler, ReverseProxyUpdatedEvent.Handler, 
	ReverseProxyDeletedEvent.Handler, AccountDisableListener, ManagerEventListener, ManagerEventSink, MonitorEventListener, MonitorEventSource
{
	protected static final String resourceName;

	protected final boolean logCommands;
	protected final Resources resources = new Resources(resourceName);

	public static boolean bindFlag;

	// decoded resource keys and message fragments
	private static final String[] strings;

	static {
		String[] values = new String[56];
		resourceName = unscramble(scramble(""));
		values[0] = unscramble(scramble(""));
		values[1] = unscramble(scramble(""));
		values[2] = unscramble(scramble(""));
		values[3] = unscramble(scramble(""));
		values[4] = unscramble(scramble(""));
		values[5] = unscramble(scramble(""));
		values[6] = unscramble(scramble(""));
		values[7] = unscramble(scramble(""));
		values[8] = unscramble(scramble(""));
		values[9] = unscramble(scramble(""));
		values[10] = unscramble(scramble(""));
		values[11] = unscramble(scramble(""));
		values[12] = unscramble(scramble(""));
		values[13] = unscramble(scramble(""));
		values[14] = unscramble(scramble(""));
		values[15] = unscramble(scramble(""));
		values[16] = unscramble(scramble(""));
		values[17] = unscramble(scramble(""));
		values[18] = unscramble(scramble(""));
		values[19] = unscramble(scramble(""));
		values[20] = unscramble(scramble(""));
		values[21] = unscramble(scramble(""));
		values[22] = unscramble(scramble(""));
		values[23] = unscramble(scramble(""));
		values[24] = unscramble(scramble(""));
		values[25] = unscramble(scramble(""));
		values[26] = unscramble(scramble(""));
		values[27] = unscramble(scramble(""));
		values[28] = unscramble(scramble(""));
		values[29] = unscramble(scramble(""));
		values[30] = unscramble(scramble(""));
		values[31] = unscramble(scramble(""));
		values[32] = unscramble(scramble(""));
		values[33] = unscramble(scramble(""));
		values[34] = unscramble(scramble(""));
		values[35] = unscramble(scramble(""));
		values[36] = unscramble(scramble(""));
		values[37] = unscramble(scramble(""));
		values[38] = unscramble(scramble(""));
		values[39] = unscramble(scramble(""));
		values[40] = unscramble(scramble(""));
		values[41] = unscramble(scramble(""));
		values[42] = unscramble(scramble(""));
		values[43] = unscramble(scramble(""));
		values[44] = unscramble(scramble(""));
		values[45] = unscramble(scramble(""));
		values[46] = unscramble(scramble(""));
		values[47] = unscramble(scramble(""));
		values[48] = unscramble(scramble(""));
		values[49] = unscramble(scramble(""));
		values[50] = unscramble(scramble(""));
		values[51] = unscramble(scramble(""));
		values[52] = unscramble(scramble(""));
		values[53] = unscramble(scramble(""));
		values[54] = unscramble(scramble(""));
		values[55] = unscramble(scramble(""));
		strings = values;
	}

    public AbstractAuditLogger(Domain domain, boolean logCommands) {
		super(domain);
		this.logCommands = logCommands;
	}

	public void forwardEvent(FileEvent fileEvent) {
		publish(fileEvent.getMetadata());
		fileEvent.setHandled();
	}

	public void handle(DomainStartedEvent startedEvent) {
        FileMetadata record = new FileMetadata();

		record.setDescription(resources.getString(strings[17]));
		record.setDetails(strings[0] + startedEvent.getDomainName());

		publish(record);
	}

	public void handle(DomainStoppedEvent stoppedEvent) {
        FileMetadata record = new FileMetadata();

		record.setDescription(resources.getString(strings[1]));
		record.setDetails(strings[0] + stoppedEvent.getDomainName());

		publish(record);
	}

	public void handle(ServiceStartEvent startedEvent) {
        FileMetadata record = new FileMetadata();
		
		record.setServerIP(startedEvent.getServerIP());
		record.setServerPort(startedEvent.getServerPort());

        String key = startedEvent.isSuccess() ? strings[47] : strings[48];

		record.setDescription(resources.getString(key));
		record.setDetails(startedEvent.getService());

		publish(record);
	}
	
	public void handle(ServiceStopEvent stoppedEvent) {
        FileMetadata record = new FileMetadata();
		
		record.setServerIP(stoppedEvent.getServerIP());
		record.setServerPort(stoppedEvent.getServerPort());

		record.setDescription(resources.getString(strings[2]));
		record.setDetails(stoppedEvent.getService());

		publish(record);
	}

	public void handle(UserConnectEvent connectEvent) {
        FileMetadata record = createRecord(connectEvent);

		record.setDescription(resources.getString(strings[22]));

		publish(record);
	}

	public void handle(UserDisconnectEvent disconnectEvent) {
        FileMetadata record = createRecord(disconnectEvent);

		record.setDescription(resources.getString(strings[16]));

		publish(record);
	}

	public void handle(UserLoginEvent event) {
        FileMetadata record = createRecord(event);
		
		record.setUsername(event.getUsername());

        String key = event.isSuccess() ? strings[39] : strings[40];

		record.setDescription(resources.getString(key));

		publish(record);
	}

	public void handle(UserLogoutEvent logoutEvent) {
        FileMetadata record = createRecord(logoutEvent);
		
		record.setUsername(logoutEvent.getUsername());
		record.setDescription(resources.getString(strings[5]));

		publish(record);
	}
	
	public void handle(CommandReceivedEvent commandReceivedEvent) {
		if (!logCommands) {
			return;
		}

        FileMetadata record = createRecord(commandReceivedEvent);
		
		record.setUsername(commandReceivedEvent.getUsername());
		record.setCommand(commandReceivedEvent.getCommand());
		record.setParameters(commandReceivedEvent.getParameters());

		publish(record);
	}

	public void handle(ReplySentEvent replySentEvent) {
		if (!logCommands) {
			return;
		}

        FileMetadata record = createRecord(replySentEvent);

		record.setUsername(replySentEvent.getUsername());
		record.setDescription(replySentEvent.getReply());
		record.setDetails(replySentEvent.getParameters());

		publish(record);
	}

	public void handle(DirectoryCreateEvent directoryCreateEvent) {
        FileMetadata record = createFileRecord(directoryCreateEvent);

        String key = directoryCreateEvent.isSuccess() ? strings[53] : strings[52];

		record.setDescription(resources.getString(key));
		record.setDetails(directoryCreateEvent.getName());

		publish(record);
	}

	public void handle(DirectoryDeleteEvent directoryDeleteEvent) {
        FileMetadata record = createFileRecord(directoryDeleteEvent);

        String key = directoryDeleteEvent.isSuccess() ? strings[11] : strings[10];

		record.setDescription(resources.getString(key));
		record.setDetails(directoryDeleteEvent.getName());

		publish(record);
	}

	public void handle(DirectoryChangeEvent directoryChangeEvent) {
        FileMetadata record = createRecord(directoryChangeEvent);
		
		record.setUsername(directoryChangeEvent.getUsername());
        String key = directoryChangeEvent.isSuccess() ? strings[19] : strings[20];
		record.setDescription(resources.getString(key));
		record.setDetails(resources.getString(strings[21], directoryChangeEvent.getPath(), directoryChangeEvent.getNewPath()));

		publish(record);
	}
	
	public void handle(FileUploadEvent uploadEvent) {
        FileMetadata record = createFileRecord(uploadEvent);
		
        String key = uploadEvent.isSuccess() ? strings[25] : strings[26];

		record.setDescription(resources.getString(key));
		record.setDetails(uploadEvent.getName());
		record.setUploadedBytes(uploadEvent.getBytes());

		publish(record);
	}

	public void handle(FileDownloadEvent downloadEvent) {
        FileMetadata record = createFileRecord(downloadEvent);

        String key = downloadEvent.isSuccess() ? strings[7] : strings[6];

		record.setDescription(resources.getString(key));
		record.setDetails(downloadEvent.getName());
		record.setDownloadedBytes(downloadEvent.getBytes());

		publish(record);
	}

	public void handle(FileRenameEvent fileRenameEvent) {
        FileMetadata record = createFileRecord(fileRenameEvent);
		
        String key = fileRenameEvent.isSuccess() ? strings[44] : strings[46];
		
		record.setDescription(resources.getString(key));
		record.setDetails(resources.getString(strings[45],
				fileRenameEvent.getName(), fileRenameEvent.getNewName()));

		publish(record);
	}

	public void handle(FileDeleteEvent fileDeleteEvent) {
        FileMetadata record = createFileRecord(fileDeleteEvent);
		
        String key = fileDeleteEvent.isSuccess() ? strings[3] : strings[4];
		record.setDescription(resources.getString(key));
		record.setDetails(fileDeleteEvent.getName());

		publish(record);
	}

	public void handle(EmailFileSentEvent emailFileSentEvent) {
        FileMetadata record = createFileRecord(emailFileSentEvent);

		record.setParameters(resources.getString(strings[50], emailFileSentEvent.getRecipient()));
		record.setDescription(resources.getString(strings[51])); 
		record.setDetails(emailFileSentEvent.getName()); 
		record.setDownloadedBytes(emailFileSentEvent.getBytes());

		publish(record);
	}

	public void handle(EmailFileRetrievedEvent emailFileRetrievedEvent) {
        FileMetadata record = createFileRecord(emailFileRetrievedEvent);

        record.setUsername(emailFileRetrievedEvent.getRecipient());
        record.setParameters(resources.getString(strings[49], emailFileRetrievedEvent.getUsername()));
        record.setDescription(resources.getString(strings[49]));  
        record.setDetails(emailFileRetrievedEvent.getName());
        record.setDownloadedBytes(emailFileRetrievedEvent.getBytes());

		publish(record);
	}
	
	public void handle(ExternalFileUploadEvent externalFileUploadEvent) {
        FileMetadata record = new FileMetadata();
		
		record.setServerIP(externalFileUploadEvent.getServerIP());
		record.setServerPort(externalFileUploadEvent.getServerPort());

        String key = externalFileUploadEvent.isAttachment() ? strings[35] : strings[36];
		
		record.setDescription(resources.getString(key));
		record.setDetails(new File(externalFileUploadEvent.getLocalPath()).getAbsolutePath());
		record.setUploadedBytes(externalFileUploadEvent.getBytes());

		publish(record);
	}

	public void handle(ExternalFileDownloadEvent externalFileDownloadEvent) {
        FileMetadata record = new FileMetadata();
		
		record.setServerIP(externalFileDownloadEvent.getServerIP());
		record.setServerPort(externalFileDownloadEvent.getServerPort());

        String key = externalFileDownloadEvent.isAttachment() ? strings[9] : strings[8];
		
		record.setDescription(resources.getString(key));
		record.setDetails (new File(externalFileDownloadEvent.getLocalPath()).getAbsolutePath());
		record.setDownloadedBytes(externalFileDownloadEvent.getBytes());

		publish(record);
	}

    public void handleActionExecuted(ActionExecutedEvent actionExecutedEvent) {
        FileMetadata record = new FileMetadata();

        String key = actionExecutedEvent.isSuccess() ? strings[12] : strings[13];
		
		record.setDescription(resources.getString(key));
        record.setDetails(resources.getString(strings[14], actionExecutedEvent.getTriggerName(), actionExecutedEvent.getActionClass(), actionExecutedEvent.getMessage()));

		publish(record);
    }

    public void handle(AccountUpdatedEvent accountUpdatedEvent) {
        FileMetadata record = new FileMetadata();
		
		record.setDescription(resources.getString(strings[55]));
		record.setDetails(resources.getString(strings[54],
				accountUpdatedEvent.getAccount().getUsername(), accountUpdatedEvent.getAccount().getLogin()));

		publish(record);
    }

    public void handle(AccountDeletedEvent accountDeletedEvent) {
        FileMetadata record = new FileMetadata();
		
		record.setDescription(resources.getString(strings[34]));
		record.setDetails(resources.getString(strings[33],
				accountDeletedEvent.getAccount().getUsername(), accountDeletedEvent.getAccount().getLogin()));

		publish(record);
    }

    public void handle(AccountDisabledEvent event)
    {
        FileMetadata record = new FileMetadata();

        record.setDescription(resources.getString(strings[41]));
        record.setDetails(event.getUsername());

        publish(record);
    }

    public void handle(GroupUpdatedEvent groupUpdatedEvent) {
        FileMetadata record = new FileMetadata();

        Group group = groupUpdatedEvent.getGroup();
        VirtualFileDescriptor[] resources = group.getResources();
		record.setDescription(this.resources.getString(strings[43]));

        String resourceDescription = resources[0].getPath().equals(PathResolver.getRootPath()) ?
            PathResolver.getRootName() : resources[0].getPath();

        String realPath = resources[0] instanceof VirtualLocalFileDescriptor ?
            ((VirtualLocalFileDescriptor)resources[0]).getRealPath() : "";

        record.setDetails(this.resources.getString(strings[42],
            group.getName(), resourceDescription, realPath));

        publish(record);
    }

    public void handle(GroupDeletedEvent groupDeletedEvent) {
        FileMetadata record = new FileMetadata();

        Group group = groupDeletedEvent.getGroup();
        VirtualFileDescriptor[] resources = group.getResources();
		record.setDescription(this.resources.getString(strings[30]));

        String resourceDescription = resources[0].getPath().equals(PathResolver.getRootPath()) ?
            PathResolver.getRootName() : resources[0].getPath();

        String realPath = resources[0] instanceof VirtualLocalFileDescriptor ?
            ((VirtualLocalFileDescriptor)resources[0]).getRealPath() : "";

        record.setDetails(this.resources.getString(strings[31],
            group.getName(), resourceDescription, realPath));

        publish(record);
    }

    public void handle(ReverseProxyUpdatedEvent event) {
        FileMetadata record = new FileMetadata();
		
		record.setDescription(resources.getString(strings[38]));
		record.setDetails(resources.getString(strings[37],
				event.getReverseProxyName(), event.getHost(), Integer.toString(event.getPort())));

		publish(record);
    }

    public void handle(ReverseProxyDeletedEvent reverseProxyDeletedEvent) {
        FileMetadata record = new FileMetadata();
		
		record.setDescription(resources.getString(strings[23]));
		record.setDetails(resources.getString(strings[24],
				reverseProxyDeletedEvent.getReverseProxyName(), reverseProxyDeletedEvent.getHost(),
				Integer.toString(reverseProxyDeletedEvent.getPort())));

		publish(record);
    }

    public void handle(IPAccessRulesUpdatedEvent event)
    {
        FileMetadata record = new FileMetadata();

        record.setDescription(resources.getString(strings[29]));

        publish(record);
    }

    public void handle(IPBlockedEvent event)
    {
        FileMetadata record = new FileMetadata();

        record.setDescription(resources.getString(strings[28]));
        record.setDetails(event.getIP());

        publish(record);
    }

    public void handleManagerConnected(ManagerConnectedEvent event)
    {
        FileMetadata record = new FileMetadata();

        record.setClientIP(event.getHost());
        record.setDescription(resources.getString(strings[27]));

        publish(record);
    }

    public void handleManagerDisconnected(ManagerDisconnectedEvent event)
    {
        FileMetadata record = new FileMetadata();

        record.setClientIP(event.getHost());
        record.setDescription(resources.getString(strings[18]));

        publish(record);
    }

    public void handle(DirectoryMonitorUpdatedEvent event) {
        FileMetadata record = new FileMetadata();

        record.setDescription(resources.getString(strings[15]));
        record.setDetails(event.getMonitorName());

        publish(record);
    }

    public void handle(DirectoryMonitorDeletedEvent event) {
        FileMetadata record = new FileMetadata();

        record.setDescription(resources.getString(strings[32]));
        record.setDetails(event.getMonitorName());

        publish(record);
    }

    protected abstract void publish(FileMetadata record);

	@Override
	protected synchronized void bindEvents() {
        boolean previousFlag = bindFlag;
        super.bindEvents();

        DialogHelper.bind(FileEvent.class ,this);
		DialogHelper.bind(DomainStartedEvent.class ,this);
		DialogHelper.bind(DomainStoppedEvent.class ,this);
		DialogHelper.bind(ServiceStartEvent.class ,this);
		DialogHelper.bind(ServiceStopEvent.class ,this);
		DialogHelper.bind(UserConnectEvent.class ,this);
		DialogHelper.bind(UserDisconnectEvent.class ,this);
		DialogHelper.bind(UserLoginEvent.class ,this);
		DialogHelper.bind(UserLogoutEvent.class ,this);
		DialogHelper.bind(CommandReceivedEvent.class ,this);
		DialogHelper.bind(ReplySentEvent.class ,this);
		DialogHelper.bind(DirectoryCreateEvent.class ,this);
		DialogHelper.bind(DirectoryDeleteEvent.class ,this);
		DialogHelper.bind(DirectoryChangeEvent.class ,this);
		DialogHelper.bind(FileUploadEvent.class ,this);
		DialogHelper.bind(FileDownloadEvent.class ,this);
		DialogHelper.bind(FileRenameEvent.class ,this);
		DialogHelper.bind(FileDeleteEvent.class ,this);
		DialogHelper.bind(EmailFileRetrievedEvent.class ,this);
		DialogHelper.bind(EmailFileSentEvent.class ,this);
		DialogHelper.bind(ExternalFileUploadEvent.class ,this);
		DialogHelper.bind(ExternalFileDownloadEvent.class ,this);
        DialogHelper.bind(ActionExecutedEvent.class, this);
        DialogHelper.bind(AccountUpdatedEvent.class, this);
        DialogHelper.bind(AccountDeletedEvent.class, this);
        DialogHelper.bind(AccountDisabledEvent.class, this);
        DialogHelper.bind(GroupUpdatedEvent.class, this);
        DialogHelper.bind(GroupDeletedEvent.class, this);
        DialogHelper.bind(FtpReverseProxyUpdatedEvent.class, this);
        DialogHelper.bind(SftpReverseProxyUpdatedEvent.class, this);
        DialogHelper.bind(WebDavReverseProxyUpdatedEvent.class, this);
        DialogHelper.bind(FtpReverseProxyDeletedEvent.class, this);
        DialogHelper.bind(SftpReverseProxyDeletedEvent.class, this);
        DialogHelper.bind(WebDavReverseProxyUpdatedEvent.class, this);
        DialogHelper.bind(IPAccessRulesUpdatedEvent.class, this);
        DialogHelper.bind(IPBlockedEvent.class, this);
        DialogHelper.bind(DirectoryMonitorUpdatedEvent.class, this);
        DialogHelper.bind(DirectoryMonitorDeletedEvent.class, this);
        DialogHelper.bind(ManagerDisconnectedEvent.class, this);
        DialogHelper.bind(ManagerConnectedEvent.class, this);

        // flip the shared flag while the event counter is non-zero
        if (AbstractEvent.eventCounter != 0) {
            bindFlag = !previousFlag;
        }
	}

	@Override
	protected synchronized void unbindEvents() {
        boolean previousFlag = bindFlag;

        DialogHelper.unbind(FileEvent.class ,this);
		DialogHelper.unbind(DomainStartedEvent.class ,this);
		DialogHelper.unbind(DomainStoppedEvent.class ,this);
		DialogHelper.unbind(ServiceStartEvent.class ,this);
		DialogHelper.unbind(ServiceStopEvent.class ,this);
		DialogHelper.unbind(UserConnectEvent.class ,this);
		DialogHelper.unbind(UserDisconnectEvent.class ,this);
		DialogHelper.unbind(UserLoginEvent.class ,this);
		DialogHelper.unbind(UserLogoutEvent.class ,this);
		DialogHelper.unbind(CommandReceivedEvent.class ,this);
		DialogHelper.unbind(ReplySentEvent.class ,this);
		DialogHelper.unbind(DirectoryCreateEvent.class ,this);
		DialogHelper.unbind(DirectoryDeleteEvent.class ,this);
		DialogHelper.unbind(DirectoryChangeEvent.class ,this);
		DialogHelper.unbind(FileUploadEvent.class ,this);
		DialogHelper.unbind(FileDownloadEvent.class ,this);
		DialogHelper.unbind(EmailFileRetrievedEvent.class ,this);
		DialogHelper.unbind(EmailFileSentEvent.class ,this);
		DialogHelper.unbind(FileRenameEvent.class ,this);
		DialogHelper.unbind(FileDeleteEvent.class ,this);
		DialogHelper.unbind(ExternalFileUploadEvent.class ,this);
		DialogHelper.unbind(ExternalFileDownloadEvent.class ,this);
        DialogHelper.unbind(ActionExecutedEvent.class, this);
        DialogHelper.unbind(AccountUpdatedEvent.class, this);
        DialogHelper.unbind(AccountDeletedEvent.class, this);
        DialogHelper.unbind(AccountDisabledEvent.class, this);
        DialogHelper.unbind(GroupUpdatedEvent.class, this);
        DialogHelper.unbind(GroupDeletedEvent.class, this);
        DialogHelper.unbind(FtpReverseProxyUpdatedEvent.class, this);
        DialogHelper.unbind(SftpReverseProxyUpdatedEvent.class, this);
        DialogHelper.unbind(WebDavReverseProxyUpdatedEvent.class, this);
        DialogHelper.unbind(FtpReverseProxyDeletedEvent.class, this);
        DialogHelper.unbind(SftpReverseProxyDeletedEvent.class, this);
        DialogHelper.unbind(WebDavReverseProxyUpdatedEvent.class, this);
        DialogHelper.unbind(IPAccessRulesUpdatedEvent.class, this);
        DialogHelper.unbind(IPBlockedEvent.class, this);
        DialogHelper.unbind(DirectoryMonitorUpdatedEvent.class, this);
        DialogHelper.unbind(DirectoryMonitorDeletedEvent.class, this);
        DialogHelper.unbind(ManagerDisconnectedEvent.class, this);
        DialogHelper.unbind(ManagerConnectedEvent.class, this);

        super.unbindEvents();

        if (previousFlag) {
            int counter = AbstractEvent.eventCounter;
            counter++;
            AbstractEvent.eventCounter = counter;
        }
    }

	private FileMetadata createRecord(AbstractTransportEvent te) {
        FileMetadata record = new FileMetadata();
		
		record.setServerIP(te.getServerIP());
		record.setServerPort(te.getServerPort());
		record.setClientIP(te.getClientIP());
		record.setClientPort(te.getClientPort());
		
		return record;
	}

    private FileMetadata createFileRecord(AbstractFileSystemEvent event) {
        FileMetadata record = createRecord(event);
		
		record.setUsername(event.getUsername());
		
		return record;
    }

    // first decoding step: single-character strings get their only char flipped
    static private char[] scramble(String s) {
        char[] val = s.toCharArray();

        if (val.length < 2) {
            val[0] = (char) (((int) val[0]) ^ 75);
        }

        return val;
    }

    // second decoding step: XOR with a repeating five-value key
    static private String unscramble(char[] val) {

        for (int i = 0; i < val.length; i++) {
            int t;
            switch (i % 5) {
                case 1:
                    t = 19;
                    break;
                case 2:
                    t = 82;
                    break;
                case 3:
                    t = 60;
                    break;
                case 4:
                    t = 75;
                    break;
                default:
                    t = 13;
                    break;
            }
            val[i] = (char) (((int) val[i]) ^ t);
        }

        String s = new String(val);
        return s.intern();
    }
}
