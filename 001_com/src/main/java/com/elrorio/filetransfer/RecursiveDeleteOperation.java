package com.elrorio.filetransfer;

import com.elrorio.util.Guard;

import java.util.Enumeration;

public class RecursiveDeleteOperation implements FileTransferOperation {

    private final String path;
    private FileTransfer transfer;
    private static final String SKIPPED_NAME;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = 97;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 40;
                    break;
                case 5:
                    mask = 91;
                    break;
                default:
                    mask = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (18 ^ mask));
        }
        SKIPPED_NAME = new String(chars).intern();
    }

    public RecursiveDeleteOperation(String path) {
        Guard.requireNonNull((Object) path);
        this.path = path;
    }

    @Override
    public RecursiveDeleteOperation applyTo(FileTransfer transfer) throws FileTransferException {
        Guard.requireNonNull(transfer);
        this.transfer = transfer;
        ensureConnected();
        deleteRecursively(path);
        return this;
    }

    private void ensureConnected() throws FileTransferException {
        if (!transfer.isConnected()) {
            transfer.connect();
        }
    }

    private void deleteRecursively(String dirName) throws FileTransferException {
        String previousDir = transfer.getDir();
        transfer.setDir(dirName);
        Enumeration dirListing = transfer.getDirListing();
        while (dirListing.hasMoreElements()) {
            FileTransferRemoteFile file = (FileTransferRemoteFile)dirListing.nextElement();
            String filename = file.getFilename();
            boolean isDirectory = file.isDirectory();
            // special directory entries are not deleted
            if (isDirectory && (SKIPPED_NAME.equals(filename) || ".".equals(filename))) {
                continue;
            }
            isDirectory = file.isDirectory();
            if (isDirectory) {
                deleteRecursively(filename);
            } else {
                transfer.deleteFile(filename);
            }
        }
        transfer.setDir(previousDir);
        transfer.deleteDir(dirName);
    }

}
