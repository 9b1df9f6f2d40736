package com.elrorio.inet.file;

import com.elrorio.util.w;

/**
 * Enumeration of file types, such as {@link #REGULAR}, {@link #DIRECTORY} and {@link #UNKNOWN}.
 * <p/>
 * @see JFile#getType()
 */
public class JFileType {
    private static final String[] strings;
    
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    /** Type flag for a named pipe (FIFO) */
    public static final JFileType FIFO = new JFileType(0x1000, 'p', strings[3]);
    /** Type flag for character oriented file */
    public static final JFileType CHAR_ORIENTED = new JFileType(0x2000, 'c', strings[5]);
    /** Type flag for a directory */
    public static final JFileType DIRECTORY = new JFileType(0x4000, 'd', strings[2]);
    /** Type flag for block oriented file */
    public static final JFileType BLOCK_ORIENTED = new JFileType(0x6000, 'b', strings[4]);
    /** Type flag for a regular file */
    public static final JFileType REGULAR = new JFileType(0x8000, '-', strings[8]);
    /** Type flag for a symbolic link */
    public static final JFileType SYMBOLIC = new JFileType(0xa000, 'l', strings[7]);
    /** Type flag for a socket */
    public static final JFileType SOCKET = new JFileType(0xc000, 's', strings[6]);
    /** Type flag for an unknown file */
    public static final JFileType UNKNOWN = new JFileType(0x0000, ' ', strings[1]);

    // strings are stored XOR-obfuscated with a repeating five-value key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Returns a type indication for the file represented by the specified mode.
     *
     * @param mode the mode of the file
     *
     * @return the type indication for the file represented by the specified mode
     */
    public static JFileType getTypeFor(int mode) {
        int type = mode & TYPE_MASK;
        
        if ( type == FIFO.getCode() ) {
            return FIFO;
        }

        if ( type == CHAR_ORIENTED.getCode() ) {
            return CHAR_ORIENTED;
        }

        if ( type == DIRECTORY.getCode() ) {
            return DIRECTORY;
        }

        if ( type == BLOCK_ORIENTED.getCode() ) {
            return BLOCK_ORIENTED;
        }

        if ( type == REGULAR.getCode() ) {
            return REGULAR;
        }

        if ( type == SYMBOLIC.getCode() ) {
            return SYMBOLIC;
        }

        if ( type == SOCKET.getCode() ) {
            return SOCKET;
        }

        return UNKNOWN;
    }

    public static JFileType getTypeFor(String character) {
        w.a((Object) character);
        w.a(character.length(), 0L, strings[0]);

        char ch = character.charAt(0);
        
        if ( ch == FIFO.getCharacter() ) {
            return FIFO;
        }

        if ( ch == CHAR_ORIENTED.getCharacter() ) {
            return CHAR_ORIENTED;
        }

        if ( ch == DIRECTORY.getCharacter() ) {
            return DIRECTORY;
        }

        if ( ch == BLOCK_ORIENTED.getCharacter() ) {
            return BLOCK_ORIENTED;
        }

        if ( ch == REGULAR.getCharacter() ) {
            return REGULAR;
        }

        if ( ch == SYMBOLIC.getCharacter() ) {
            return SYMBOLIC;
        }

        if ( ch == SOCKET.getCharacter() ) {
            return SOCKET;
        }

        return UNKNOWN;
    }

    protected static final int TYPE_MASK = 0xf000;

    private final int code;
    private final char character;
    private final String name;

    protected JFileType(int code, char character, String name) {
        w.a((Object) name);

        this.code = code;
        this.character = character;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public char getCharacter() {
        return character;
    }

    public String toString() {
        return name;
    }
}
