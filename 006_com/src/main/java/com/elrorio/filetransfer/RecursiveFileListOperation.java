package com.elrorio.filetransfer;

import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

public class RecursiveFileListOperation implements FileTransferOperation {

    private final String path;
    private FileTransfer transfer;
    private List<FileTransferRemoteFile> fileList;

    public RecursiveFileListOperation(String path) {
        Parameters.assertNotNull(path);

        this.path = path;
    }

    @Override
    public RecursiveFileListOperation applyTo(FileTransfer transfer) throws FileTransferException {
        Parameters.assertNotNull(transfer);

        this.transfer = transfer;

        ensureConnected();
        fileList = new LinkedList<FileTransferRemoteFile>();
        collectFiles(path);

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
            throw wrapException(e);
        }
    }

    private void collectFiles(String srcPath) throws FileTransferException {
        String srcDirName = transfer.getDir();
        transfer.setDir(srcPath);

        try {
            // collect the files
            for (Enumeration<?> e = transfer.getDirListing(); e.hasMoreElements(); ) {
                FileTransferRemoteFile currFile = (FileTransferRemoteFile) e.nextElement();

                String currFileName = currFile.getFilename();
                if ((currFile.isDirectory()) && (skippedDirName.equals(currFileName) || ".".equals(currFileName))) {
                    continue;
                }

                String target = VfsPaths.join(transfer.getDir(), currFileName);

                try {
                    currFile.setFilename(target);
                    fileList.add(currFile);
                    if (currFile.isDirectory()) {
                        collectFiles(target);
                    }
                } catch (FileTransferException e1) {
                    throw wrapException(e1);
                }
            }
        } catch (FileTransferException e) {
            // a failed listing ends the walk of this directory quietly
        } finally {
            transfer.setDir(srcDirName);
        }
    }

    private static FileTransferException wrapException(FileTransferException e) {
        return e;
    }

    private static final String skippedDirName;
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 118;
                    break;
                case 4:
                    key = 54;
                    break;
                case 5:
                    key = 63;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] ^= 13 ^ key;
            i++;
        } while (i < chars.length);
        skippedDirName = new String(chars).intern();
    }
}
