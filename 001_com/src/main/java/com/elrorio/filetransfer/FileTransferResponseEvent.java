package com.elrorio.filetransfer;

/**
 * Event carrying a String response
 */
public class FileTransferResponseEvent extends FileTransferEvent {

    private final String response;
    private static final String TEXT;

    // Decodes the string used by toString()
    static {
        char[] chars = "".toCharArray();
        for (int j = 0; j < chars.length; j++) {
            int key;
            switch (j % 7) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 123;
                    break;
                case 4:
                    key = 90;
                    break;
                case 5:
                    key = 80;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (82 ^ key));
        }
        TEXT = new String(chars).intern();
    }

    /**
     * Constructor assigning <code>source</code> and <code>response</code>
     * @param source FileTransfer generating this event
     * @param response String response to be carried by this event
     */
    public FileTransferResponseEvent(FileTransfer source, String response) {
        super(source);
        this.response = response;
    }

    /** @return String response */
    public String getResponse() {
        return response;
    }

    /**
     * Fires listener's <code>responseReceived</code> method using this event as argument
     * @param listener listener to be fired by this event
     */
    @Override
    public void accept(FileTransferListener listener) {
        listener.responseReceived(this);
    }

    /** @return this event's information as a string */
    @Override
    public String toString() {
        return TEXT + response + '\'' +
               '}';
    }
}
