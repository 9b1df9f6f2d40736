package com.elrorio.filetransfer;

public class FileTransferChangeDirEvent extends FileTransferEvent {

    private static final long serialVersionUID = 5076206529531867848L;

    private final String directory;

    private static final String PREFIX;

    // Decodes the obfuscated string constant.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (7 ^ mask(i)));
        }
        PREFIX = new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 60;
            case 1:
                return 43;
            case 2:
                return 7;
            case 3:
                return 109;
            case 4:
                return 21;
            case 5:
                return 85;
            default:
                return 27;
        }
    }

    public FileTransferChangeDirEvent(FileTransfer source, String directory) {
        super(source);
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
        return PREFIX + directory + '\'' +
                '}';
    }

}
