package com.elrorio.filetransfer;

public class FileTransferConnectedEvent extends FileTransferEvent {

    private static final long serialVersionUID = 2996063765990710751L;

    private final String hostname;

    private static final String PREFIX;

    // Decodes the obfuscated string constant.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (114 ^ mask(i)));
        }
        PREFIX = new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 6;
            case 1:
                return 1;
            case 2:
                return 78;
            case 3:
                return 29;
            case 4:
                return 76;
            case 5:
                return 80;
            default:
                return 16;
        }
    }

    public FileTransferConnectedEvent(FileTransfer source, String hostname) {
        super(source);
        this.hostname = hostname;
    }

    public String getHostname() {
        return hostname;
    }

    @Override
    public void accept(FileTransferListener listener) {
        listener.connected(this);
    }

    @Override
    public String toString() {
        return PREFIX + hostname + '\'' +
                '}';
    }

}
