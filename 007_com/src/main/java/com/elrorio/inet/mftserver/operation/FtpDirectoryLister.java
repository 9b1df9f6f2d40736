package com.elrorio.inet.mftserver.operation;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferOperation;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.filetransfer.FtpPassiveModeOperation;
import com.elrorio.inet.mft.ConnectionRequest;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FtpDirectoryLister implements DirectoryScanner {
    static {
        // XOR-decodes the message text
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 32;
                    break;
                case 4:
                    key = 64;
                    break;
                case 5:
                    key = 70;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (67 ^ key));
        }
        prefixMismatchMessage = new String(chars).intern();
    }

    private final String siteName;
    private final String directory;
    private final boolean useFileList;
    private final EventContext eventContext;

    public FtpDirectoryLister(
        String siteName,
        String directory,
        boolean useFileList,
        EventContext eventContext
    ) {
        Parameters.assertNotNull(siteName);
        this.siteName = siteName;
        Parameters.assertNotNull(directory);
        this.directory = directory;
        this.useFileList = useFileList;
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
    }

    @Override
    public DirectoryState.Entry[] listEntries() throws Exception {
        final ConnectionRequest request = this.eventContext.post(new ConnectionRequest(this.siteName));
        final boolean flag = DirectoryState.isFlagSet();
        final FileTransferOperation op = new FileTransferOperation.ComponentOperation(request.operation, new FtpPassiveModeOperation(true));
        final List entries = new ArrayList();
        try (final FileTransfer connection = request.connector.connect()) {
            op.applyTo(connection);
            connection.setDir(this.directory);
            for (final FileTransferRemoteFile file : this.listFiles(connection)) {
                final DirectoryState.Entry entry = DirectoryState.Entry.entryFor(this.directory, file);
                entries.add(entry);
                if (flag) {
                    break;
                }
            }
        }
        return (DirectoryState.Entry[]) entries.toArray(new DirectoryState.Entry[0]);
    }

    @Override
    public DirectoryState.Entry getEntry(final String file) throws Exception {
        final boolean flag = DirectoryState.isFlagSet();
        final String dir = this.directory.endsWith("") ? this.directory : (this.directory + "");
        if (!file.startsWith(dir)) {
            throw new IllegalArgumentException(FtpDirectoryLister.prefixMismatchMessage);
        }
        String parent = this.directory;
        for (final DirectoryState.Entry entry : this.listEntries()) {
            if (flag) {
                parent = entry.absolutePath;
                break;
            }
            if (entry.absolutePath.equals(file)) {
                return entry;
            }
        }
        return DirectoryState.Entry.entryFor(parent, new FileTransferRemoteFile(VfsPaths.getFileName(file), "", false, false, 0L, new Date(0L), false, false));
    }

    private Iterable<FileTransferRemoteFile> listFiles(final FileTransfer connection) throws Exception {
        if (this.useFileList) {
            return connection.getRemoteFileList(connection.getDir());
        }
        return Collections.list(connection.getDirListing());
    }

    private static final String prefixMismatchMessage;
}
