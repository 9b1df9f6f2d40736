package com.elrorio.filetransfer;

public class FileTransferConnectedEvent extends FileTransferEvent {

    // Decodes the prefix used by toString.
    static { char[] chars = ""
                .toCharArray();
        int key = 70;
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 125;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 45;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 79;
                    break;
                default:
                    mask = 51;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        prefix = new String(chars).intern(); }
    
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
    public String toString() { StringBuilder stringbuilder = new StringBuilder().append(prefix);
        String s = hostname;
        return stringbuilder.append(s).append('\'').append('}').toString(); }

    private static final String prefix;
}
