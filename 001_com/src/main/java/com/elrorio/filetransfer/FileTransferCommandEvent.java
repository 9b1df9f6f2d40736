/*
 * Event that carries a command string. accept passes it to the listener's commandSent method, and
 * toString joins a prefix decoded once, at class load, with the command.
 */
package com.elrorio.filetransfer;

public class FileTransferCommandEvent extends FileTransferEvent
{
    private final String command;
    private static final String TEXT;

    // Decodes the text constant.
    static
    {
        // Each char is XORed with the key combined with one of seven masks chosen by its index
        // modulo 7. Index 8 therefore uses the same mask as index 1.
        char[] chars = "".toCharArray();
        int key = 112;
        for (int index = 0; index < chars.length; index++)
        {
            int mask;
            switch (index % 7)
            {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 3;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 102;
                    break;
                case 4:
                    mask = 50;
                    break;
                case 5:
                    mask = 64;
                    break;
                default:
                    mask = 84;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        // Interning lets the decoded prefix share one instance with any equal interned string.
        TEXT = new String(chars).intern();
    }

    public FileTransferCommandEvent(FileTransfer source, String command) {
        super(source);
        this.command = command;
    }

    public String getCommand() {
		return command;
	}

    @Override
    public void accept(FileTransferListener listener)
    {
        // The listener's commandSent method is selected by this event type.
        listener.commandSent(this);
    }

    @Override
    public String toString() {
        // The command is followed by a single quote, and the result ends with a closing brace.
        return TEXT +
                command + '\'' +
                '}';
    }
}
