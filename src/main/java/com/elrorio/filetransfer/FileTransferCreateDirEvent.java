/*
 * Event for a created directory, carrying the directory name and a path. accept passes it to the
 * listener's createDir method, and toString joins two labels decoded once, at class load, with
 * both values.
 */
package com.elrorio.filetransfer;

public class FileTransferCreateDirEvent extends FileTransferEvent {

	private final String directory;
	private final String path;
	private static final String[] TEXTS;

    // Decodes the text constants.
    static {
        // Room for exactly two decoded labels, which toString reads as TEXTS[0] and TEXTS[1].
        String[] texts = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // Parts lie back to back, each after one char that gives its length. The first length
        // comes from this literal.
        char partLength = '\'';
        int position = -1;
        while (true) {
            // From -1 the increment reaches the first char. Later it steps past the length char.
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int key = 109;
            // Each char is XORed with the key combined with one of seven masks chosen by its index
            // modulo 7. Index 7 therefore reuses the mask of index 0.
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 43;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 31;
                        break;
                    case 3:
                        mask = 14;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 1;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            // Interning lets each label share one instance with any equal interned string.
            texts[count++] = new String(chars).intern();
            // Moves to the next length char. Once the encoded text is used up, the loop publishes
            // TEXTS and ends.
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            TEXTS = texts;
            break;
        }
    }

    public FileTransferCreateDirEvent(FileTransfer source, String directory, String path) {
        super(source);
        this.directory = directory;
        this.path = path;
    }

    public String getDirectory() {
        return directory;
    }

    public String getPath() {
        return path;
    }

    @Override
    public void accept(FileTransferListener listener) {
        // The listener's createDir method is selected by this event type.
        listener.createDir(this);
    }

    @Override
    public String toString() {
        // Each value is followed by a single quote, and the whole string ends with a closing
        // brace.
        return TEXTS[0] +
                directory + '\'' +
                TEXTS[1] + path + '\'' +
                '}';
    }
}
