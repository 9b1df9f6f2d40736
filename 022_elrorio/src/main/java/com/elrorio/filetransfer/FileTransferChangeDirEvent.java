package com.elrorio.filetransfer;

public class FileTransferChangeDirEvent extends FileTransferEvent {

    // Decodes the prefix used by toString.
    static { char[] chars = "".toCharArray();
        int key = 57;
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 50;
                    break;
                case 3:
                    mask = 94;
                    break;
                case 4:
                    mask = 34;
                    break;
                case 5:
                    mask = 103;
                    break;
                default:
                    mask = 49;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        prefix = new String(chars).intern(); }
    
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
    public String toString() { StringBuilder stringbuilder = new StringBuilder().append(prefix);
        String s = directory;
        return stringbuilder.append(s).append('\'').append('}').toString(); }

    private static final String prefix;
}
