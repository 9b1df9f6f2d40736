package com.elrorio.filetransfer;

public class FileTransferCommandEvent extends FileTransferEvent {

    // Decodes the prefix used by toString.
    static { char[] chars = ""
                .toCharArray();
        int key = 70;
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 10;
                    break;
                case 3:
                    mask = 87;
                    break;
                case 4:
                    mask = 127;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 75;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        prefix = new String(chars).intern(); }
    
    private final String command;

    public FileTransferCommandEvent(FileTransfer transfer, String command) {
        super(transfer);
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    @Override
    public void accept(FileTransferListener listener) {
        listener.commandSent(this);
    }

    @Override
    public String toString() { StringBuilder stringbuilder = new StringBuilder().append(prefix);
        String s = command;
        return stringbuilder.append(s).append('\'').append('}').toString(); }

    private static final String prefix;
}
