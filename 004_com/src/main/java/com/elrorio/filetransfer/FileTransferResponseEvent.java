package com.elrorio.filetransfer;

public class FileTransferResponseEvent extends FileTransferEvent {
    private final String response;

    public FileTransferResponseEvent(FileTransfer fileTransfer, String response) {
        super(fileTransfer);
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
        return (new StringBuilder()).append(label).append(response).append('\'').append('}').toString();
    }

    // XORs each char with a repeating five-value key
    private static String decode(char chars[]) {
        char result[] = chars;
        int length = result.length;
        for(int j = 0; length > j; j++) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 76;
                    break;
            }
            result[j] ^= key;
        }

        return (new String(result)).intern();
    }

    private static final String label;

    static
    {
        label = decode(toCharBuffer(""));
    }

    private static char[] toCharBuffer(String s)
    {
        byte mask = 76;
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= (byte)mask;
        return chars;
    }
}
