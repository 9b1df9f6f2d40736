package com.elrorio.filetransfer;

/**
 * This event object is for monitoring server responses to protocol commands.
 */
public class FileTransferResponseEvent extends FileTransferEvent {

    private final String response;

    private static final String TEXT = decode("");

    /**
     * Reverses the XOR encoding applied to string literals.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Constructor for the FileTransferResponseEvent object
     */
    public FileTransferResponseEvent(FileTransfer source, String response) {
        super(source);
        this.response = response;
    }

    /**
     * Gets the response
     *
     * @return response from the server
     */
    public String getResponse() {
        return response;
    }

    /**
     * Accepts a listener and invokes the appropriate callback of
     * {@link FileTransferListener}
     *
     * @param listener listener to notify
     */
    @Override
    public void accept(FileTransferListener listener) {
        listener.responseReceived(this);
    }

    /**
     * Generates and returns a string representation of the current state
     *
     * @return a string representation of the current state
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(TEXT).append(response).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
