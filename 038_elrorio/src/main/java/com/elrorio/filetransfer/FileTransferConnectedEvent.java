package com.elrorio.filetransfer;

public class FileTransferConnectedEvent extends FileTransferEvent {
    private final String hostname;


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
        final StringBuilder builder = new StringBuilder();
        builder.append(PREFIX).append(hostname).append('\'');
        builder.append('}');
        return builder.toString();
    }
    
    private static final String PREFIX;

    static {
        // decodes the prefix with a rotating key
        final char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 72;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 126;
                    break;
                case 4:
                    mask = 110;
                    break;
                case 5:
                    mask = 27;
                    break;
                default:
                    mask = 31;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (18 ^ mask));
            index++;
        } while (index < chars.length);
        PREFIX = new String(chars).intern();
    }
    
}
