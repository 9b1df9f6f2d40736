package com.elrorio.filetransfer;

public class FileTransferCommandEvent extends FileTransferEvent {

    private static final long serialVersionUID = -8005093952040157420L;

    private final String command;

    private static final String PREFIX;

    // Decodes the obfuscated string constant.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (97 ^ mask(i)));
        }
        PREFIX = new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 16;
            case 1:
                return 66;
            case 2:
                return 71;
            case 3:
                return 104;
            case 4:
                return 104;
            case 5:
                return 125;
            default:
                return 109;
        }
    }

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
    public String toString() {
        return PREFIX + command + '\'' +
                '}';
    }

}
