package com.elrorio.filetransfer;

public class FileTransferResponseEvent extends FileTransferEvent {

    private final String response;

    public FileTransferResponseEvent(FileTransfer source, String response) {
        super(source);
        this.response = response;
    }

    public String getResponse() {
        return response;
    }

    @Override
    public void accept(FileTransferListener listener) {
        listener.responseReceived(this);
    }

    @Override
    public String toString() {
        return label + response + '\'' + '}';
    }

    private static final String label;

    static {
        // unscrambles the label text
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 85;
                    break;
                case 4:
                    key = 103;
                    break;
                case 5:
                    key = 78;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (75 ^ key));
        }
        label = new String(chars).intern();
    }
}
