package com.elrorio.inet.mftserver.operation;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferOperation;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.filetransfer.FtpPassiveModeOperation;
import com.elrorio.inet.mft.TransferConnectionRequest;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class RemoteDirectoryState implements DirectoryListing {

    private final String                    remotePath;
    private final String                    directory;
    private final boolean                   useFileList;
    private final EventContext              eventContext;
    private static final String invalidPathMessage;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // each character is XOR-ed with the seed 88 and a key that cycles every seven positions
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 97;
                    break;
                case 4:
                    key = 76;
                    break;
                case 5:
                    key = 6;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (88 ^ key));
            index++;
        } while (index < chars.length);
        invalidPathMessage = new String(chars).intern();
    }

    public RemoteDirectoryState(String remotePath, String directory, boolean useFileList, EventContext eventContext) {
        Parameters.assertNotNull(remotePath);
        this.remotePath = remotePath;
        Parameters.assertNotNull(directory);
        this.directory = directory;
        this.useFileList = useFileList;
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
    }

    @Override
    public DirectoryState.Entry[] listEntries() throws Exception {
        TransferConnectionRequest request = eventContext.post(new TransferConnectionRequest(remotePath));
        FileTransferOperation fileTransferOperation =
                new FileTransferOperation.ComponentOperation(request.component, new FtpPassiveModeOperation(true));
        String lookupKey = DirectoryState.Entry.getLookupKey();
        List<DirectoryState.Entry> entries = new ArrayList<>();
        FileTransfer fileTransfer = request.connector.connect();
        collect:
        {
            try {
                fileTransferOperation.applyTo(fileTransfer);
                fileTransfer.setDir(directory);
                for (FileTransferRemoteFile rf : listFiles(fileTransfer)) {
                    DirectoryState.Entry entry = DirectoryState.Entry.entryFor(directory, rf);
                    entries.add(entry);
                    if (lookupKey != null) {
                        // leaves without closing the connection
                        break collect;
                    }
                }
            } catch (Throwable e) {
                if (fileTransfer != null) {
                    try {
                        fileTransfer.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                }
                throw e;
            }
            if (fileTransfer != null) {
                fileTransfer.close();
            }
        }
        DirectoryState.Entry[] entryArray = entries.toArray(new DirectoryState.Entry[0]);
        if (Parameters.getCache() == null) {
            DirectoryState.Entry.setLookupKey("");
        }
        return entryArray;
    }

    @Override
    public DirectoryState.Entry getEntry(String absolutePath) throws Exception {
        String lookupKey = DirectoryState.Entry.getLookupKey();
        String prefix;
        if (directory.endsWith("")) {
            prefix = directory;
        } else {
            prefix = directory + "";
        }
        if (!absolutePath.startsWith(prefix)) {
            throw new IllegalArgumentException(invalidPathMessage);
        }
        DirectoryState.Entry[] entries = listEntries();
        int count = entries.length;
        String parentPath = directory;
        for (int index = 0; index < count; ++index) {
            DirectoryState.Entry entry = entries[index];
            String path = entry.absolutePath;
            if (lookupKey != null) {
                parentPath = path;
                break;
            }
            if (path.equals(absolutePath)) {
                return entry;
            }
        }
        FileTransferRemoteFile virtualDirectory = new FileTransferRemoteFile(VirtualPaths.getFileName(absolutePath),
                "", false, false, 0L, new Date(0L), false, false);

        return DirectoryState.Entry.entryFor(parentPath, virtualDirectory);

    }

    private Iterable<FileTransferRemoteFile> listFiles(FileTransfer backend) throws Exception {
        if (useFileList) {
            return backend.getRemoteFileList(backend.getDir());
        }
        return Collections.list(backend.getDirListing());
    }
}
