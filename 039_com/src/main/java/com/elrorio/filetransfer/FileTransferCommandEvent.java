package com.elrorio.filetransfer;

public class FileTransferCommandEvent extends FileTransferEvent {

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
    public String toString() {
        return commandLabel +
                command + '\'' +
                '}';
    }

    private static final String commandLabel;

    static {
        char[] chars = "".toCharArray();
        int[] masks = {65, 89, 52, 41, 30, 117, 35};
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (49 ^ masks[i % 7]));
            i++;
        } while (i < chars.length);

        commandLabel = new String(chars).intern();
    }
}
