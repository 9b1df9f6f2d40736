package com.elrorio.filetransfer;

import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

/**
 * Utility that returns list of files in specified target directory and all subdirectories
 */
public class RecursiveFileListOperation implements FileTransferOperation {
    private final String targetDir;
    private FileTransfer transfer = null;
    private List<FileTransferRemoteFile> fileList;

    /**
     * Instantiates {@code RecursiveFileListOperation} with specified target directory
     * @param targetDir directory to list
     */
    public RecursiveFileListOperation(String targetDir) {
        super();
        Parameters.assertNotNull(targetDir);

        this.targetDir = targetDir;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RecursiveFileListOperation applyTo(FileTransfer transfer) throws FileTransferException {
        Parameters.assertNotNull(transfer);

        this.transfer = transfer;
        ensureConnected();

        this.fileList = new LinkedList<FileTransferRemoteFile>();
        collectFiles(targetDir);

        return this;
    }

    public List<FileTransferRemoteFile> files() {
        return fileList;
    }

    private void ensureConnected() throws FileTransferException {
        try {
            if (!transfer.isConnected()) {
                transfer.connect();
            }
        } catch (FileTransferException e) {
            throw passThrough(e);
        }
    }

    private void collectFiles(String path) throws FileTransferException {
        String origDir = transfer.getDir();
        transfer.setDir(path);
        try {
            final Enumeration dirListing = transfer.getDirListing();
            while (dirListing.hasMoreElements()) {
                final FileTransferRemoteFile entry = (FileTransferRemoteFile) dirListing.nextElement();
                final String entryName = entry.getFilename();
                if (entry.isDirectory() && (parentEntryName.equals(entryName) || ".".equals(entryName))) {
                    continue;
                }
                if (entry.isDirectory()) {
                    collectFiles(entryName);
                } else {
                    entry.setFilename(VfsPaths.join(transfer.getDir(), entry.getFilename()));
                    fileList.add(entry);
                }
            }
        } catch (FileTransferException e) {
            // failures while listing this directory are ignored
        } finally {
            transfer.setDir(origDir);
        }
    }

    // returns the given exception unchanged
    private static FileTransferException passThrough(FileTransferException e) {
        return e;
    }

    private static final String parentEntryName = "".intern();

}
