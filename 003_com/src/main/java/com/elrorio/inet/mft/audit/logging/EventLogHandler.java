package com.elrorio.inet.mft.audit.logging;

import com.elrorio.inet.mft.TransferInfo;
import com.elrorio.inet.mft.LogRecordRestorer;
import com.elrorio.inet.mft.LogRecordRestorerHandler;
import com.elrorio.inet.mft.common.ActionExecutedEvent;
import com.elrorio.inet.mft.common.AbstractDomain;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStartedHandler;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.common.DomainStoppedHandler;
import com.elrorio.inet.mft.common.ExternalDownloadHandler;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.common.ExternalUploadHandler;
import com.elrorio.inet.mft.common.ManagerConnectedEvent;
import com.elrorio.inet.mft.common.ManagerConnectedHandler;
import com.elrorio.inet.mft.common.ManagerDisconnectedEvent;
import com.elrorio.inet.mft.common.ManagerDisconnectedHandler;
import com.elrorio.inet.mft.common.WorkflowAction;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.AccountEventHandler;
import com.elrorio.inet.mft.datastore.AccountEventListener;
import com.elrorio.inet.mft.datastore.AccountChangeListener;
import com.elrorio.inet.mft.datastore.GroupChangeListener;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent;
import com.elrorio.inet.mft.monitor.MonitorDeletedHandler;
import com.elrorio.inet.mft.monitor.MonitorUpdatedHandler;
import com.elrorio.inet.mft.resources.FtpReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.FtpReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.resources.SftpReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.SftpReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.resources.WebDavReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.security.AccountDisabledEvent;
import com.elrorio.inet.mft.security.AccountSecurityListener;
import com.elrorio.inet.mft.security.IPAccessEventListener;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent;
import com.elrorio.inet.mft.security.IPBlockedEvent;
import com.elrorio.inet.mft.security.IPSecurityListener;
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
import com.elrorio.inet.mft.workflow.TriggerEventListener;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;

public abstract class EventLogHandler extends AbstractDomain
		implements DomainStartedHandler, DomainStoppedHandler,
				ServiceStartEvent.Handler, ServiceStopEvent.Handler,
				UserConnectEvent.Handler, UserDisconnectEvent.Handler,
				UserLoginEvent.Handler, UserLogoutEvent.Handler,
				CommandReceivedEvent.Handler, ReplySentEvent.Handler,
				DirectoryCreateEvent.Handler, DirectoryDeleteEvent.Handler,
				DirectoryChangeEvent.Handler, FileUploadEvent.Handler,
				FileDownloadEvent.Handler, FileRenameEvent.Handler,
				FileDeleteEvent.Handler, EmailFileSentEvent.Handler,
				EmailFileRetrievedEvent.Handler, ExternalUploadHandler,
				ExternalDownloadHandler,
				IPAccessEventListener, IPSecurityListener, WorkflowAction,
				LogRecordRestorerHandler, AccountEventHandler, AccountEventListener,
				GroupChangeListener, AccountChangeListener,
				ReverseProxyUpdatedEvent.Handler,
				ReverseProxyDeletedEvent.Handler, AccountSecurityListener,
				ManagerConnectedHandler, ManagerDisconnectedHandler,
				MonitorUpdatedHandler, MonitorDeletedHandler, TriggerEventListener {

	protected static final String resourceBundle = decode(toScrambledChars(""));
	protected final Resources resources = new Resources(resourceBundle);
	protected final boolean traceCommands;
	public static boolean bindToggle;

	public EventLogHandler(Domain domain, boolean traceCommands) {
		super(domain);
		this.traceCommands = traceCommands;
	}

	public void relayEvent(LogRecordRestorer event) {
		publish(event.getRecord());
		event.setHandled();
	}

	public void handle(com.elrorio.inet.mft.common.DomainStartedEvent e) {
		TransferInfo record = new TransferInfo();
		record.setAlias(resources.getString(strings[33]));
		record.setDescription(strings[13] + e.getDomainName());
		publish(record);
	}

	public void handle(com.elrorio.inet.mft.common.DomainStoppedEvent e) {
		TransferInfo record = new TransferInfo();
		record.setAlias(resources.getString(strings[14]));
		record.setDescription(strings[13] + e.getDomainName());
		publish(record);
	}

	public void handle(ServiceStartEvent e) {
		TransferInfo record = new TransferInfo();
		record.setLabel(e.getServerIP());
		record.setFlags(e.getServerPort());
		String msg = e.isSuccess() ? strings[50] : strings[49];
		record.setAlias(resources.getString(msg));
		record.setDescription(e.getService());
		publish(record);
	}

	public void handle(ServiceStopEvent e) {
		TransferInfo record = new TransferInfo();
		record.setLabel(e.getServerIP());
		record.setFlags(e.getServerPort());
		record.setAlias(resources.getString(strings[16]));
		record.setDescription(e.getService());
		publish(record);
	}

	public void handle(UserConnectEvent e) {
		TransferInfo record = newRecord(e);
		record.setAlias(resources.getString(strings[15]));
		publish(record);
	}

	public void handle(UserDisconnectEvent e) {
		TransferInfo record = newRecord(e);
		record.setAlias(resources.getString(strings[30], e.getReason()));
		publish(record);
	}

	public void handle(UserLoginEvent e) {
		TransferInfo record = newRecord(e);
		record.setOwner(e.getUsername());
		String msg = e.isSuccess() ? strings[44] : strings[45];
		record.setAlias(resources.getString(msg, e.getMessage()));
		publish(record);
	}

	public void handle(UserLogoutEvent e) {
		TransferInfo record = newRecord(e);
		record.setOwner(e.getUsername());
		record.setAlias(resources.getString(strings[6]));
		publish(record);
	}

	public void handle(CommandReceivedEvent e) {
		if (!traceCommands) {
			return;
		}
		TransferInfo record = newRecord(e);
		record.setOwner(e.getUsername());
		record.setHost(e.getCommand());
		record.setFolder(e.getParameters());
		publish(record);
	}

	public void handle(ReplySentEvent e) {
		if (!traceCommands) {
			return;
		}
		TransferInfo record = newRecord(e);
		record.setOwner(e.getUsername());
		record.setAlias(e.getReply());
		record.setDescription(e.getParameters());
		publish(record);
	}

	public void handle(DirectoryCreateEvent e) {
		TransferInfo record = newRecord(e);
		String msg = e.isSuccess() ? strings[36] : strings[35];
		record.setAlias(resources.getString(msg));
		record.setDescription(e.getName());
		publish(record);
	}

	public void handle(DirectoryDeleteEvent e) {
		TransferInfo record = newRecord(e);
		String msg = e.isSuccess() ? strings[3] : strings[2];
		record.setAlias(resources.getString(msg));
		record.setDescription(e.getName());
		publish(record);
	}

	public void handle(DirectoryChangeEvent e) {
		TransferInfo record = newRecord((AbstractTransportEvent) e);
		record.setOwner(e.getUsername());
		String msg = e.isSuccess() ? strings[29] : strings[27];
		record.setAlias(resources.getString(msg));
		record.setDescription(resources.getString(strings[28], e.getPath(),
				e.getNewPath()));
		publish(record);
	}

	public void handle(FileUploadEvent e) {
		TransferInfo record = newRecord(e);
		String msg = e.isSuccess() ? strings[31] : strings[32];
		record.setAlias(resources.getString(msg));
		record.setDescription(e.getName());
		record.setSizeLimit(e.getBytes());
		publish(record);
	}

	public void handle(FileDownloadEvent e) {
		TransferInfo record = newRecord(e);
		String msg = e.isSuccess() ? strings[39] : strings[40];
		record.setAlias(resources.getString(msg));
		record.setDescription(e.getName());
		record.setTimeout(e.getBytes());
		publish(record);
	}

	public void handle(FileRenameEvent e) {
		TransferInfo record = newRecord(e);
		String msg = e.isSuccess() ? strings[9] : strings[8];
		record.setAlias(resources.getString(msg));
		record.setDescription(resources.getString(strings[10], e.getName(),
				e.getNewName()));
		publish(record);
	}

	public void handle(FileDeleteEvent e) {
		TransferInfo record = newRecord(e);
		String msg = e.isSuccess() ? strings[52] : strings[51];
		record.setAlias(resources.getString(msg));
		record.setDescription(e.getName());
		publish(record);
	}

	public void handle(EmailFileSentEvent e) {
		TransferInfo record = newRecord(e);
		record.setFolder(resources.getString(strings[26], e.getRecipient()));
		record.setAlias(resources.getString(strings[25]));
		record.setDescription(e.getName());
		record.setTimeout(e.getBytes());
		publish(record);
	}

	public void handle(EmailFileRetrievedEvent e) {
		TransferInfo record = newRecord(e);
		record.setOwner(e.getRecipient());
		record.setFolder(resources.getString(strings[19], e.getUsername()));
		record.setAlias(resources.getString(strings[19]));
		record.setDescription(e.getName());
		record.setTimeout(e.getBytes());
		publish(record);
	}

	public void handle(ExternalFileUploadEvent e) {
		TransferInfo record = new TransferInfo();
		record.setLabel(e.getServerIP());
		record.setFlags(e.getServerPort());
		String msg = e.isAttachment() ? strings[4] : strings[5];
		record.setAlias(resources.getString(msg));
		record.setDescription(new File(e.getLocalPath()).getAbsolutePath());
		record.setSizeLimit(e.getBytes());
		publish(record);
	}

	public void handle(ExternalFileDownloadEvent e) {
		TransferInfo record = new TransferInfo();
		record.setLabel(e.getServerIP());
		record.setFlags(e.getServerPort());
		String msg = e.isAttachment() ? strings[37] : strings[38];
		record.setAlias(resources.getString(msg));
		record.setDescription(new File(e.getLocalPath()).getAbsolutePath());
		record.setTimeout(e.getBytes());
		publish(record);
	}

	public void handleActionExecuted(ActionExecutedEvent e) {
		TransferInfo record = new TransferInfo();
		String msg = e.isSuccess() ? strings[48] : strings[46];
		record.setAlias(resources.getString(msg));
		record.setDescription(resources.getString(strings[47], e
				.getTriggerName(), e.getActionClass(), e.getMessage()));
		publish(record);
	}

	public void handle(AccountUpdatedEvent e) {
		TransferInfo record = new TransferInfo();
		record.setAlias(resources.getString(strings[22]));
		record.setDescription(resources.getString(strings[23],
				e.getAccount().getUsername(), e.getAccount().getLogin()));
		publish(record);
	}

	public void handle(AccountDeletedEvent e) {
		TransferInfo record = new TransferInfo();
		record.setAlias(resources.getString(strings[42]));
		record.setDescription(resources.getString(strings[41],
				e.getAccount().getUsername(), e.getAccount().getLogin()));
		publish(record);
	}

	public void handle(AccountDisabledEvent e) {
		TransferInfo record = new TransferInfo();
		record.setAlias(resources.getString(strings[57]));
		record.setDescription(e.getUsername());
		publish(record);
	}

	public void handle(GroupUpdatedEvent e) {
		TransferInfo record = new TransferInfo();
		Group group = e.getGroup();
		VirtualFileDescriptor[] resources = group.getResources();
		record.setAlias(this.resources.getString(strings[20]));
		String path = resources[0].getPath();
		if (path.equals(VfsPaths.emptyPath())) {
			path = VfsPaths.separator();
		}
		String realPath = resources[0] instanceof VirtualLocalFileDescriptor ? ((VirtualLocalFileDescriptor) resources[0])
				.getRealPath()
				: "";
		record.setDescription(this.resources.getString(strings[21], group
				.getName(), path, realPath));
		publish(record);
	}

	public void handle(GroupDeletedEvent e) {
		TransferInfo record = new TransferInfo();
		Group group = e.getGroup();
		VirtualFileDescriptor[] resources = group.getResources();
		record.setAlias(this.resources.getString(strings[1]));
		String path = resources[0].getPath();
		if (path.equals(VfsPaths.emptyPath())) {
			path = VfsPaths.separator();
		}
		String realPath = resources[0] instanceof VirtualLocalFileDescriptor ? ((VirtualLocalFileDescriptor) resources[0])
				.getRealPath()
				: "";
		record.setDescription(this.resources.getString(strings[0], group
				.getName(), path, realPath));
		publish(record);
	}

	public void handle(ReverseProxyUpdatedEvent e) {
		TransferInfo record = new TransferInfo();
		record.setAlias(resources.getString(strings[12]));
		record.setDescription(resources.getString(strings[11], e
				.getReverseProxyName(), e.getHost(), Integer.toString(e
				.getPort())));
		publish(record);
	}

	public void handle(ReverseProxyDeletedEvent e) {
		TransferInfo record = new TransferInfo();
		record.setAlias(resources.getString(strings[54]));
		record.setDescription(resources.getString(strings[53], e
				.getReverseProxyName(), e.getHost(), Integer.toString(e
				.getPort())));
		publish(record);
	}

	public void handle(IPAccessRulesUpdatedEvent e) {
		TransferInfo record = new TransferInfo();
		record.setAlias(resources.getString(strings[34]));
		publish(record);
	}

	public void handle(IPBlockedEvent e) {
		TransferInfo record = new TransferInfo();
		record.setAlias(resources.getString(strings[43]));
		record.setDescription(e.getIP());
		publish(record);
	}

	public void handleManagerConnected(ManagerConnectedEvent e) {
		TransferInfo record = new TransferInfo();
		record.setPath(e.getHost());
		record.setAlias(resources.getString(strings[24]));
		publish(record);
	}

	public void handleManagerDisconnected(ManagerDisconnectedEvent e) {
		TransferInfo record = new TransferInfo();
		record.setPath(e.getHost());
		record.setAlias(resources.getString(strings[17]));
		publish(record);
	}

	public void handle(DirectoryMonitorUpdatedEvent e) {
		TransferInfo record = new TransferInfo();
		record.setAlias(resources.getString(strings[18]));
		record.setDescription(e.getMonitorName());
		publish(record);
	}

	public void handle(DirectoryMonitorDeletedEvent e) {
		TransferInfo record = new TransferInfo();
		record.setAlias(resources.getString(strings[7]));
		record.setDescription(e.getMonitorName());
		publish(record);
	}

	public void handle(TriggerErrorEvent e) {
		TransferInfo record = new TransferInfo();
		record.setAlias(resources.getString(strings[55]));
		record.setDescription(resources.getString(strings[56], e
				.getTriggerName(), e.getActionClass(), e.getActionMessage()));
		publish(record);
	}

	protected abstract void publish(TransferInfo transferInfo);

	@Override
	protected synchronized void bindEvents() {
		boolean toggle = bindToggle;
		super.bindEvents();
		eventBus.bind(LogRecordRestorer.class, this);
		eventBus.bind(DomainStartedEvent.class, this);
		eventBus.bind(DomainStoppedEvent.class, this);
		eventBus.bind(ServiceStartEvent.class, this);
		eventBus.bind(ServiceStopEvent.class, this);
		eventBus.bind(UserConnectEvent.class, this);
		eventBus.bind(UserDisconnectEvent.class, this);
		eventBus.bind(UserLoginEvent.class, this);
		eventBus.bind(UserLogoutEvent.class, this);
		eventBus.bind(CommandReceivedEvent.class, this);
		eventBus.bind(ReplySentEvent.class, this);
		eventBus.bind(DirectoryCreateEvent.class, this);
		eventBus.bind(DirectoryDeleteEvent.class, this);
		eventBus.bind(DirectoryChangeEvent.class, this);
		eventBus.bind(FileUploadEvent.class, this);
		eventBus.bind(FileDownloadEvent.class, this);
		eventBus.bind(FileRenameEvent.class, this);
		eventBus.bind(FileDeleteEvent.class, this);
		eventBus.bind(EmailFileRetrievedEvent.class, this);
		eventBus.bind(EmailFileSentEvent.class, this);
		eventBus.bind(ExternalFileUploadEvent.class, this);
		eventBus.bind(ExternalFileDownloadEvent.class, this);
		eventBus.bind(ActionExecutedEvent.class, this);
		eventBus.bind(AccountUpdatedEvent.class, this);
		eventBus.bind(AccountDeletedEvent.class, this);
		eventBus.bind(AccountDisabledEvent.class, this);
		eventBus.bind(GroupUpdatedEvent.class, this);
		eventBus.bind(GroupDeletedEvent.class, this);
		eventBus.bind(FtpReverseProxyUpdatedEvent.class, this);
		eventBus.bind(SftpReverseProxyUpdatedEvent.class, this);
		eventBus.bind(WebDavReverseProxyUpdatedEvent.class, this);
		eventBus.bind(FtpReverseProxyDeletedEvent.class, this);
		eventBus.bind(SftpReverseProxyDeletedEvent.class, this);
		eventBus.bind(WebDavReverseProxyUpdatedEvent.class, this);
		eventBus.bind(IPAccessRulesUpdatedEvent.class, this);
		eventBus.bind(IPBlockedEvent.class, this);
		eventBus.bind(DirectoryMonitorUpdatedEvent.class, this);
		eventBus.bind(DirectoryMonitorDeletedEvent.class, this);
		eventBus.bind(TriggerErrorEvent.class, this);
		eventBus.bind(ManagerDisconnectedEvent.class, this);
		eventBus.bind(ManagerConnectedEvent.class, this);
		if (AbstractEvent.toggleFlag) {
			bindToggle = !toggle;
		}
	}

	@Override
	protected synchronized void unbindEvents() {
		boolean toggle = bindToggle;
		eventBus.unbind(LogRecordRestorer.class, this);
		eventBus.unbind(DomainStartedEvent.class, this);
		eventBus.unbind(DomainStoppedEvent.class, this);
		eventBus.unbind(ServiceStartEvent.class, this);
		eventBus.unbind(ServiceStopEvent.class, this);
		eventBus.unbind(UserConnectEvent.class, this);
		eventBus.unbind(UserDisconnectEvent.class, this);
		eventBus.unbind(UserLoginEvent.class, this);
		eventBus.unbind(UserLogoutEvent.class, this);
		eventBus.unbind(CommandReceivedEvent.class, this);
		eventBus.unbind(ReplySentEvent.class, this);
		eventBus.unbind(DirectoryCreateEvent.class, this);
		eventBus.unbind(DirectoryDeleteEvent.class, this);
		eventBus.unbind(DirectoryChangeEvent.class, this);
		eventBus.unbind(FileUploadEvent.class, this);
		eventBus.unbind(FileDownloadEvent.class, this);
		eventBus.unbind(EmailFileRetrievedEvent.class, this);
		eventBus.unbind(EmailFileSentEvent.class, this);
		eventBus.unbind(FileRenameEvent.class, this);
		eventBus.unbind(FileDeleteEvent.class, this);
		eventBus.unbind(ExternalFileUploadEvent.class, this);
		eventBus.unbind(ExternalFileDownloadEvent.class, this);
		eventBus.unbind(ActionExecutedEvent.class, this);
		eventBus.unbind(AccountUpdatedEvent.class, this);
		eventBus.unbind(AccountDeletedEvent.class, this);
		eventBus.unbind(AccountDisabledEvent.class, this);
		eventBus.unbind(GroupUpdatedEvent.class, this);
		eventBus.unbind(GroupDeletedEvent.class, this);
		eventBus.unbind(FtpReverseProxyUpdatedEvent.class, this);
		eventBus.unbind(SftpReverseProxyUpdatedEvent.class, this);
		eventBus.unbind(WebDavReverseProxyUpdatedEvent.class, this);
		eventBus.unbind(FtpReverseProxyDeletedEvent.class, this);
		eventBus.unbind(SftpReverseProxyDeletedEvent.class, this);
		eventBus.unbind(WebDavReverseProxyUpdatedEvent.class, this);
		eventBus.unbind(IPAccessRulesUpdatedEvent.class, this);
		eventBus.unbind(IPBlockedEvent.class, this);
		eventBus.unbind(DirectoryMonitorUpdatedEvent.class, this);
		eventBus.unbind(DirectoryMonitorDeletedEvent.class, this);
		eventBus.unbind(TriggerErrorEvent.class, this);
		eventBus.unbind(ManagerDisconnectedEvent.class, this);
		eventBus.unbind(ManagerConnectedEvent.class, this);
		super.unbindEvents();
		if (toggle) {
			AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
		}
	}

	private TransferInfo newRecord(AbstractTransportEvent e) {
		TransferInfo record = new TransferInfo();
		record.setLabel(e.getServerIP());
		record.setFlags(e.getServerPort());
		record.setPath(e.getClientIP());
		record.setMode(e.getClientPort());
		return record;
	}

	private TransferInfo newRecord(AbstractFileSystemEvent e) {
		TransferInfo record = newRecord((AbstractTransportEvent) e);
		record.setOwner(e.getUsername());
		return record;
	}

	private static char[] toScrambledChars(String abc) {
		char[] charArray = abc.toCharArray();
		if (charArray.length < 2) {
			charArray[0] = (char) (charArray[0] ^ 0x7d);
		}
		return charArray;
	}

	// XOR-decodes an obfuscated literal with a repeating five-value key
	private static String decode(char[] charArray) {
		for (int i = 0, length = charArray.length; i < length; i++) {
			charArray[i] = (char) (charArray[i] ^ decodeMask(i));
		}
		String s = new String(charArray).intern();
		return s;
	}

	private static int decodeMask(int i) {
		switch (i % 5) {
		case 0:
			return 54;
		case 1:
			return 113;
		case 2:
			return 88;
		case 3:
			return 91;
		}
		return 125;
	}

	private static final String strings[] = new String[] {
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")),
			decode(toScrambledChars("")) };
}
