package com.elrorio.inet.mftserver.operation;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferOperation;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.filetransfer.FtpPassiveModeOperation;
import com.elrorio.inet.mft.RemoteConnectionRequest;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DirectoryLister implements DirectoryEntrySource {

    private final String account;
    private final String directory;
    private final EventContext context;


    public DirectoryLister(String account, String directory, EventContext context) {
        Parameters.assertNotNull(account);
        this.account = account;
        Parameters.assertNotNull(directory);
        this.directory = directory;
        Parameters.assertNotNull(context);
        this.context = context;
    }

    @Override
    public DirectoryState.Entry[] list(boolean recurse) throws Exception {
        RemoteConnectionRequest api = context.post(new RemoteConnectionRequest(account));
        FileTransferOperation task =
            new FileTransferOperation.ComponentOperation(api.operation, new FtpPassiveModeOperation(true));
        Parameters[] parameters = DirectoryState.getParameters();
        List<DirectoryState.Entry> result = new ArrayList<>();
        Parameters[] aclHolder = parameters;
        try (FileTransfer transfer = api.connector.connect()) {
            task.applyTo(transfer);
            transfer.setDir(directory);
            for (FileTransferRemoteFile file : listFiles(transfer, recurse)) {
                DirectoryState.Entry entry = DirectoryState.Entry.entryFor(directory, file);
                result.add(entry);
                if (aclHolder != null) {
                    break;
                }
                if (aclHolder != null) {
                    break;
                }
            }
        }
        return result.toArray(new DirectoryState.Entry[0]);
    }

    private Iterable<FileTransferRemoteFile> listFiles(FileTransfer transfer, boolean recurse) throws Exception {
        try {
            if (recurse) {
                return transfer.getRemoteFileList(directory);
            }
            List<FileTransferRemoteFile> listing = Collections.list(transfer.getDirListing());
            return listing;
        }
        catch (Exception e) {
            throw e;
        }
    }
}
