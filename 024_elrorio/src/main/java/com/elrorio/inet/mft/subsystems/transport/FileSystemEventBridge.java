package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ConnectionEventHandler4;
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
import com.elrorio.inet.vfs.VirtualFileEvent;
import com.elrorio.inet.vfs.CopyEvent;
import com.elrorio.inet.vfs.DeleteEvent;
import com.elrorio.inet.vfs.ListEvent;
import com.elrorio.inet.vfs.DisconnectEvent;
import com.elrorio.inet.vfs.SeekEvent;
import com.elrorio.inet.vfs.SyncEvent;
import com.elrorio.inet.vfs.MoveEvent;
import com.elrorio.inet.vfs.RefreshEvent;
import com.elrorio.inet.vfs.CloseEvent;
import com.elrorio.inet.vfs.ProgressEvent;
import com.elrorio.inet.vfs.DeleteListener;
import com.elrorio.inet.vfs.CopyListener;
import com.elrorio.inet.vfs.ListListener;
import com.elrorio.inet.vfs.MoveListener;
import com.elrorio.inet.vfs.SyncListener;
import com.elrorio.inet.vfs.SeekListener;
import com.elrorio.inet.vfs.DisconnectListener;
import com.elrorio.inet.vfs.CloseListener;
import com.elrorio.inet.vfs.ProgressListener2;
import com.elrorio.inet.vfs.RefreshListener;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class FileSystemEventBridge implements ConnectionEventHandler4, DeleteListener, CopyListener, ListListener, MoveListener, SyncListener, SeekListener, DisconnectListener, CloseListener, ProgressListener2, RefreshListener, FileDownloadQuotaExceededEvent.Handler, FileUploadQuotaExceededEvent.Handler {

    private final EventContext context;

    public FileSystemEventBridge(EventContext context) {
        Assert.notNull(context);
        this.context = context;
    }

    @Override
    public void handle(ItemEvent2 event) {
        ConnectionContext sessionContext = event.getItem();

        sessionContext.bind(DeleteEvent.class, this);
        sessionContext.bind(CopyEvent.class, this);
        sessionContext.bind(ListEvent.class, this);
        sessionContext.bind(MoveEvent.class, this);
        sessionContext.bind(SyncEvent.class, this);
        sessionContext.bind(SeekEvent.class, this);
        sessionContext.bind(DisconnectEvent.class, this);
        sessionContext.bind(CloseEvent.class, this);
        sessionContext.bind(ProgressEvent.class, this);
        sessionContext.bind(RefreshEvent.class, this);
        sessionContext.bind(FileDownloadQuotaExceededEvent.class, this);
        sessionContext.bind(FileUploadQuotaExceededEvent.class, this);
    }

    @Override
    public void onCopy(CopyEvent event) {
        ConnectionContext sessionContext = (ConnectionContext) event.getContext();

        fireEvent(event, new DirectoryChangeEvent(
                context,
                sessionContext.getConnection(),
                event.getAccount(),
                event.getFile(),
                event.isUserInitiated(),
                event.getDestination())
        );
    }

    @Override
    public void onDelete(DeleteEvent event) {
        ConnectionContext sessionContext = (ConnectionContext) event.getContext();

        fireEvent(event, new DirectoryCreateEvent(
                context,
                sessionContext.getConnection(),
                event.getAccount(),
                event.getFile(),
                event.isUserInitiated())
        );
    }

    @Override
    public void onList(ListEvent event) {
        ConnectionContext sessionContext = (ConnectionContext) event.getContext();
        if (event.isRecursive()) {
            fireEvent(event, new DirectoryDeleteEvent(
                    context,
                    sessionContext.getConnection(),
                    event.getAccount(),
                    event.getFile(),
                    event.isUserInitiated())
            );
            return;
        }

        fireEvent(event, new FileDeleteEvent(
                context,
                sessionContext.getConnection(),
                event.getAccount(),
                event.getFile(),
                event.isUserInitiated())
        );
    }

    @Override
    public void onMove(MoveEvent event) {
        ConnectionContext sessionContext = (ConnectionContext) event.getContext();

        fireEvent(event, new FileRenameEvent(
                context,
                sessionContext.getConnection(),
                event.getAccount(),
                event.getFile(),
                event.isUserInitiated(),
                event.getDestination())
        );
    }

    @Override
    public void onSync(SyncEvent event) {
        ConnectionContext sessionContext = (ConnectionContext) event.getContext();

        fireEvent(event, new FileDownloadStartedEvent(
                context,
                sessionContext.getConnection(),
                event.getAccount(),
                event.getFile(),
                event.isUserInitiated())
        );
    }

    @Override
    public void onSeek(SeekEvent event) {
        ConnectionContext sessionContext = (ConnectionContext) event.getContext();

        fireEvent(event, new FileDownloadEvent(
                context,
                sessionContext.getConnection(),
                event.getAccount(),
                event.getFile(),
                event.isUserInitiated(),
                event.getOffset())
        );
    }

    @Override
    public void onDisconnect(DisconnectEvent event) {
        ConnectionContext sessionContext = (ConnectionContext) event.getContext();

        fireEvent(event, new FileDownloadAbortedEvent(
                context,
                sessionContext.getConnection(),
                event.getAccount(),
                event.getFile(),
                event.isUserInitiated())
        );
    }

    @Override
    public void onClose(CloseEvent event) {
        ConnectionContext sessionContext = (ConnectionContext) event.getContext();

        fireEvent(event, new FileUploadStartedEvent(
                context,
                sessionContext.getConnection(),
                event.getAccount(),
                event.getFile(),
                event.isUserInitiated())
        );
    }

    @Override
    public void onProgress(ProgressEvent event) {
        ConnectionContext sessionContext = (ConnectionContext) event.getContext();

        fireEvent(event, new FileUploadEvent(
                context,
                sessionContext.getConnection(),
                event.getAccount(),
                event.getFile(),
                event.isUserInitiated(),
                event.getBytesTransferred())
        );
    }

    @Override
    public void onRefresh(RefreshEvent event) {
        ConnectionContext sessionContext = (ConnectionContext) event.getContext();

        fireEvent(event, new FileUploadAbortedEvent(
                context,
                sessionContext.getConnection(),
                event.getAccount(),
                event.getFile(),
                event.isUserInitiated())
        );
    }

    @Override
    public void handle(FileDownloadQuotaExceededEvent event) {
        new FileDownloadQuotaExceededEvent(context,
                event.getQuota(),
                event.getSource(),
                event.getAccount()
        ).fire();
    }

    @Override
    public void handle(FileUploadQuotaExceededEvent event) {
        new FileUploadQuotaExceededEvent(context,
                event.getQuota(),
                event.getSource(),
                event.getAccount()
        ).fire();
    }

    private void fireEvent(VirtualFileEvent virtualEvent, AbstractDomainEvent domainEvent) {
        copyAttributes(virtualEvent, domainEvent);
        domainEvent.fire();
    }

    private void copyAttributes(VirtualFileEvent virtualEvent, AbstractDomainEvent domainEvent) {
        for (String attribute : virtualEvent.getAttributeNames()) {
            domainEvent.setAttribute(attribute, virtualEvent.getAttribute(attribute));
        }
    }
}
