package com.elrorio.inet.mftserver.operation.directorymonitor;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferOperation;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.filetransfer.FtpPassiveModeOperation;
import com.elrorio.inet.mft.TransferFileRequest;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemoteDirectoryEntryLister implements DirectoryEntryLister {

    private final String monitorName;
    private final String directory;
    private final EventContext eventContext;

    public RemoteDirectoryEntryLister(String monitorName, String directory, EventContext eventContext) {
        Parameters.assertNotNull(monitorName);
        this.monitorName = monitorName;
        Parameters.assertNotNull(directory);
        this.directory = directory;
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
    }

    @Override
    public DirectoryState.Entry[] listEntries(boolean recursive) throws Exception {
        TransferFileRequest request = eventContext.post(new TransferFileRequest(monitorName));
        String flag = DirectoryState.getFlag();
        FileTransferOperation operation = new FileTransferOperation.ComponentOperation(request.operation, new FtpPassiveModeOperation(true));
        List<DirectoryState.Entry> entries = new ArrayList();

        try (FileTransfer transfer = request.connector.connect()) {
            operation.applyTo(transfer);
            transfer.setDir(directory);

            for (FileTransferRemoteFile ftf : listRemoteFiles(transfer, recursive)) {
                entries.add(DirectoryState.Entry.entryFor(directory, ftf));
                if (flag != null)
                    break;
            }
        }

        return entries.toArray(new DirectoryState.Entry[0]);
    }

    private Iterable<FileTransferRemoteFile> listRemoteFiles(FileTransfer transfer, boolean recursive) throws Exception {
        if (recursive)
            return transfer.getRemoteFileList(directory);
        return Collections.list(transfer.getDirListing());
    }
}
