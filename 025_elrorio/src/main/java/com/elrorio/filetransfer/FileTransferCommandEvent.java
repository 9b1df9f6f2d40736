package com.elrorio.filetransfer;

/**
 * Event passed to {@link FileTransferListener#commandSent(FileTransferCommandEvent)}.
 *
 * @see FileTransferListener
 */
public class FileTransferCommandEvent extends FileTransferEvent {

    private final String command;
    private static final String prefix;

    // Decodes the prefix used by toString.
    static {
        char[] chars = "".toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 50;
                    break;
                case 5:
                    mask = 26;
                    break;
                default:
                    mask = 72;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (50 ^ mask));
            pos++;
        } while (pos < chars.length);
        prefix = new String(chars).intern();
    }

    public FileTransferCommandEvent(FileTransfer fileTransfer, String command) {
        super(fileTransfer);
        this.command = command;
    }

    /**
     * @return command sent to server
     */
    public String getCommand() {
        return command;
    }

    public void accept(FileTransferListener listener) {
        listener.commandSent(this);
    }

    public String toString() {
        return prefix + command + '\'' + '}';
    }
}
