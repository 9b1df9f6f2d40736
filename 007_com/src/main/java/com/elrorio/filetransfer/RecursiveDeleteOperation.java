package com.elrorio.filetransfer;

import com.elrorio.util.Parameters;

import java.util.Enumeration;

/**
 * Utility that recursively deletes specified target directory and its content
 */
public class RecursiveDeleteOperation implements FileTransferOperation {

    private final String targetDir;
    private FileTransfer transfer = null;

    /**
     * Instantiates {@code RecursiveDeleteOperation} with specified target directory
     * @param targetDir target directory to delete
     */
    public RecursiveDeleteOperation(String targetDir) {
        super();
        Parameters.assertNotNull(targetDir);

        this.targetDir = targetDir;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RecursiveDeleteOperation applyTo(FileTransfer transfer) throws FileTransferException {
        Parameters.assertNotNull(transfer);

        this.transfer = transfer;
        ensureConnected();

        deleteRecursively(targetDir);

        return this;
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

    private void deleteRecursively(String path) throws FileTransferException {
        String origDir = transfer.getDir();
        transfer.setDir(path);

        final Enumeration dirListing = transfer.getDirListing();
        while (dirListing.hasMoreElements()) {
            final FileTransferRemoteFile entry = (FileTransferRemoteFile) dirListing.nextElement();

            final String entryName = entry.getFilename();
            if (!entry.isDirectory() || !parentEntryName.equals(entryName) && !".".equals(entryName)) {
                if (entry.isDirectory()) {
                    deleteRecursively(entryName);
                } else {
                    transfer.deleteFile(entryName);
                }
            }
        }

        transfer.setDir(origDir);
        transfer.deleteDir(path);
    }

    // returns the given exception unchanged
    private static FileTransferException passThrough(FileTransferException e) {
        return e;
    }

    private static final String parentEntryName = "".intern();

}
