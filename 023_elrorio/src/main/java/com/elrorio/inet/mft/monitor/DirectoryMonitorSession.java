package com.elrorio.inet.mft.monitor;

import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileRenameEvent;
import com.elrorio.inet.vfs.DataUploadedEvent;
import com.elrorio.inet.vfs.FileEvent;
import com.elrorio.inet.vfs.FileEventHandler;
import com.elrorio.inet.vfs.FilePermissionCheck;
import com.elrorio.inet.vfs.MoveEventListener;
import com.elrorio.inet.vfs.RenameDeniedException;
import com.elrorio.inet.vfs.TransferRequestListener;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.VirtualLocalFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

import java.io.File;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DirectoryMonitorSession
        implements FileRenameEvent.Handler, FileDeleteEvent.Handler, TransferRequestListener, FileEventHandler, MoveEventListener {

    private final EventContext eventContext;
    private final DirectoryMonitor monitor;
    private ScheduledFuture<?> scheduledTask;
    private DirectoryScanner scanner;
    private boolean quotaExceeded;

    public DirectoryMonitorSession(EventContext eventContext, DirectoryMonitor monitor) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;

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

        scanner = new DirectoryScanner(new File(monitor.getPathname()), monitor.getQuota(), monitor.getMonitorRecursively(), monitor.getLatencyPeriod());
        bindEvents();

        quotaExceeded = false;
        scheduledTask = scheduler.scheduleWithFixedDelay(new ScanTask(this), monitor.getTimeout(), monitor.getTimeout(), TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (scheduledTask == null) {
            return;
        }

        scheduledTask.cancel(true);
        unbindEvents();
        scheduledTask = null;
        scanner = null;
    }

    private synchronized void refresh() {
        scanner.scan();
        checkQuota();
        fireAllEvents();
    }

    public synchronized void handle(FileRenameEvent event) {
        if (event.isLocal() == true && scanner.isWithin(event.getLocalPath()) == true) {
            if (scanner.scan().isExceeded() == true) {
                new DirectoryMonitorQuotaExceededEvent(eventContext, monitor).fire();
            }
        }
    }

    public synchronized void handle(FileDeleteEvent event) {
        if (event.isLocal() == true && scanner.isWithin(event.getLocalPath()) == true) {
            scanner.scan();
            fireAllEvents();
        }
    }

    public synchronized void handle(DataUploadedEvent dataUploaded) {
        if (isMonitored(dataUploaded.getFile()) == false) {
            return;
        }

        scanner.addTransferred(dataUploaded.getByteCount());
        if (scanner.isExceeded() == true) {
            new DirectoryMonitorQuotaExceededEvent(eventContext, monitor).fire();
        }
    }

    public synchronized void handle(FileEvent fileEvent) {
        if (isMonitored(fileEvent.getFile()) == false) {
            return;
        }
        if (scanner.isExceeded() == true) {
            fileEvent.setDenied(new RenameDeniedException());
        }
    }

    public synchronized void handle(FilePermissionCheck permissionCheck) {
        if (isMonitored(permissionCheck.getFile()) == false) {
            return;
        }
        if (scanner.isExceeded() == true) {
            permissionCheck.setDenied(new RenameDeniedException());
        }
    }

    private void checkQuota() {
        if (scanner.isExceeded() == true) {
            if (quotaExceeded == true) {
                return;
            }

            new DirectoryMonitorQuotaExceededEvent(eventContext, monitor).fire();
            quotaExceeded = true;
            if (!AbstractDirectoryMonitorEvent.earlyExit) {
                return;
            }
        }
        quotaExceeded = false;
    }

    private void fireAllEvents() {
        fireAddedEvents();
        fireDeletedEvents();
        fireChangedEvents();
    }

    private void fireAddedEvents() {
        boolean earlyExit = AbstractDirectoryMonitorEvent.earlyExit;
        if (monitor.getMonitorAdding() == false) {
            return;
        }

        String[] addedFiles = scanner.getAddedFiles();
        int length = addedFiles.length;

        for (int i = 0; i < length; ++i) {
            String path = addedFiles[i];
            new DirectoryMonitorFileAddedEvent(eventContext, monitor, new File(path)).fire();
            if (earlyExit) {
                break;
            }
        }

    }

    private void fireDeletedEvents() {
        boolean earlyExit = AbstractDirectoryMonitorEvent.earlyExit;
        if (monitor.getMonitorDeleting() == false) {
            return;
        }

        String[] deletedFiles = scanner.getDeletedFiles();
        int length = deletedFiles.length;

        for (int i = 0; i < length; ++i) {
            final String deletedFile = deletedFiles[i];
            new DirectoryMonitorFileDeletedEvent(eventContext, monitor, new File(deletedFile)).fire();
            if (earlyExit) {
                break;
            }
        }

    }

    private void fireChangedEvents() {
        final boolean earlyExit = AbstractDirectoryMonitorEvent.earlyExit;
        if (monitor.getMonitorChanging() == false) {
            return;
        }
        final String[] changedFiles = scanner.getChangedFiles();
        for (int length = changedFiles.length, i = 0; i < length; ++i) {
            final String changedFile = changedFiles[i];
            new DirectoryMonitorFileChangedEvent(eventContext, monitor, new File(changedFile)).fire();
            if (earlyExit) {
                break;
            }
        }

    }

    private void bindEvents() {
        eventContext.bind(FileRenameEvent.class, this);
        eventContext.bind(FileDeleteEvent.class, this);
        eventContext.bind(DataUploadedEvent.class, this);
        eventContext.bind(FileEvent.class, this);
        eventContext.bind(FilePermissionCheck.class, this);
    }

    private void unbindEvents() {
        eventContext.unbind(FileRenameEvent.class, this);
        eventContext.unbind(FileDeleteEvent.class, this);
        eventContext.unbind(DataUploadedEvent.class, this);
        eventContext.unbind(FileEvent.class, this);
        eventContext.unbind(FilePermissionCheck.class, this);
    }

    private boolean isMonitored(VfsFile file) {
        return file instanceof VirtualLocalFile && scanner.isWithin(((VirtualLocalFile) file).getRealAbsolutePath());
    }

    static void refreshFor(DirectoryMonitorSession session) {
        session.refresh();
    }
}
