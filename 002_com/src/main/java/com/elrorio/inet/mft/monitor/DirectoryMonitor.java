/*
 * Watches one local directory, optionally with its subdirectories, and reports through an
 * EventContext when entries are added, changed or deleted and when a disk quota is exceeded.
 * Configuration comes from the constructor or the setters. start makes the path absolute, prepares
 * the quota and, only when a quota exists, binds this object to rename, delete, data-written and
 * write-permission events. It then starts a daemon Timer that runs Task every timeout
 * milliseconds. Task diffs successive DirectoryState snapshots and re-checks the quota on the
 * timer thread, while the bound handlers update the quota as writes happen and deny writes once it
 * is exceeded; stop cancels the timer and removes the bindings.
 */
package com.elrorio.inet.mft.monitor;

import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileRenameEvent;
import com.elrorio.inet.vfs.LocalFile;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.events.DataWrittenEvent;
import com.elrorio.inet.vfs.requests.FurtherWritePermissionRequest;
import com.elrorio.inet.vfs.requests.WriteFilePermissionRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.Destroyable;
import com.elrorio.util.event.EventContext;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class DirectoryMonitor implements Destroyable, FileRenameEvent.Handler, FileDeleteEvent.Handler,
        DataWrittenEvent.Handler, WriteFilePermissionRequest.Handler, FurtherWritePermissionRequest.Handler {
    private String name;
    private String pathname;
    /**
     * Milliseconds before the first Task run and between later runs; setTimeout accepts only
     * values above zero, and Timer.schedule would reject a period of zero or less.
     */
    private long timeout;
    private boolean monitorAdding;
    private boolean monitorChanging;
    private boolean monitorDeleting;
    private boolean monitorRecursively;
    /**
     * May be null. In that case start binds no events and Task skips its quota check. The handlers
     * dereference quota without a check, which holds only because they are bound just when a quota
     * is present.
     */
    private DirectoryQuota quota;
    /**
     * Set by start; it is the context for binding and for every event this monitor fires.
     */
    private EventContext domain;
    /**
     * Null before start and after stop.
     */
    private Timer timer;
    /**
     * Event classes resolved by name on first bind or unbind and then reused; being static, they
     * are shared by all monitors.
     */
    static Class fileRenameEventClass;
    static Class fileDeleteEventClass;
    static Class dataWrittenEventClass;
    static Class writeFilePermissionRequestClass;
    static Class furtherWritePermissionRequestClass;

    /**
     * Goes through the setters, so it applies the same checks: a null name or pathname and a
     * timeout of zero or less are rejected, while quota may be null.
     */
    public DirectoryMonitor(String name, String pathname, long timeout, boolean monitorAdding, boolean monitorChanging, boolean monitorDeleting, boolean monitorRecursively, DirectoryQuota quota) {
        setName(name);
        setPathname(pathname);
        setTimeout(timeout);
        setMonitorAdding(monitorAdding);
        setMonitorChanging(monitorChanging);
        setMonitorDeleting(monitorDeleting);
        setMonitorRecursively(monitorRecursively);
        setQuota(quota);
    }

    /**
     * Leaves every field unset, so name, pathname and a positive timeout must be set before start;
     * otherwise the path conversion or the Timer scheduling fails.
     */
    public DirectoryMonitor() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public String getPathname() {
        return pathname;
    }

    public void setPathname(String pathname) {
        Assert.notNull(pathname);
        this.pathname = pathname;
    }

    public boolean getMonitorAdding() {
        return monitorAdding;
    }

    public void setMonitorAdding(boolean monitorAdding) {
        this.monitorAdding = monitorAdding;
    }

    public boolean getMonitorChanging() {
        return monitorChanging;
    }

    public void setMonitorChanging(boolean monitorChanging) {
        this.monitorChanging = monitorChanging;
    }

    public boolean getMonitorDeleting() {
        return monitorDeleting;
    }

    public void setMonitorDeleting(boolean monitorDeleting) {
        this.monitorDeleting = monitorDeleting;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        Assert.greater(timeout, 0L, "bad value");
        this.timeout = timeout;
    }

    public DirectoryQuota getQuota() {
        return quota;
    }

    public void setQuota(DirectoryQuota quota) {
        this.quota = quota;
    }

    public boolean getMonitorRecursively() {
        return monitorRecursively;
    }

    public void setMonitorRecursively(boolean monitorRecursively) {
        this.monitorRecursively = monitorRecursively;
    }

    public synchronized void start(EventContext domain) {
        Assert.notNull(domain);
        this.domain = domain;
        // The absolute path is stored before quota.init and before Task is built, because both
        // read it and isControlled compares event paths against it; with working directory /srv,
        // "in" becomes /srv/in.
        pathname = (new File(pathname)).getAbsolutePath();
        if (quota != null) {
            quota.init(pathname, monitorRecursively);
            bindEvents();
        }
        // A daemon timer thread does not keep the JVM alive. The Task built here takes its first
        // snapshot now, runs after one timeout and then once per timeout.
        timer = new Timer(true);
        timer.schedule(new Task(this, this.domain), timeout, timeout);
    }

    /**
     * Each step checks for null, so calling it before start or more than once does nothing extra;
     * the unbind condition mirrors the one start used to bind.
     */
    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (domain != null && quota != null) {
            unbindEvents();
        }
    }

    public synchronized void handle(FileRenameEvent event) {
        if (!event.isLocal() || !isControlled(event.getLocalPath())) {
            return;
        }
        // A rename can move files into or out of the tree, so usage is recomputed with syncState
        // rather than adjusted. Unlike Task, this fires the exceeded event on every qualifying
        // rename.
        quota.syncState();
        if (quota.isExceeded()) {
            new DirectoryMonitorQuotaExceededEvent(domain, this).fire();
        }
    }

    public synchronized void handle(FileDeleteEvent event) {
        if (!event.isLocal() || !isControlled(event.getLocalPath())) {
            return;
        }
        // Deletion only resyncs the quota; no event is fired here.
        quota.syncState();
    }

    public synchronized void handle(DataWrittenEvent event) {
        if (!isControlled(event.getFile())) {
            return;
        }
        // Written bytes are added to the quota directly instead of rescanning, and the exceeded
        // event is fired after every such write while over the limit.
        quota.spaceTaken(event.getBytes());
        if (quota.isExceeded()) {
            new DirectoryMonitorQuotaExceededEvent(domain, this).fire();
        }
    }

    public synchronized void handle(WriteFilePermissionRequest request) {
        if (!isControlled(request.getFile())) {
            return;
        }
        // Only a quota that is already exceeded denies the request, so the write that pushes usage
        // past the limit still goes ahead and later requests are refused.
        if (quota.isExceeded()) {
            request.setDenied(new WriteFilePermissionRequest.QuotaExceededException());
        }
    }

    public synchronized void handle(FurtherWritePermissionRequest request) {
        if (!isControlled(request.getFile())) {
            return;
        }
        if (quota.isExceeded()) {
            request.setDenied(new FurtherWritePermissionRequest.QuotaExceededException());
        }
    }

    public synchronized void destroy() {
        stop();
    }

    private void bindEvents() {
        domain.bind(null == fileRenameEventClass ? fileRenameEventClass = loadClass("com.elrorio.inet.mft.transport.events.FileRenameEvent") : fileRenameEventClass,
                this);
        domain.bind(null == fileDeleteEventClass ? fileDeleteEventClass = loadClass("com.elrorio.inet.mft.transport.events.FileDeleteEvent") : fileDeleteEventClass,
                this);
        domain.bind(null == dataWrittenEventClass ? dataWrittenEventClass = loadClass("com.elrorio.inet.vfs.events.DataWrittenEvent") : dataWrittenEventClass,
                this);
        domain.bind(null == writeFilePermissionRequestClass ? writeFilePermissionRequestClass = loadClass("com.elrorio.inet.vfs.requests.WriteFilePermissionRequest") : writeFilePermissionRequestClass,
                this);
        domain.bind(null == furtherWritePermissionRequestClass ? furtherWritePermissionRequestClass = loadClass("com.elrorio.inet.vfs.requests.FurtherWritePermissionRequest") : furtherWritePermissionRequestClass,
                this);
    }

    private void unbindEvents() {
        domain.unbind(null == fileRenameEventClass ? fileRenameEventClass = loadClass("com.elrorio.inet.mft.transport.events.FileRenameEvent") : fileRenameEventClass,
                this);
        domain.unbind(null == fileDeleteEventClass ? fileDeleteEventClass = loadClass("com.elrorio.inet.mft.transport.events.FileDeleteEvent") : fileDeleteEventClass,
                this);
        domain.unbind(null == dataWrittenEventClass ? dataWrittenEventClass = loadClass("com.elrorio.inet.vfs.events.DataWrittenEvent") : dataWrittenEventClass,
                this);
        domain.unbind(null == writeFilePermissionRequestClass ? writeFilePermissionRequestClass = loadClass("com.elrorio.inet.vfs.requests.WriteFilePermissionRequest") : writeFilePermissionRequestClass,
                this);
        domain.unbind(null == furtherWritePermissionRequestClass ? furtherWritePermissionRequestClass = loadClass("com.elrorio.inet.vfs.requests.FurtherWritePermissionRequest") : furtherWritePermissionRequestClass,
                this);
    }

    private boolean isControlled(VirtualFile file) {
        // Only a LocalFile has a real path on disk; any other VirtualFile is never counted toward
        // this directory.
        return (file instanceof LocalFile) && isControlled(((LocalFile) file).getRealPath());
    }

    private boolean isControlled(String path) {
        String parent = (new File(path)).getParent();
        // Checks the parent directory of the event path. With pathname /data/in and recursion on,
        // /data/in/sub/a.txt matches through the prefix "/data/in/", while /data/input/a.txt does
        // not, because of the trailing separator. Without recursion, or when the parent is not
        // longer than pathname, only an exact parent match counts, such as /data/in/a.txt.
        return monitorRecursively && parent.length() > pathname.length() ? parent.startsWith(new StringBuffer().append(pathname).append(File.separatorChar).toString()) : parent.equals(pathname);
    }

    // Resolves an event class by name; a missing class is reported as NoClassDefFoundError.
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Runs on the timer thread. It keeps the last directory snapshot between runs and a flag that
     * limits quota alerts to one each time the quota becomes exceeded.
     */
    public static class Task extends TimerTask {
        private final DirectoryMonitor monitor;
        private final EventContext domain;
        private DirectoryState state;
        /**
         * True means the next exceeded check may fire an event. It is cleared after firing and set
         * again once the quota is back under its limit.
         */
        private boolean fireEvent;

        public Task(DirectoryMonitor monitor, EventContext domain) {
            Assert.notNull(monitor);
            this.monitor = monitor;
            Assert.notNull(domain);
            this.domain = domain;
            // The first snapshot is taken when start builds the task, so entries already present
            // then are never reported as added.
            state = new DirectoryState(new File(this.monitor.getPathname()), this.monitor.getMonitorRecursively());
            fireEvent = true;
        }

        public void run() {
            checkDiskQuota();
            checkDirectoryState();
        }

        private void checkDiskQuota() {
            DirectoryQuota quota = monitor.getQuota();
            if (quota != null) {
                quota.syncState();
                if (quota.isExceeded()) {
                    if (fireEvent) {
                        new DirectoryMonitorQuotaExceededEvent(domain, monitor).fire();
                        fireEvent = false;
                    }
                } else {
                    fireEvent = true;
                }
            }
        }

        private void checkDirectoryState() {
            // This local shadows the field: it is the new snapshot built from the previous one,
            // while the field still holds the old one for the three diffs. The field is replaced
            // only after all of them run, and it is replaced even for kinds that are disabled, so
            // those changes are never reported later.
            DirectoryState state = new DirectoryState(this.state);
            reportAdding(state);
            reportDeleting(state);
            reportChanging(state);
            this.state = state;
        }

        private void reportAdding(DirectoryState state) {
            if (!monitor.getMonitorAdding()) {
                return;
            }
            // The diff is asked of the old snapshot with the new one as its argument; each
            // returned path becomes a File for its event.
            String addedEntries[] = this.state.getAddedEntries(state);
            for (int i = 0; i < addedEntries.length; i++) {
                new DirectoryMonitorFileAddedEvent(domain, monitor, new File(addedEntries[i])).fire();
            }
        }

        private void reportDeleting(DirectoryState state) {
            if (!monitor.getMonitorDeleting()) {
                return;
            }
            String deletedEntries[] = this.state.getDeletedEntries(state);
            for (int i = 0; i < deletedEntries.length; i++) {
                new DirectoryMonitorFileDeletedEvent(domain, monitor, new File(deletedEntries[i])).fire();
            }
        }

        private void reportChanging(DirectoryState state) {
            if (!monitor.getMonitorChanging()) {
                return;
            }
            String changedEntries[] = this.state.getChangedEntries(state);
            for (int i = 0; i < changedEntries.length; i++) {
                new DirectoryMonitorFileChangedEvent(domain, monitor, new File(changedEntries[i])).fire();
            }
        }

    }

}
