package com.elrorio.inet.mftserver.operation;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferOperation;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.filetransfer.FtpPassiveModeOperation;
import com.elrorio.inet.mft.TransferConnectionRequest;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RemoteFileSnapshotSource implements FileSnapshotSource {

    private final String monitorName;
    private final String remoteDirectory;
    private final EventContext eventContext;

    public RemoteFileSnapshotSource(String monitorName, String remoteDirectory, EventContext eventContext) {
        Parameters.assertNotNull(monitorName);
        this.monitorName = monitorName;
        Parameters.assertNotNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
    }

    @Override
    public FileSnapshot listSnapshot(boolean recursive) throws Exception {

        TransferConnectionRequest request = eventContext.post(new TransferConnectionRequest(monitorName));

        String context = FileSnapshot.getContext();
        FileTransferOperation setup = new FileTransferOperation.ComponentOperation(request.prefix, new FtpPassiveModeOperation(true));
        List<FileEntry> fileEntries = new ArrayList<FileEntry>();

        try (FileTransfer connection = request.connector.connect()) {
            setup.applyTo(connection);

            connection.setDir(remoteDirectory);

            for (Iterator iterator = listRemoteFiles(connection, recursive).iterator(); iterator.hasNext(); ) {
                FileTransferRemoteFile file = (FileTransferRemoteFile) iterator.next();
                FileEntry entry = FileEntry.fromRemoteFile(remoteDirectory, file);
                fileEntries.add(entry);
                if (context != null) {
                    break;
                }
            }
        }
        return new FileSnapshot(fileEntries);
    }

    private Iterable<FileTransferRemoteFile> listRemoteFiles(FileTransfer connection, boolean recursive) throws Exception {
        if (recursive) {
            return connection.getRemoteFileList(remoteDirectory);
        }
        return Collections.list(connection.getDirListing());
    }
}
