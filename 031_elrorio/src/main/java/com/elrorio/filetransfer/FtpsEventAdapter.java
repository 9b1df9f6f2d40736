package com.elrorio.filetransfer;

import com.elrorio.inet.DataEvent;
import com.elrorio.inet.FileErrorListener;
import com.elrorio.inet.FileEntry;
import com.elrorio.inet.KeyValuePair;
import com.elrorio.inet.NamedNode;
import com.elrorio.inet.NamedReference;
import com.elrorio.inet.NamedValue;
import com.elrorio.inet.NamedValue2;
import com.elrorio.inet.NamedValue3;
import com.elrorio.inet.NamedVisitable;
import com.elrorio.inet.NamedVisitableNode;
import com.elrorio.inet.TaggedObject;
import com.elrorio.inet.TransferEvent;
import com.elrorio.inet.TransferEvent2;
import com.elrorio.inet.TransferStatusEvent;

public class FtpsEventAdapter implements FileErrorListener {
    final FtpsTransfer transfer;

    protected FtpsEventAdapter(FtpsTransfer transfer2) {
        transfer = transfer2;
    }

    @Override
    public void onChangeDirectory(NamedReference name) {
        transfer.fireEvent(new FileTransferChangeDirEvent(transfer, name.getName()));
    }

    @Override
    public void onDeleteFile(KeyValuePair event) {
        transfer.fireEvent(new FileTransferDeleteFileEvent(transfer, event.getKey(), event.getValue()));
    }

    @Override
    public void onDeleteDir(DataEvent event) {
        transfer.fireEvent(new FileTransferDeleteDirEvent(transfer, event.getDirectory(), event.getPath()));
    }

    @Override
    public void onRenameFile(NamedValue3 event) {
        transfer.fireEvent(new FileTransferRenameFileEvent(transfer, event.getKey(), event.getValue(), event.getLabel()));
    }

    @Override
    public void onCreateDir(NamedValue event) {
        transfer.fireEvent(new FileTransferCreateDirEvent(transfer, event.getName(), event.getValue()));
    }

    @Override
    public void onCommand(TaggedObject command) {
        transfer.fireEvent(new FileTransferCommandEvent(transfer, command.getTag()));
    }

    @Override
    public void onConnected(NamedVisitable tagged) {
        transfer.fireEvent(new FileTransferConnectedEvent(transfer, tagged.getName()));
    }

    @Override
    public void onIdle(NamedNode event) {
    }

    @Override
    public void onDisconnected(NamedValue2 event) {
        transfer.fireEvent(new FileTransferDisconnectedEvent(transfer, event.getLabel()));
    }

    @Override
    public void onDownload(FileEntry event) {
        transfer.fireEvent(new FileTransferDownloadEvent(transfer, event.getName(), event.getPath(), event.getContentType(), event.getSize(), event.getModifiedTime(), false));
    }

    @Override
    public void onPing(TransferEvent event) {
    }

    @Override
    public void onProgress(TransferStatusEvent event) {
        transfer.fireEvent(new FileTransferProgressEvent(transfer, event.getFilename(), event.getAbsolutePath(), event.getLocalFilePath(), event.getMode(), event.getBytes(), event.getReadBytes(), event.getTotalBytes()));
    }

    @Override
    public void onResponse(NamedVisitableNode e) {
        transfer.fireEvent(new FileTransferResponseEvent(transfer, e.getName()));
    }

    @Override
    public void onUpload(TransferEvent2 ev) {
        transfer.fireEvent(new FileTransferUploadEvent(transfer, ev.getName(), ev.getPath(), ev.getDescription(), ev.getStart(), ev.getEnd()));
    }

    @Override
    public void onTransfer(com.elrorio.inet.FileEvent event) {
        transfer.fireEvent(new FileEvent(transfer, event.getFileName(), event.getRelativeDir(), event.getFullPath(), event.getCode() == 0L ? 0 : 1));
    }
}
