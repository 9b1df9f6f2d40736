package com.elrorio.filetransfer;

import com.elrorio.util.Parameters;

import java.util.Enumeration;

public class RecursiveDeleteOperation implements FileTransferOperation {

    private final String path;
    private FileTransfer transfer;

    public RecursiveDeleteOperation(String path) {
        Parameters.assertNotNull(path);

        this.path = path;
    }

    @Override
    public RecursiveDeleteOperation applyTo(FileTransfer transfer) throws FileTransferException {
        Parameters.assertNotNull(transfer);

        this.transfer = transfer;

        ensureConnected();
        deleteTree(path);

        return this;
    }

    private void ensureConnected() throws FileTransferException {
        try {
            if (!transfer.isConnected()) {
                transfer.connect();
            }
        } catch (FileTransferException e) {
            throw wrapException(e);
        }
    }

    private void deleteTree(String srcPath) throws FileTransferException {
        String srcDirName = transfer.getDir();
        transfer.setDir(srcPath);

        // delete files and subdirectories
        for (Enumeration<?> e = transfer.getDirListing(); e.hasMoreElements(); ) {
            FileTransferRemoteFile currFile = (FileTransferRemoteFile) e.nextElement();

            String currFileName = currFile.getFilename();
            if ((currFile.isDirectory()) && (skippedName.equals(currFileName) || ".".equals(currFileName))) {
                continue;
            }

            try {
                if (currFile.isDirectory()) {
                    deleteTree(currFileName);
                } else {
                    transfer.deleteFile(currFileName);
                }
            } catch (FileTransferException e1) {
                throw wrapException(e1);
            }
        }

        transfer.setDir(srcDirName);
        transfer.deleteDir(srcPath);
    }

    private static FileTransferException wrapException(FileTransferException e) {
        return e;
    }

    private static final String skippedName;
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 70;
                    break;
                case 4:
                    key = 118;
                    break;
                case 5:
                    key = 3;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] ^= 81 ^ key;
            i++;
        } while (i < chars.length);
        skippedName = new String(chars).intern();
    }
}
