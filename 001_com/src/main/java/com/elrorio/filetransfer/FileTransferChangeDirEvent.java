/*
 * Event that carries a directory name. accept passes it to the listener's changeDir method, and
 * toString joins a prefix that is decoded once, at class load, with that name.
 */
package com.elrorio.filetransfer;

public class FileTransferChangeDirEvent extends FileTransferEvent
{
    private final String directory;
    private static final String TEXT;

    // Decodes the text constant.
    static
    {
        // Each char is XORed with the key XORed with one of seven masks. The mask is picked by the
        // char's index modulo 7, so index 9 uses the same mask as index 2.
        char[] chars = "".toCharArray();
        int key = 38;
        for (int index = 0; index < chars.length; index++)
        {
            int mask;
            switch (index % 7)
            {
                case 0:
                    mask = 59;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 48;
                    break;
                case 3:
                    mask = 44;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 61;
                    break;
                default:
                    mask = 14;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        // Interning makes the decoded prefix share one instance with any equal interned string.
        TEXT = new String(chars).intern();
    }

    public FileTransferChangeDirEvent(FileTransfer source, String directory)
    {
        super(source);
        this.directory = directory;
    }

    public String getDirectory() {
		return directory;
	}

    @Override
    public void accept(FileTransferListener listener)
    {
        // This is double dispatch: the listener's changeDir method is the one that runs for this
        // event type.
        listener.changeDir(this);
    }

    @Override
    public String toString() {
        // The directory is followed by a single quote, and the result ends with a closing brace.
        return TEXT +
                directory + '\'' +
                '}';
    }
}
