package com.elrorio.inet.ftp;

/**
 * An  <code>FtpRenameFileEvent</code> signifies that the rename file listener was activated.
 *
 * @see FtpEvent
 */
public class FtpRenameFileEvent extends FtpEvent {
    private String oldName;
    private String newName;
    private String path;
    private static final String[] labels;

    // Decodes the obfuscated label strings.
    static {
        String[] strings = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 103;
                        break;
                    case 2:
                        mask = 8;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    case 4:
                        mask = 106;
                        break;
                    case 5:
                        mask = 54;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (20 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        labels = strings;
    }

    /**
     * Constructs an <code>FtpRenameFileEvent</code> with the specified source, old file name, new file name and path.
     *
     * @param source  the <code>Object</code> on which the <code>Event</code> initially occured.
     * @param oldName old file name
     * @param newName new file name
     * @param path    the path
     */
    public FtpRenameFileEvent(Object source, String oldName, String newName, String path) {
        super(source);
        this.oldName = oldName;
        this.newName = newName;
        this.path = path;
    }

    @Override
    public void accept(FtpListener link) {
        if (link != null) link.renameFile(this);
    }

    /**
     * Returns the path.
     *
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * Returns old path of file name.
     *
     * @return old path of file
     */
    public String getOldName() {
        return oldName;
    }

    /**
     * Returns new path of file name.
     *
     * @return new path of file
     */
    public String getNewName() {
        return newName;
    }

    /**
     * Returns the string representation of this event.
     *
     * @return the string representation of this event
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String[] labels = FtpRenameFileEvent.labels;
        sb.append(labels[2]).append(oldName);
        sb.append(labels[0]).append(newName);
        sb.append(labels[1]).append(path);
        return sb.toString();
    }
}
