package com.elrorio.filetransfer;

import com.elrorio.util.FtpEventListener;

import java.util.Enumeration;

public class RecursiveDeleteOperation implements FileTransferOperation {

    private final String path;
    private static final String skippedDirName;
    private FileTransfer transfer;

    public RecursiveDeleteOperation(String path) {
        FtpEventListener.checkNotNull((Object) path);
        this.path = path;
    }

    @Override
    public RecursiveDeleteOperation applyTo(FileTransfer transfer) throws FileTransferException {
        FtpEventListener.checkNotNull(transfer);
        this.transfer = transfer;

        ensureConnected();
        deleteRecursively(path);
        return this;
    }

    private void ensureConnected() throws FileTransferException {
        if (transfer.isConnected()) {
          return;
        }
        transfer.connect();
    }

    private void deleteRecursively(String dir) throws FileTransferException  {
        String originalDir = transfer.getDir();

        transfer.setDir(dir);
        for (Enumeration enumeration = transfer.getDirListing(); enumeration.hasMoreElements(); ) {
            FileTransferRemoteFile file = (FileTransferRemoteFile) enumeration.nextElement();
            String filename = file.getFilename();

            boolean shouldBeSkipped = false;
            if (file.isDirectory()) {
                shouldBeSkipped = skippedDirName.equals(filename) || ".".equals(filename);
            }
            if (shouldBeSkipped) {
              continue;
            }

            if (file.isDirectory()) {
                deleteRecursively(filename);
            } else {
                transfer.deleteFile(filename);
            }
        }

        transfer.setDir(originalDir);
        transfer.deleteDir(dir);
    }

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 42;
                    break;
                case 4:
                    mask = 97;
                    break;
                case 5:
                    mask = 84;
                    break;
                default:
                    mask = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (115 ^ mask));
        }
        skippedDirName = new String(chars).intern();
    }
}
