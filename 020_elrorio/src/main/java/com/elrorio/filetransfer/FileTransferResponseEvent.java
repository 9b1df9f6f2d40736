package com.elrorio.filetransfer;

public class FileTransferResponseEvent extends FileTransferEvent {
    private static final String label;

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int key = 5;
        int index = 0;
        while (true) {
            if (length <= index) break;
            char c = chars[index];
            int mod = index % 7;
            int mask = mod != 0 ? (mod != 1 ? (mod != 2 ? (mod != 3 ? (mod != 4 ? (mod != 5 ? 93 : 114) : 124) : 106) : 20) : 28) : 69;
            chars[index] = (char) (c ^ (key ^ mask));
            ++index;
        }
        label = new String(chars).intern();
    }

    private final String response;

    public FileTransferResponseEvent(FileTransfer source, String response) {
        super(source);
        this.response = response;
    }

    public String getResponse() {
        return this.response;
    }

    @Override
    public void accept(FileTransferListener listener) {
        listener.responseReceived(this);
    }

    public String toString() {
        return label + this.response + '\'' + '}';
    }
}
