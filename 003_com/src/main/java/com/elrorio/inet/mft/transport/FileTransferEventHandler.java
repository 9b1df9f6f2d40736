package com.elrorio.inet.mft.transport;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.common.AbstractDomainEvent;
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
import com.elrorio.inet.vfs.DeleteListener;
import com.elrorio.inet.vfs.DeleteOperation;
import com.elrorio.inet.vfs.DirectoryChangeListener;
import com.elrorio.inet.vfs.DirectoryChangeOperation;
import com.elrorio.inet.vfs.DirectoryCreateListener;
import com.elrorio.inet.vfs.DirectoryCreateOperation;
import com.elrorio.inet.vfs.DownloadAbortedListener;
import com.elrorio.inet.vfs.DownloadAbortedOperation;
import com.elrorio.inet.vfs.DownloadListener;
import com.elrorio.inet.vfs.DownloadOperation;
import com.elrorio.inet.vfs.DownloadStartedListener;
import com.elrorio.inet.vfs.DownloadStartedOperation;
import com.elrorio.inet.vfs.FileOperationRequest;
import com.elrorio.inet.vfs.RenameListener;
import com.elrorio.inet.vfs.RenameOperation;
import com.elrorio.inet.vfs.UploadAbortedListener;
import com.elrorio.inet.vfs.UploadAbortedOperation;
import com.elrorio.inet.vfs.UploadListener;
import com.elrorio.inet.vfs.UploadOperation;
import com.elrorio.inet.vfs.UploadStartedListener;
import com.elrorio.inet.vfs.UploadStartedOperation;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class FileTransferEventHandler implements MessageHandler, DirectoryCreateListener, DirectoryChangeListener, DeleteListener,
        RenameListener, DownloadStartedListener, DownloadListener, DownloadAbortedListener, UploadStartedListener, UploadListener,
        UploadAbortedListener {

    private final Domain server;

    public FileTransferEventHandler(Domain server) {
        Assert.notNull(server);
        this.server = server;
    }

    public void handle(SessionEvent event) {
        int b = UserLoginEventHandler.toggle;
        Connection2 connection = event.getConnection();
        connection.bind(DirectoryCreateOperation.class, this);
        connection.bind(DirectoryChangeOperation.class, this);
        connection.bind(DeleteOperation.class, this);
        connection.bind(RenameOperation.class, this);
        connection.bind(DownloadStartedOperation.class, this);
        connection.bind(DownloadOperation.class, this);
        connection.bind(DownloadAbortedOperation.class, this);
        connection.bind(UploadStartedOperation.class, this);
        connection.bind(UploadOperation.class, this);
        connection.bind(UploadAbortedOperation.class, this);
        if (AbstractEvent.flag) {
            b++;
            UserLoginEventHandler.toggle = b;
        }
    }

    public void onDirectoryCreate(DirectoryCreateOperation op) {
        Connection2 connection = (Connection2) op.getContext();
        fireEvent(op, new DirectoryCreateEvent(server, connection.getSession(), op.getAccount(), op.getPath(), op.getFileSystem()));
    }

    public void onDirectoryChange(DirectoryChangeOperation op) {
        Connection2 connection = (Connection2) op.getContext();
        fireEvent(op, new DirectoryChangeEvent(server, connection.getSession(), op.getAccount(), op.getPath(), op.getFileSystem(), op.getNewDirectory()));
    }

    public void onDelete(DeleteOperation op) {
        Connection2 connection = (Connection2) op.getContext();
        if (op.isDirectory()) {
            fireEvent(op, new DirectoryDeleteEvent(server, connection.getSession(), op.getAccount(), op.getPath(), op.getFileSystem()));
            if (UserLoginEventHandler.toggle == 0) return;
        }
        fireEvent(op, new FileDeleteEvent(server, connection.getSession(), op.getAccount(), op.getPath(), op.getFileSystem()));
    }

    public void onFileRename(RenameOperation op) {
        Connection2 connection = (Connection2) op.getContext();
        fireEvent(op, new FileRenameEvent(server, connection.getSession(), op.getAccount(), op.getPath(), op.getFileSystem(), op.getNewPath()));
    }

    public void onDownloadStarted(DownloadStartedOperation op) {
        Connection2 connection = (Connection2) op.getContext();
        fireEvent(op, new FileDownloadStartedEvent(server, connection.getSession(), op.getAccount(), op.getPath(), op.getFileSystem()));
    }

    public void onDownload(DownloadOperation op) {
        Connection2 connection = (Connection2) op.getContext();
        fireEvent(op, new FileDownloadEvent(server, connection.getSession(), op.getAccount(), op.getPath(), op.getFileSystem(), op.getTransferInfo()));
    }

    public void onDownloadAborted(DownloadAbortedOperation op) {
        Connection2 connection = (Connection2) op.getContext();
        fireEvent(op, new FileDownloadAbortedEvent(server, connection.getSession(), op.getAccount(), op.getPath(), op.getFileSystem()));
    }

    public void onUploadStarted(UploadStartedOperation op) {
        Connection2 connection = (Connection2) op.getContext();
        fireEvent(op, new FileUploadStartedEvent(server, connection.getSession(), op.getAccount(), op.getPath(), op.getFileSystem()));
    }

    public void onUpload(UploadOperation op) {
        Connection2 connection = (Connection2) op.getContext();
        fireEvent(op, new FileUploadEvent(server, connection.getSession(), op.getAccount(), op.getPath(), op.getFileSystem(), op.getTransferInfo()));
    }

    public void onUploadAborted(UploadAbortedOperation op) {
        Connection2 connection = (Connection2) op.getContext();
        fireEvent(op, new FileUploadAbortedEvent(server, connection.getSession(), op.getAccount(), op.getPath(), op.getFileSystem()));
    }

    private void fireEvent(FileOperationRequest request, AbstractDomainEvent transportEvent) {
        copyAttributes(request, transportEvent);
        transportEvent.fire();
    }

    private void copyAttributes(FileOperationRequest request, AbstractDomainEvent transportEvent) {
        int b = UserLoginEventHandler.toggle;
        for (String key : request.getAttributeNames()) {
            transportEvent.setAttribute(key, request.getAttribute(key));
            if (b != 0) break;
        }
    }
}
