/*
 * Event that carries a host name. accept passes it to the listener's connected method, and
 * toString joins a prefix decoded once, at class load, with the host name.
 */
package com.elrorio.filetransfer;

public class FileTransferConnectedEvent extends FileTransferEvent
{
    private final String hostname;
    private static final String TEXT;

    // Decodes the text constant.
    static
    {
        // Each char is XORed with the key combined with one of seven masks chosen by its index
        // modulo 7. Index 7 therefore reuses the mask of index 0.
        char[] chars = "".toCharArray();
        int key = 118;
        for (int index = 0; index < chars.length; index++)
        {
            int mask;
            switch (index % 7)
            {
                case 0:
                    mask = 18;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 46;
                    break;
                case 3:
                    mask = 112;
                    break;
                case 4:
                    mask = 33;
                    break;
                case 5:
                    mask = 98;
                    break;
                default:
                    mask = 40;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        // Interning lets the decoded prefix share one instance with any equal interned string.
        TEXT = new String(chars).intern();
    }

    public FileTransferConnectedEvent(FileTransfer source, String hostname) {
        super(source);
        this.hostname = hostname;
    }

    public String getHostname() {
		return hostname;
	}

    @Override
    public void accept(FileTransferListener listener)
    {
        // The listener's connected method is selected by this event type.
        listener.connected(this);
    }

    @Override
    public String toString() {
        // The host name is followed by a single quote, and the result ends with a closing brace.
        return TEXT +
                hostname + '\'' +
                '}';
    }
}
