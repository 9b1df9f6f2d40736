package com.elrorio.filetransfer;

/**
 * The event triggered when the server sends a response to the client.
 *
 */
public class FileTransferResponseEvent extends FileTransferEvent {

    private final String response;

    /**
     * Instantiates a new FileTransferResponseEvent instance.
     *
     * @param source the {@link FileTransfer} object that triggered this event.
     * @param response the received response.
     */
    public FileTransferResponseEvent(FileTransfer source, String response) {
        super(source);
        this.response = response;
    }

    /**
     * Gets the received response
     *
     * @return the received response.
     */
    public String getResponse() {
        return response;
    }


    /**
     * This event "accept" operation.
     * Sends the event to <code>listener</code>.
     *
     * @param listener the listener who receives the event.
     */
    @Override
    public void accept(FileTransferListener listener) {
        listener.responseReceived(this);
    }


    @Override
    public String toString() {
        return TEXT +
                response + '\'' +
                '}';
    }
    
    private static final String TEXT = decode("");

    // Unmasks a string constant stored XOR-encoded with a five-value cycle.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 7;
                    break;
                case 3:
                    mask = 124;
                    break;
                default:
                    mask = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
