package com.elrorio.inet.mft.monitor;

import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileRenameEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.vfs.LocalFileEntry;
import com.elrorio.inet.vfs.UploadRequest;
import com.elrorio.inet.vfs.UploadRequestHandler;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;

import java.io.File;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DirectoryWatcher implements FileRenameEvent.Handler, FileDeleteEvent.Handler,
                                         FileUploadEvent.Handler, UploadRequestHandler {

	private static final String exceededMessage = decode(toChars(""));

	private final EventContext context;
	private final DirectoryMonitor monitor;

    private ScheduledFuture<?> scheduledTask;
    private DirectoryScanner scanner;
    private boolean quotaNotified;

	public DirectoryWatcher(EventContext context, DirectoryMonitor monitor) {
		Assert.notNull(context);
		this.context = context;
		
		Assert.notNull(monitor);
		this.monitor = monitor;
	}

	public DirectoryMonitor getMonitor() {
		return monitor;
	}

	public synchronized void start(ScheduledExecutorService scheduler) {
		if (scheduledTask != null) {
			return;
		}

        this.scanner = new DirectoryScanner(new File(monitor.getPathname()), monitor.getQuota(),
                                            monitor.getMonitorRecursively(), monitor.getLatencyPeriod());
		this.subscribe();
        this.quotaNotified = false;

		this.scheduledTask = scheduler.scheduleWithFixedDelay(new ScanTask(this),
		                                                      monitor.getTimeout(),
		                                                      monitor.getTimeout(), TimeUnit.MILLISECONDS);
	}

	public synchronized void stop() {
		if (scheduledTask == null) {
			return;
		}

		this.scheduledTask.cancel(true);
		this.unsubscribe();
		this.scheduledTask = null;
		this.scanner = null;
	}

	private synchronized void rescan() {
		this.scanner.scan();
		this.checkQuota();
		this.fireEvents();
	}

    public void handle(FileRenameEvent event) {
		if (!event.isLocal()) {
			return;
		}

        if (!scanner.covers(event.getLocalPath())) {
			return;
		}

		if (scanner.scan().isQuotaExceeded()) {
			new DirectoryMonitorQuotaExceededEvent(context, monitor).fire();
		}
	}

    public void handle(FileDeleteEvent event) {
		if (!event.isLocal()) {
			return;
		}

        if (!scanner.covers(event.getLocalPath())) {
			return;
		}

		scanner.scan();
		fireEvents();
	}

	public void handle(FileUploadEvent event) {
		if (!isMonitored(event.getFile())) {
			return;
		}

        scanner.addUploadedBytes(event.getBytes());
        if (scanner.isQuotaExceeded()) {
			new DirectoryMonitorQuotaExceededEvent(context, monitor).fire();
		}
	}

	public void handle(UploadRequest request, EventContext eventContext) throws RequestException {
		if (!isMonitored(request.getFile())) {
			return;
		}

        if (scanner.isQuotaExceeded()) {
            throw new RequestException(request, exceededMessage);
        }
	}

	private void checkQuota() {
        if (scanner.isQuotaExceeded()) {
            if (quotaNotified) {
                return;
            } else {
                new DirectoryMonitorQuotaExceededEvent(context, monitor).fire();
                quotaNotified = true;
            }
		} else {
            quotaNotified = false;
        }
	}

	private void fireEvents() {
		fireAddedEvents();
		fireDeletedEvents();
		fireChangedEvents();
	}

	private void fireAddedEvents() {
		if (!monitor.getMonitorAdding()) {
			return;
		}

		String[] added = scanner.getAddedFiles();
		for (String file : added) {
			new DirectoryMonitorFileAddedEvent(context, monitor, new File(file)).fire();
		}
	}

	private void fireDeletedEvents() {
		if (!monitor.getMonitorDeleting()) {
			return;
		}

        String[] deleted = scanner.getDeletedFiles();
		for (String file : deleted) {
			new DirectoryMonitorFileDeletedEvent(context, monitor, new File(file)).fire();
		}
	}

	private void fireChangedEvents() {
		if (!monitor.getMonitorChanging()) {
			return;
		}

        String[] changed = scanner.getChangedFiles();
		for (String file : changed) {
			new DirectoryMonitorFileChangedEvent(context, monitor, new File(file)).fire();
		}
	}

	private void subscribe() {
		context.bind(FileRenameEvent.class, this);
		context.bind(FileDeleteEvent.class, this);
		context.bind(FileUploadEvent.class, this);
		context.attach(this, UploadRequest.class);
	}

	private void unsubscribe() {
		context.unbind(FileRenameEvent.class, this);
		context.unbind(FileDeleteEvent.class, this);
		context.unbind(FileUploadEvent.class, this);
		context.detach(this, UploadRequest.class);
	}

	private boolean isMonitored(VirtualFile file) {
		return (file instanceof LocalFileEntry) && scanner.covers(((LocalFileEntry) file).getRealPath());
	}

	static void scanNow(DirectoryWatcher watcher) {
		watcher.rescan();
	}

	// First step of unmasking a stored string constant.
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x56;
		}
		return chars;
	}

	// Second step: XORs each character with a repeating five-value key.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 79;
					break;
				case 1:
					key = 42;
					break;
				case 2:
					key = 57;
					break;
				case 3:
					key = 52;
					break;
				default:
					key = 86;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
