package com.elrorio.filetransfer;

public class FileTransferCommandEvent extends FileTransferEvent {
    private final String command;


    public FileTransferCommandEvent(FileTransfer source, String command) {
        super(source);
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
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append(PREFIX).append(command).append('\'');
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
                    mask = 126;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 69;
                    break;
                case 3:
                    mask = 116;
                    break;
                case 4:
                    mask = 38;
                    break;
                case 5:
                    mask = 40;
                    break;
                default:
                    mask = 22;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (90 ^ mask));
            index++;
        } while (index < chars.length);
        PREFIX = new String(chars).intern();
    }
    
}
