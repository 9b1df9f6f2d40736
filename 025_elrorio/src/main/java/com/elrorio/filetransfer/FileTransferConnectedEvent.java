package com.elrorio.filetransfer;

/**
 * Event passed to {@link FileTransferListener#connected(FileTransferConnectedEvent)}.
 *
 * @see FileTransferListener
 */
public class FileTransferConnectedEvent extends FileTransferEvent {

    private final String hostname;
    private static final String prefix;

    // Decodes the prefix used by toString.
    static {
        char[] chars = "".toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 43;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 87;
                    break;
                case 4:
                    mask = 63;
                    break;
                case 5:
                    mask = 80;
                    break;
                default:
                    mask = 74;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (92 ^ mask));
            pos++;
        } while (pos < chars.length);
        prefix = new String(chars).intern();
    }

    public FileTransferConnectedEvent(FileTransfer fileTransfer, String hostname) {
        super(fileTransfer);
        this.hostname = hostname;
    }

    /**
     * @return remote hostname
     */
    public String getHostname() {
        return hostname;
    }

    public void accept(FileTransferListener listener) {
        listener.connected(this);
    }

    public String toString() {
        return prefix + hostname + '\'' + '}';
    }
}
