/*
 * Enumerates file kinds as shared constants, each pairing a code in the top four bits of a
 * Unix-style mode with the one-letter character used in listings and a description returned by
 * toString. The two getTypeFor methods map a mode or a listing string to one of these constants by
 * comparing against each in turn, falling back to UNKNOWN (code 0, character ' ') when nothing
 * matches, so the result is never null.
 */
package com.elrorio.inet.file;

import com.elrorio.util.Assert;

public class JFileType {
	
	
    public static final JFileType FIFO = new JFileType(0x1000, 'p', "FIFO file");
    public static final JFileType CHAR_ORIENTED = new JFileType(0x2000, 'c', "character-oriented device");
    public static final JFileType DIRECTORY = new JFileType(0x4000, 'd', "directory");
    public static final JFileType BLOCK_ORIENTED = new JFileType(0x6000, 'b', "block-oriented device");
    public static final JFileType REGULAR = new JFileType(0x8000, '-', "regular file");
    public static final JFileType SYMBOLIC = new JFileType(0xa000, 'l', "symbolic link");
    public static final JFileType SOCKET = new JFileType(0xc000, 's', "socket");
    public static final JFileType UNKNOWN = new JFileType(0, ' ', "unknown");
    
    /**
     * Keeps bits 12 to 15 of a mode, where the kind codes live.
     */
    protected static final int TYPE_MASK = 0xf000;


    /**
     * Example: 0x41ED & 0xf000 = 0x4000, which is DIRECTORY; 0xe000, or a mode with no type bits,
     * matches no constant and yields UNKNOWN.
     */
    public static JFileType getTypeFor(int mode) {
        int fileType = mode & TYPE_MASK;        
        if (fileType == FIFO.getCode()) {
            return FIFO;
        } else if (fileType == CHAR_ORIENTED.getCode()) {
            return CHAR_ORIENTED;
        } else if (fileType == DIRECTORY.getCode()) {
            return DIRECTORY;
        } else if (fileType == BLOCK_ORIENTED.getCode()) {
            return BLOCK_ORIENTED;
        } else if (fileType == REGULAR.getCode()) {
            return REGULAR;
        } else if (fileType == SYMBOLIC.getCode()) {
            return SYMBOLIC;
        } else if (fileType == SOCKET.getCode()) {
            return SOCKET;
        } else {
            return UNKNOWN;
        }
    }
    
    
    /**
     * Only the first character is examined; an empty string is rejected through Assert.greater,
     * and an unlisted character such as '?' maps to UNKNOWN.
     */
    public static JFileType getTypeFor(String value) {
    	Assert.notNull(value);
        Assert.greater(value.length(), 0L, "zero length string is not allowed");
        char charAt = value.charAt(0);
        if (charAt == FIFO.getCharacter()) {
            return FIFO;
        } else if (charAt == CHAR_ORIENTED.getCharacter()) {
            return CHAR_ORIENTED;
        } else if (charAt == DIRECTORY.getCharacter()) {
            return DIRECTORY;
        } else if (charAt == BLOCK_ORIENTED.getCharacter()) {
            return BLOCK_ORIENTED;
        } else if (charAt == REGULAR.getCharacter()) {
            return REGULAR;
        } else if (charAt == SYMBOLIC.getCharacter()) {
            return SYMBOLIC;
        } else if (charAt == SOCKET.getCharacter()) {
            return SOCKET;
        } else {
            return UNKNOWN;
        }
    }


    private final int code;
    private final char character;
    private final String description;


    /**
     * Protected, so new kinds can only come from subclasses or this package; the lookups above
     * never return them.
     */
    protected JFileType(int code, char character, String description) {
    	super();
    	Assert.notNull(description);
        this.code = code;
        this.character = character;
        this.description = description;
    }


    public int getCode() {
        return code;
    }
    
    
    public char getCharacter() {
        return character;
    }


    public String toString() {
        return description;
    }


}
