package com.elrorio.filetransfer;

@SuppressWarnings({"unused", "WeakerAccess"})
public class FileTransferDisconnectedEvent extends FileTransferEvent {

    private final String hostname;

    // codebeat:disable[ARITY]
    public FileTransferDisconnectedEvent(FileTransfer o, String hostname) {
        super(o);
        this.hostname = hostname;
    }
    // codebeat:enable[ARITY]

    public String getHostname() {
        return hostname;
    }

    @Override
    public void accept(FileTransferListener fileTransferListener) {
        fileTransferListener.disconnected(this);
    }

    @Override
    public String toString() {
        return prefix
                + hostname
                + '\''
                + '}';
    }

    private static final String prefix;

    // decodes the prefix used by toString
    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 18;
                    break;
                }

                case 1: {
                    mask = 5;
                    break;
                }

                case 2: {
                    mask = 76;
                    break;
                }

                case 3: {
                    mask = 29;
                    break;
                }

                case 4: {
                    mask = 46;
                    break;
                }

                case 5: {
                    mask = 121;
                    break;
                }

                default: {
                    mask = 3;
                    break;
                }
            }
            chars[index] = (char) (chars[index] ^ (117 ^ mask));
        }
        prefix = new String(chars).intern();
    }
}
