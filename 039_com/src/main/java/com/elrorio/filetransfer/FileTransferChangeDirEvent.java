package com.elrorio.filetransfer;

public class FileTransferChangeDirEvent extends FileTransferEvent {

    private final String directory;

    public FileTransferChangeDirEvent(FileTransfer transfer, String directory) {
        super(transfer);
        this.directory = directory;
    }

    public String getDirectory() {
        return directory;
    }

    @Override
    public void accept(FileTransferListener listener) {
        listener.changeDir(this);
    }

    @Override
    public String toString() {
       return changeDirLabel + directory + '\'' +
                '}';
    }

    private static final String changeDirLabel;

    static {
        char[] chars = "".toCharArray();
        int[] masks = {71, 117, 66, 15, 4, 12, 6};
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (101 ^ masks[i % 7]));
            i++;
        } while (i < chars.length);

        changeDirLabel = new String(chars).intern();
    }
}
