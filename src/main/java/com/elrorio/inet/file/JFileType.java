package com.elrorio.inet.file;

import com.elrorio.util.Assert;

/**
 * File type.
 */
public class JFileType
{
    public static final JFileType FIFO = new JFileType(0010000, 'p', xorString(xorChars("")));
    public static final JFileType CHAR_ORIENTED = new JFileType(0020000, 'c', xorString(xorChars("")));
    public static final JFileType DIRECTORY = new JFileType(0040000, 'd', xorString(xorChars("")));
    public static final JFileType BLOCK_ORIENTED = new JFileType(0060000, 'b', xorString(xorChars("")));
    public static final JFileType REGULAR = new JFileType(0100000, '-', xorString(xorChars("")));
    public static final JFileType SYMBOLIC = new JFileType(0120000, 'l', xorString(xorChars("")));
    public static final JFileType SOCKET = new JFileType(0140000, 's', xorString(xorChars("")));
    public static final JFileType UNKNOWN = new JFileType(0000000, ' ', xorString(xorChars("")));
    protected static final int TYPE_MASK = 0170000;
    private final int code;
    private final char character;
    private final String description;

    private static final String message = xorString(xorChars(""));

    /**
     * Returns the corresponding file type for specified code.
     *
     * @param code the file type code.
     * @return the corresponding file type object.
     */
    public static JFileType getTypeFor(int code)
    {
        int fileType = code & JFileType.TYPE_MASK;
        if (fileType == JFileType.FIFO.getCode())
        {
            return JFileType.FIFO;
        }
        else if (fileType == JFileType.CHAR_ORIENTED.getCode())
        {
            return JFileType.CHAR_ORIENTED;
        }
        else if (fileType == JFileType.DIRECTORY.getCode())
        {
            return JFileType.DIRECTORY;
        }
        else if (fileType == JFileType.BLOCK_ORIENTED.getCode())
        {
            return JFileType.BLOCK_ORIENTED;
        }
        else if (fileType == JFileType.REGULAR.getCode())
        {
            return JFileType.REGULAR;
        }
        else if (fileType == JFileType.SYMBOLIC.getCode())
        {
            return JFileType.SYMBOLIC;
        }
        else if (fileType == JFileType.SOCKET.getCode())
        {
            return JFileType.SOCKET;
        }
        return JFileType.UNKNOWN;
    }

    /**
     * Returns the corresponding file type for specified first character.
     *
     * @param fileTypeText the file type text.
     * @return the corresponding file type object.
     */
    public static JFileType getTypeFor(String fileTypeText)
    {
        Assert.notNull(fileTypeText);
        Assert.greater(fileTypeText.length(), 0L, message);
        char fileTypeChar = fileTypeText.charAt(0);
        if (fileTypeChar == JFileType.FIFO.getCharacter())
        {
            return JFileType.FIFO;
        }
        else if (fileTypeChar == JFileType.CHAR_ORIENTED.getCharacter())
        {
            return JFileType.CHAR_ORIENTED;
        }
        else if (fileTypeChar == JFileType.DIRECTORY.getCharacter())
        {
            return JFileType.DIRECTORY;
        }
        else if (fileTypeChar == JFileType.BLOCK_ORIENTED.getCharacter())
        {
            return JFileType.BLOCK_ORIENTED;
        }
        else if (fileTypeChar == JFileType.REGULAR.getCharacter())
        {
            return JFileType.REGULAR;
        }
        else if (fileTypeChar == JFileType.SYMBOLIC.getCharacter())
        {
            return JFileType.SYMBOLIC;
        }
        else if (fileTypeChar == JFileType.SOCKET.getCharacter())
        {
            return JFileType.SOCKET;
        }
        return JFileType.UNKNOWN;
    }

    protected JFileType(int code, char character, String description)
    {
        Assert.notNull(description);
        this.code = code;
        this.character = character;
        this.description = description;
    }

    /**
     * Returns file type code.
     *
     * @return file type code.
     */
    public int getCode()
    {
        return this.code;
    }

    /**
     * Returns first character of file type.
     *
     * @return first character of file type.
     */
    public char getCharacter()
    {
        return this.character;
    }

    /**
     * @return a string represntation of this object.
     */
    @Override
    public String toString()
    {
        return this.description;
    }

    private static char[] xorChars(String x) {
        char[] chars = x.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u0002';
        }
        return chars;
    }

    private static String xorString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (c ^ 'g');
                    break;
                case 1:
                    chars[i] = (char) (c ^ 'M');
                    break;
                case 2:
                    chars[i] = (char) (c ^ 'w');
                    break;
                case 3:
                    chars[i] = (char) (c ^ '\'');
                    break;
                default:
                    chars[i] = (char) (c ^ '\u0002');
            }
        }
        return new String(chars).intern();
    }

}
