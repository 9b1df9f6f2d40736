package com.elrorio.filetransfer;

import com.elrorio.inet.ChangeDirEvent;
import com.elrorio.inet.CommandEvent;
import com.elrorio.inet.ConnectedEvent;
import com.elrorio.inet.CreateDirEvent;
import com.elrorio.inet.DeleteDirEvent;
import com.elrorio.inet.DeleteFileEvent;
import com.elrorio.inet.DisconnectedEvent;
import com.elrorio.inet.DownloadEvent;
import com.elrorio.inet.EnumerationEvent;
import com.elrorio.inet.NamedRefEvent;
import com.elrorio.inet.NetEventListener;
import com.elrorio.inet.ProgressEvent;
import com.elrorio.inet.RenameFileEvent;
import com.elrorio.inet.ResponseEvent;
import com.elrorio.inet.TransferEvent;
import com.elrorio.inet.UploadEvent;

/**
 * Forwards client events to the owning transfer as file transfer events.
 */
public class FtpEventForwarder implements NetEventListener {
    final FtpTransfer transfer;

    protected FtpEventForwarder(FtpTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public void onChangeDir(ChangeDirEvent event) {
        this.transfer.fireEvent(new FileTransferChangeDirEvent(this.transfer, event.getLabel()));
    }

    @Override
    public void onCommand(CommandEvent event) {
        this.transfer.fireEvent(new FileTransferCommandEvent(this.transfer, event.getName()));
    }

    @Override
    public void onConnected(ConnectedEvent event) {
        this.transfer.fireEvent(new FileTransferConnectedEvent(this.transfer, event.getName()));
    }

    @Override
    public void onDeleteFile(DeleteFileEvent event) {
        this.transfer.fireEvent(new FileTransferDeleteFileEvent(this.transfer, event.getKey(), event.getValue()));
    }

    @Override
    public void onDeleteDir(DeleteDirEvent event) {
        this.transfer.fireEvent(new FileTransferDeleteDirEvent(this.transfer, event.getName(), event.getPath()));
    }

    @Override
    public void onRename(RenameFileEvent event) {
        this.transfer.fireEvent(new FileTransferRenameFileEvent(this.transfer, event.getName(), event.getValue(), event.getLabel()));
    }

    @Override
    public void onCreateDir(CreateDirEvent event) {
        this.transfer.fireEvent(new FileTransferCreateDirEvent(this.transfer, event.getName(), event.getValue()));
    }

    @Override
    public void onNamedRef(NamedRefEvent event) {
    }

    @Override
    public void onDisconnected(DisconnectedEvent event) {
        this.transfer.fireEvent(new FileTransferDisconnectedEvent(this.transfer, event.getValue()));
    }

    @Override
    public void onDownload(DownloadEvent event) {
        this.transfer.fireEvent(new FileTransferDownloadEvent(this.transfer, event.getKey(), event.getTitle(), event.getLocation(), event.getOffset(), event.getLength(), false));
    }

    @Override
    public void onEnumeration(EnumerationEvent event) {
    }

    @Override
    public void onProgress(ProgressEvent event) {
        this.transfer.fireEvent(new FileTransferProgressEvent(this.transfer, event.getFileName(), event.getFilePath(), event.getMessage(), event.getStatus(), event.getStartTime(), event.getBytesTransferred(), event.getEndTime()));
    }

    @Override
    public void onResponse(ResponseEvent event) {
        this.transfer.fireEvent(new FileTransferResponseEvent(this.transfer, event.getName()));
    }

    @Override
    public void onUpload(UploadEvent event) {
        this.transfer.fireEvent(new FileTransferUploadEvent(this.transfer, event.getFileName(), event.getRemotePath(), event.getLocalPath(), event.getBytesTransferred(), event.getTotalBytes()));
    }

    @Override
    public void onTransfer(TransferEvent event) {
        this.transfer.fireEvent(new FileInfoEvent(this.transfer, event.getFileName(), event.getLocalDir(), event.getFullPath(), event.getKind() == 0L ? 0 : 1));
    }
}
