package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.mft.common.FileDownloadQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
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
import com.elrorio.inet.vfs.AbstractFileEvent;
import com.elrorio.inet.vfs.ChangeDirectoryEvent;
import com.elrorio.inet.vfs.ChangeDirectoryListener;
import com.elrorio.inet.vfs.CreateDirectoryEvent;
import com.elrorio.inet.vfs.CreateDirectoryListener;
import com.elrorio.inet.vfs.DeleteEvent;
import com.elrorio.inet.vfs.DeleteListener;
import com.elrorio.inet.vfs.DownloadAbortedEvent;
import com.elrorio.inet.vfs.DownloadAbortedListener;
import com.elrorio.inet.vfs.DownloadCompletedEvent;
import com.elrorio.inet.vfs.DownloadCompletedListener;
import com.elrorio.inet.vfs.DownloadStartedEvent;
import com.elrorio.inet.vfs.DownloadStartedListener;
import com.elrorio.inet.vfs.FileRenamedEvent;
import com.elrorio.inet.vfs.FileRenamedListener;
import com.elrorio.inet.vfs.UploadAbortedEvent;
import com.elrorio.inet.vfs.UploadAbortedListener;
import com.elrorio.inet.vfs.UploadCompletedEvent;
import com.elrorio.inet.vfs.UploadCompletedListener;
import com.elrorio.inet.vfs.UploadStartedEvent;
import com.elrorio.inet.vfs.UploadStartedListener;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class TransferEventBridge implements SessionCreatedEvent.Handler, CreateDirectoryListener, ChangeDirectoryListener, DeleteListener,
                                            FileRenamedListener, DownloadStartedListener, DownloadCompletedListener, DownloadAbortedListener,
                                            UploadStartedListener, UploadCompletedListener, UploadAbortedListener,
                                            FileDownloadQuotaExceededEvent.Handler, FileUploadQuotaExceededEvent.Handler {

    private final EventContext eventContext;

    public TransferEventBridge(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
    }

    public void handle(SessionCreatedEvent bindingContext) {
        SessionContext ctx = (SessionContext) bindingContext.getSession();
        ctx.bind(CreateDirectoryEvent.class, this);
        ctx.bind(ChangeDirectoryEvent.class, this);
        ctx.bind(DeleteEvent.class, this);
        ctx.bind(FileRenamedEvent.class, this);
        ctx.bind(DownloadStartedEvent.class, this);
        ctx.bind(DownloadCompletedEvent.class, this);
        ctx.bind(DownloadAbortedEvent.class, this);
        ctx.bind(UploadStartedEvent.class, this);
        ctx.bind(UploadCompletedEvent.class, this);
        ctx.bind(UploadAbortedEvent.class, this);
        ctx.bind(FileDownloadQuotaExceededEvent.class, this);
        ctx.bind(FileUploadQuotaExceededEvent.class, this);
    }

    public void  onDirectoryCreated(CreateDirectoryEvent e) {
        SessionContext ctx = (SessionContext)e.getContext();
        DirectoryCreateEvent event = new DirectoryCreateEvent(eventContext, ctx.getSession(),
                                                              e.getAccount(), e.getPath(), e.getFileSystem());
        fireWithAttributes(e, event);
    }

    public void  onDirectoryChanged(ChangeDirectoryEvent e) {
        SessionContext ctx = (SessionContext)e.getContext();
        DirectoryChangeEvent event = new DirectoryChangeEvent(eventContext, ctx.getSession(),
                e.getAccount(), e.getPath(), e.getFileSystem(), e.getNewPath());
        fireWithAttributes(e, event);
    }

    public void  onDelete(DeleteEvent e) {
        SessionContext ctx = (SessionContext)e.getContext();
        if (e.isDirectory()) {
            DirectoryDeleteEvent event = new DirectoryDeleteEvent(eventContext, ctx.getSession(),
                    e.getAccount(), e.getPath(), e.getFileSystem());
            fireWithAttributes(e, event);
        } else {
            FileDeleteEvent event = new FileDeleteEvent(eventContext, ctx.getSession(),
                    e.getAccount(), e.getPath(), e.getFileSystem());
            fireWithAttributes(e, event);
        }
    }

    public void onFileRenamed(FileRenamedEvent e) {
        SessionContext ctx = (SessionContext)e.getContext();
        FileRenameEvent event = new FileRenameEvent(eventContext, ctx.getSession(),
                e.getAccount(), e.getPath(), e.getFileSystem(), e.getNewPath());
        fireWithAttributes(e, event);

    }

    public void onDownloadStarted(DownloadStartedEvent e) {
        SessionContext ctx = (SessionContext)e.getContext();
        FileDownloadStartedEvent event = new FileDownloadStartedEvent(eventContext, ctx.getSession(),
                e.getAccount(), e.getPath(), e.getFileSystem());
        fireWithAttributes(e, event);
    }

    public void onDownloadCompleted(DownloadCompletedEvent e) {
        SessionContext ctx = (SessionContext)e.getContext();
        FileDownloadEvent event = new FileDownloadEvent(eventContext, ctx.getSession(),
                e.getAccount(), e.getPath(), e.getFileSystem(), e.getSize());
        fireWithAttributes(e, event);
    }

    public void onDownloadAborted(DownloadAbortedEvent e) {
        SessionContext ctx = (SessionContext)e.getContext();
        FileDownloadAbortedEvent event = new FileDownloadAbortedEvent(eventContext, ctx.getSession(),
                e.getAccount(), e.getPath(), e.getFileSystem());
        fireWithAttributes(e, event);
    }

    public void onUploadStarted(UploadStartedEvent e) {
        SessionContext ctx = (SessionContext)e.getContext();
        FileUploadStartedEvent event = new FileUploadStartedEvent(eventContext, ctx.getSession(),
                e.getAccount(), e.getPath(), e.getFileSystem());
        fireWithAttributes(e, event);
    }

    public void onUploadCompleted(UploadCompletedEvent e) {
        SessionContext ctx = (SessionContext)e.getContext();
        FileUploadEvent event = new FileUploadEvent(eventContext, ctx.getSession(),
                e.getAccount(), e.getPath(), e.getFileSystem(), e.getSize());
        fireWithAttributes(e, event);
    }

    public void onUploadAborted(UploadAbortedEvent e) {
        SessionContext ctx = (SessionContext)e.getContext();
        FileUploadAbortedEvent event = new FileUploadAbortedEvent(eventContext, ctx.getSession(),
                e.getAccount(), e.getPath(), e.getFileSystem());
        fireWithAttributes(e, event);
    }

    @Override
    public void handle(FileDownloadQuotaExceededEvent event) {
        new FileDownloadQuotaExceededEvent(eventContext, event.getQuota(), event.getSource(), event.getAccount()).fire();
    }

    @Override
    public void handle(FileUploadQuotaExceededEvent event) {
        new FileUploadQuotaExceededEvent(eventContext, event.getQuota(), event.getSource(), event.getAccount()).fire();
    }

    private void fireWithAttributes(AbstractFileEvent src, AbstractDomainEvent event) {
        copyAttributes(src, event);
        event.fire();
    }

    private void copyAttributes(AbstractFileEvent src, AbstractDomainEvent target) {
        for (String attrName : src.getAttributeNames()) {
            target.setAttribute(attrName, src.getAttribute(attrName));
        }
    }
}
