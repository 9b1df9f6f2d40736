package com.elrorio.filetransfer;

public class FileTransferConnectedEvent extends FileTransferEvent {

    private final String hostname;

    public FileTransferConnectedEvent(FileTransfer transfer, String hostname) {
        super(transfer);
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
        return connectedLabel +
                hostname + '\'' +
                '}';
    }

    private static final String connectedLabel;

    static {
        char[] chars = "".toCharArray();
        int[] masks = {67, 119, 24, 108, 58, 20, 36};
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (47 ^ masks[i % 7]));
            i++;
        } while (i < chars.length);

        connectedLabel = new String(chars).intern();
    }
}
