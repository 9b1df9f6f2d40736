package com.elrorio.filetransfer;

import com.elrorio.util.Checks;

import java.util.Enumeration;

public class RecursiveDeleteOperation implements FileTransferOperation {

    private final String path;
    private FileTransfer transfer;

    public RecursiveDeleteOperation(String path) {
        Checks.notNull((Object) path);
        this.path = path;
    }

    @Override
    public RecursiveDeleteOperation applyTo(FileTransfer transfer) throws FileTransferException {
        Checks.notNull(transfer);
        this.transfer = transfer;
        connectIfNeeded();
        deleteRecursively(path);
        return this;
    }

    private void connectIfNeeded() throws FileTransferException {
        if (!transfer.isConnected()) transfer.connect();
    }

    private void deleteRecursively(String dirPath) throws FileTransferException {
        String currentDir = transfer.getDir();
        
        transfer.setDir(dirPath);
        
        Enumeration items = transfer.getDirListing();
        while (items.hasMoreElements()) {
            FileTransferRemoteFile item = (FileTransferRemoteFile) items.nextElement();
            String name = item.getFilename();
            boolean isNotDotFile = !item.isDirectory() || (!marker.equals(name) && !".".equals(name));
            
            if (isNotDotFile) { 
            	if (item.isDirectory()) deleteRecursively(name); 
            	else transfer.deleteFile(name); 
            }
        }
        transfer.setDir(currentDir);
        transfer.deleteDir(dirPath);
    }

    private static final String marker;

    static {
        // unscrambles the directory entry name that is skipped
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 86;
                    break;
                case 4:
                    key = 121;
                    break;
                case 5:
                    key = 105;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (106 ^ key));
        }
        marker = new String(chars).intern();
    }
}
