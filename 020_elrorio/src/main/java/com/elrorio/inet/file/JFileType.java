package com.elrorio.inet.file;

import com.elrorio.util.m;

/**
 * JFileType
 */
public class JFileType {

    private final static String strings[] = new String[] {
                                                            "",
                                                            "",
                                                            "",
                                                            "",
                                                            "",
                                                            "",
                                                            "",
                                                            "",
                                                            ""
                                                         };

    public static final JFileType FIFO = new JFileType(4096,
                                                       'p',
                                                       strings[6]);

    public static final JFileType CHAR_ORIENTED = new JFileType(8192,
                                                                'c',
                                                                strings[4]);

    public static final JFileType DIRECTORY = new JFileType(16384,
                                                            'd',
                                                            strings[1]);

    public static final JFileType BLOCK_ORIENTED = new JFileType(24576,
                                                                 'b',
                                                                 strings[8]);

    public static final JFileType REGULAR = new JFileType(32768,
                                                          '-',
                                                          strings[5]);

    public static final JFileType SYMBOLIC = new JFileType(40960,
                                                           'l',
                                                           strings[7]);

    public static final JFileType SOCKET = new JFileType(49152,
                                                         's',
                                                         strings[3]);

    public static final JFileType UNKNOWN = new JFileType(0, ' ', strings[2]);

    protected static final int TYPE_MASK = 0xf000;

    /**
     * Returns the relevant file type for the specified code.
     */
    public static JFileType getTypeFor(int code) {
        code = code & TYPE_MASK;
        if (code == FIFO.getCode()) {
            return FIFO;
        }
        else if (code == CHAR_ORIENTED.getCode()) {
            return CHAR_ORIENTED;
        }
        else if (code == DIRECTORY.getCode()) {
            return DIRECTORY;
        }
        else if (code == BLOCK_ORIENTED.getCode()) {
            return BLOCK_ORIENTED;
        }
        else if (code == REGULAR.getCode()) {
            return REGULAR;
        }
        else if (code == SYMBOLIC.getCode()) {
            return SYMBOLIC;
        }
        else if (code == SOCKET.getCode()) {
            return SOCKET;
        }
        return UNKNOWN;
    }

    /**
     * Returns the relevant file type for the specified character.
     */
    public static JFileType getTypeFor(String character) {
        m.a((Object) character);
        m.a(character.length(), 0L, strings[0]);
        char ch = character.charAt(0);
        if (ch == FIFO.getCharacter()) {
            return FIFO;
        }
        else if (ch == CHAR_ORIENTED.getCharacter()) {
            return CHAR_ORIENTED;
        }
        else if (ch == DIRECTORY.getCharacter()) {
            return DIRECTORY;
        }
        else if (ch == BLOCK_ORIENTED.getCharacter()) {
            return BLOCK_ORIENTED;
        }
        else if (ch == REGULAR.getCharacter()) {
            return REGULAR;
        }
        else if (ch == SYMBOLIC.getCharacter()) {
            return SYMBOLIC;
        }
        else if (ch == SOCKET.getCharacter()) {
            return SOCKET;
        }
        return UNKNOWN;
    }

    protected JFileType(int code, char character, String text) {
        m.a((Object) text);
        this.code = code;
        this.character = character;
        this.text = text;
    }

    /**
     * returns the file type code
     */
    public int getCode() {
        return code;
    }

    /**
     * returns the character that represents this file type
     */
    public char getCharacter() {
        return character;
    }

    /**
     * returns a textual description of this file type
     */
    public String toString() {
        return text;
    }

    private final int code;
    private final char character;
    private final String text;
}
