/*
 * Translates protocol callbacks into file-transfer events on an FtpsTransfer. Each callback except
 * onIgnoredEvent and onSkippedEvent copies fields from the incoming protocol event into a new
 * event whose source is the transfer, then hands it to transfer.fireEvent. The adapter keeps no
 * state besides that transfer reference, and it neither filters nor reorders what it forwards.
 */
package com.elrorio.filetransfer;

import com.elrorio.inet.BaseEntry;
import com.elrorio.inet.DeleteDirEvent;
import com.elrorio.inet.EnumerationEvent;
import com.elrorio.inet.FileTransferEvent2;
import com.elrorio.inet.LabelledObject;
import com.elrorio.inet.NameNode;
import com.elrorio.inet.NamedNode;
import com.elrorio.inet.NamedNode2;
import com.elrorio.inet.NamedReference;
import com.elrorio.inet.NamedValue2;
import com.elrorio.inet.NamedValue6;
import com.elrorio.inet.ProtocolListener;
import com.elrorio.inet.ResourceEvent;
import com.elrorio.inet.TransferEvent;
import com.elrorio.inet.TransferEvent2;
import com.elrorio.inet.ValueNode;

public class FtpsEventAdapter implements ProtocolListener {

    /**
     * Receives each translated event through fireEvent and is also passed as the source of every
     * event built here.
     */
    final FtpsTransfer transfer;

    /**
     * Protected, so only this package or a subclass can create the adapter; the transfer given
     * here is kept for the adapter's whole life because the field is final.
     */
    protected FtpsEventAdapter(FtpsTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public void onChangeDir(LabelledObject e) {
        transfer.fireEvent(new FileTransferChangeDirEvent(transfer, e.getLabel()));
    }

    @Override
    public void onDeleteFile(NamedValue2 e) {
        transfer.fireEvent(new FileTransferDeleteFileEvent(transfer, e.getKey(), e.getValue()));
    }

    @Override
    public void onDeleteDir(DeleteDirEvent e) {
        transfer.fireEvent(new FileTransferDeleteDirEvent(transfer, e.getKey(), e.getValue()));
    }

    @Override
    public void onRenameFile(ResourceEvent e) {
        transfer.fireEvent(new FileTransferRenameFileEvent(transfer, e.getName(), e.getValue(), e.getLabel()));
    }

    @Override
    public void onCreateDir(ValueNode e) {
        transfer.fireEvent(new FileTransferCreateDirEvent(transfer, e.getName(), e.getValue()));
    }

    @Override
    public void onCommand(NamedNode2 e) {
        transfer.fireEvent(new FileTransferCommandEvent(transfer, e.getName()));
    }

    @Override
    public void onConnected(NamedValue6 e) {
        transfer.fireEvent(new FileTransferConnectedEvent(transfer, e.getName()));
    }

    /**
     * Empty: events of this kind are dropped and nothing is fired.
     */
    @Override
    public void onIgnoredEvent(NamedReference e) {
    }

    @Override
    public void onDisconnected(NameNode e) {
        transfer.fireEvent(new FileTransferDisconnectedEvent(transfer, e.getValue()));
    }

    @Override
    public void onDownload(BaseEntry e) {
        // Offset and length are copied from the entry unchanged; the trailing false is always
        // passed as a fixed flag.
        transfer.fireEvent(new FileTransferDownloadEvent(transfer, e.getKey(), e.getTitle(), e.getLocation(), e.getOffset(), e.getLength(), false));
    }

    /**
     * Empty, like onIgnoredEvent: skipped enumeration events produce no file-transfer event.
     */
    @Override
    public void onSkippedEvent(EnumerationEvent e) {
    }

    @Override
    public void onProgress(TransferEvent2 e) {
        transfer.fireEvent(new FileTransferProgressEvent(transfer, e.getFileName(), e.getFilePath(), e.getMessage(), e.getStatus(), e.getStartTime(), e.getBytesTransferred(), e.getEndTime()));
    }

    @Override
    public void onResponse(NamedNode e) {
        transfer.fireEvent(new FileTransferResponseEvent(transfer, e.getName()));
    }

    @Override
    public void onUpload(FileTransferEvent2 e) {
        transfer.fireEvent(new FileTransferUploadEvent(transfer, e.getFileName(), e.getRemotePath(), e.getLocalPath(), e.getBytesTransferred(), e.getTotalBytes()));
    }

    @Override
    public void onTransferStatus(TransferEvent e) {
        // The long kind becomes an int: 0 stays 0, and any other value, for example 2 or -1,
        // becomes 1.
        transfer.fireEvent(new FileInfoEvent(transfer, e.getFileName(), e.getLocalDir(), e.getFullPath(), e.getKind() == 0L ? 0 : 1));
    }
}
