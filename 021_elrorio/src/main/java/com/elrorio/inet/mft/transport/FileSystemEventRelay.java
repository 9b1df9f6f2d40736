package com.elrorio.inet.mft.transport;

import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.DirectoryChangeEvent;
import com.elrorio.inet.mft.transport.events.DirectoryCreateEvent;
import com.elrorio.inet.mft.transport.events.DirectoryDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadAbortedEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadStartedEvent;
import com.elrorio.inet.mft.transport.events.FileRenameEvent;
import com.elrorio.inet.mft.transport.events.FileUploadAbortedEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadStartedEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileLimitEvent;
import com.elrorio.inet.vfs.FileLimitEventHandler;
import com.elrorio.inet.vfs.FileSizeEvent;
import com.elrorio.inet.vfs.FileSizeEventHandler;
import com.elrorio.inet.vfs.FileSystemEvent;
import com.elrorio.inet.vfs.FileSystemEventHandler;
import com.elrorio.inet.vfs.LocalVirtualFile;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VfsDirectoryChangeEvent;
import com.elrorio.inet.vfs.VfsDirectoryChangeHandler;
import com.elrorio.inet.vfs.VfsDirectoryCreateEvent;
import com.elrorio.inet.vfs.VfsDirectoryCreateHandler;
import com.elrorio.inet.vfs.VfsDownloadAbortedEvent;
import com.elrorio.inet.vfs.VfsDownloadAbortedHandler;
import com.elrorio.inet.vfs.VfsDownloadStartedEvent;
import com.elrorio.inet.vfs.VfsDownloadStartedHandler;
import com.elrorio.inet.vfs.VfsFileDeleteEvent;
import com.elrorio.inet.vfs.VfsFileDeleteHandler;
import com.elrorio.inet.vfs.VfsFileDownloadEvent;
import com.elrorio.inet.vfs.VfsFileDownloadHandler;
import com.elrorio.inet.vfs.VfsFileRenameEvent;
import com.elrorio.inet.vfs.VfsFileRenameHandler;
import com.elrorio.inet.vfs.VfsUploadAbortedEvent;
import com.elrorio.inet.vfs.VfsUploadAbortedHandler;
import com.elrorio.inet.vfs.VfsUploadStartedEvent;
import com.elrorio.inet.vfs.VfsUploadStartedHandler;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class FileSystemEventRelay implements MessageHandler,
    VfsDirectoryCreateHandler, VfsDirectoryChangeHandler,
    VfsFileDeleteHandler, VfsFileRenameHandler,
    VfsDownloadStartedHandler, FileSizeEventHandler,
    VfsFileDownloadHandler, VfsDownloadAbortedHandler,
    VfsUploadStartedHandler, FileLimitEventHandler,
    FileSystemEventHandler, VfsUploadAbortedHandler {

	private final Domain server;

	public FileSystemEventRelay(Domain server) {
		Assert.notNull(server);
		this.server = server;
	}

	public void handle(RequestEvent requestEvent) {
		boolean suppressed = UserSessionHandler.suppressed;
		Session session = requestEvent.getRequest();
		session.bind(VfsDirectoryCreateEvent.class, this);
		session.bind(VfsDirectoryChangeEvent.class, this);
		session.bind(VfsFileDeleteEvent.class, this);
		session.bind(VfsFileRenameEvent.class, this);
		session.bind(VfsDownloadStartedEvent.class, this);
		session.bind(FileSizeEvent.class, this);
		session.bind(VfsFileDownloadEvent.class, this);
		session.bind(VfsDownloadAbortedEvent.class, this);
		session.bind(VfsUploadStartedEvent.class, this);
		session.bind(FileLimitEvent.class, this);
		session.bind(FileSystemEvent.class, this);
		session.bind(VfsUploadAbortedEvent.class, this);
		// flips the shared flag whenever the event counter is non-zero
		if (!(AbstractEvent.counter == 0)) {
			UserSessionHandler.suppressed = !suppressed;
		}
	}

	public void onDirectoryCreate(VfsDirectoryCreateEvent vfsDirectoryCreateEvent) {
		Session session = (Session) vfsDirectoryCreateEvent.getContext();
		Connection connection = session.getConnection();
		VirtualFile file = vfsDirectoryCreateEvent.getFile();
		new DirectoryCreateEvent(this.server,
		    connection.getLocalAddress(),
		    connection.getLocalPort(),
		    connection.getRemoteAddress(),
		    connection.getRemotePort(),
		    accountLogin(session),
		    file.getName(),
		    pathOf(file),
		    extraOf(file),
		    vfsDirectoryCreateEvent.getTime()).fire();
	}

	public void onDirectoryChange(VfsDirectoryChangeEvent vfsDirectoryChangeEvent) {
		boolean suppressed = UserSessionHandler.suppressed;
		Session session = (Session) vfsDirectoryChangeEvent.getContext();
		Connection connection = session.getConnection();
		VirtualFile file = vfsDirectoryChangeEvent.getFile(), target = vfsDirectoryChangeEvent
		    .getTargetFile();
		new DirectoryChangeEvent(this.server,
		    connection.getLocalAddress(),
		    connection.getLocalPort(),
		    connection.getRemoteAddress(),
		    connection.getRemotePort(),
		    accountLogin(session),
		    new StringBuffer().append(file.getPath())
		        .append(PathUtils.getSeparator()).toString(),
		    extraOf(file),
		    new StringBuffer().append(target.getPath())
		        .append(PathUtils.getSeparator()).toString(), extraOf(target),
		    vfsDirectoryChangeEvent.getTime()).fire();
		if (suppressed) {
			AbstractEvent.counter++;
		}
	}

	public void onFileDelete(VfsFileDeleteEvent vfsFileDeleteEvent) {
		Session session = (Session) vfsFileDeleteEvent.getContext();
		Connection connection = session.getConnection();
		VirtualFile file = vfsFileDeleteEvent.getFile();
		if (vfsFileDeleteEvent.isDirectory()) {
			new DirectoryDeleteEvent(this.server,
			    connection.getLocalAddress(),
			    connection.getLocalPort(),
			    connection.getRemoteAddress(),
			    connection.getRemotePort(),
			    accountLogin(session),
			    file.getName(),
			    pathOf(file),
			    extraOf(file),
			    vfsFileDeleteEvent.getTime()).fire();
			if (!UserSessionHandler.suppressed) {
				return;
			}
		}
		new FileDeleteEvent(this.server,
		    connection.getLocalAddress(),
		    connection.getLocalPort(),
		    connection.getRemoteAddress(),
		    connection.getRemotePort(),
		    accountLogin(session),
		    file.getName(),
		    pathOf(file),
		    extraOf(file),
		    vfsFileDeleteEvent.getTime()).fire();
	}

	public void onFileRename(VfsFileRenameEvent vfsFileRenameEvent) {
		Session session = (Session) vfsFileRenameEvent.getContext();
		Connection connection = session.getConnection();
		VirtualFile file = vfsFileRenameEvent.getFile(),
		    target = vfsFileRenameEvent.getTargetFile();
		new FileRenameEvent(this.server,
		    connection.getLocalAddress(),
		    connection.getLocalPort(),
		    connection.getRemoteAddress(),
		    connection.getRemotePort(),
		    accountLogin(session),
		    file.getName(),
		    pathOf(file),
		    extraOf(file),
		    target.getName(),
		    vfsFileRenameEvent.getTime()).fire();
	}

	public void onDownloadStarted(VfsDownloadStartedEvent vfsDownloadStartedEvent) {
		Session session = (Session) vfsDownloadStartedEvent.getContext();
		Connection connection = session.getConnection();
		VirtualFile file = vfsDownloadStartedEvent.getFile();
		new FileDownloadStartedEvent(this.server,
		    connection.getLocalAddress(),
		    connection.getLocalPort(),
		    connection.getRemoteAddress(),
		    connection.getRemotePort(),
		    accountLogin(session),
		    file.getName(),
		    pathOf(file),
		    extraOf(file)).fire();
	}

	public void handle(FileSizeEvent fileSizeEvent) {
		new FileSizeEvent(this.server,
		    fileSizeEvent.getUser(),
		    fileSizeEvent.getFile(),
		    fileSizeEvent.getSize(),
		    fileSizeEvent.getTime()).dispatch();
	}

	public void onFileDownload(VfsFileDownloadEvent vfsFileDownloadEvent) {
		Session session = (Session) vfsFileDownloadEvent.getContext();
		Connection connection = session.getConnection();
		VirtualFile file = vfsFileDownloadEvent.getFile();
		new FileDownloadEvent(this.server,
		    connection.getLocalAddress(),
		    connection.getLocalPort(),
		    connection.getRemoteAddress(),
		    connection.getRemotePort(),
		    accountLogin(session),
		    file.getName(),
		    pathOf(file),
		    extraOf(file),
		    vfsFileDownloadEvent.getSize(),
		    vfsFileDownloadEvent.getTime()).fire();
	}

	public void onDownloadAborted(VfsDownloadAbortedEvent vfsDownloadAbortedEvent) {
		Session session = (Session) vfsDownloadAbortedEvent.getContext();
		Connection connection = session.getConnection();
		VirtualFile file = vfsDownloadAbortedEvent.getFile();
		new FileDownloadAbortedEvent(this.server,
		    connection.getLocalAddress(),
		    connection.getLocalPort(),
		    connection.getRemoteAddress(),
		    connection.getRemotePort(),
		    accountLogin(session),
		    file.getName(),
		    pathOf(file),
		    extraOf(file)).fire();
	}

	public void onUploadStarted(VfsUploadStartedEvent vfsUploadStartedEvent) {
		Session session = (Session) vfsUploadStartedEvent.getContext();
		Connection connection = session.getConnection();
		VirtualFile file = vfsUploadStartedEvent.getFile();
		new FileUploadStartedEvent(this.server,
		    connection.getLocalAddress(),
		    connection.getLocalPort(),
		    connection.getRemoteAddress(),
		    connection.getRemotePort(),
		    accountLogin(session),
		    file.getName(),
		    pathOf(file),
		    extraOf(file)).fire();
	}

	public void handle(FileLimitEvent fileLimitEvent) {
		new FileLimitEvent(this.server,
		    fileLimitEvent.getUser(),
		    fileLimitEvent.getFile(),
		    fileLimitEvent.getLimit(),
		    fileLimitEvent.getTime()).dispatch();
	}

	public void handle(FileSystemEvent fileSystemEvent) {
		Session session = (Session) fileSystemEvent.getContext();
		Connection connection = session.getConnection();
		VirtualFile file = fileSystemEvent.getFile();
		new FileUploadEvent(this.server,
		    connection.getLocalAddress(),
		    connection.getLocalPort(),
		    connection.getRemoteAddress(),
		    connection.getRemotePort(),
		    accountLogin(session),
		    file.getName(),
		    pathOf(file),
		    extraOf(file),
		    fileSystemEvent.getSize(),
		    fileSystemEvent.getTime()).fire();
	}

	public void onUploadAborted(VfsUploadAbortedEvent vfsUploadAbortedEvent) {
		Session session = (Session) vfsUploadAbortedEvent.getContext();
		Connection connection = session.getConnection();
		VirtualFile file = vfsUploadAbortedEvent.getFile();
		new FileUploadAbortedEvent(this.server,
		    connection.getLocalAddress(),
		    connection.getLocalPort(),
		    connection.getRemoteAddress(),
		    connection.getRemotePort(),
		    accountLogin(session),
		    file.getName(),
		    pathOf(file),
		    extraOf(file)).fire();
	}

	private String accountLogin(Session session) {
		Account account = (Account) session.getOption(accountOptionKey);
		return account != null ? account.getLogin() : null;
	}

	private String pathOf(VirtualFile file) {
		return new StringBuffer().append(PathUtils
		    .getParent(file.getPath()))
		    .append(PathUtils.getSeparator())
		    .toString();
	}

	private String extraOf(VirtualFile file) {
		return isExtended(file)
		    ? ((LocalVirtualFile) file).getLocalPath()
		    : "";
	}

	private boolean isExtended(VirtualFile file) {
		return file instanceof LocalVirtualFile;
	}

	private static final String accountOptionKey = decodeString(
	    decodeChars(""));

	private static char[] decodeChars(String string) {
		char chars[] = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 111;
		}
		return chars;
	}

	// reverses the rotating XOR applied to the stored string
	private static String decodeString(char chars[]) {
		int i = chars.length, j = 0;
		for (char source[] = chars; i > j; j++) {
			char target[] = source;
			int index = j, value = source[j];
			char key;
			switch (j % 5) {
				case 0:
					key = 'B';
					break;

				case 1:
					key = 's';
					break;

				case 2:
					key = 'V';
					break;

				case 3:
					key = '\026';
					break;

				default:
					key = 'o';
					break;
			}
			target[index] = (char) (value ^ key);
		}

		return new String(chars).intern();
	}

}
