package com.elrorio.inet.file;

import com.elrorio.util.Assert;

public class FileType {
    
    private static final char[] sKeyChars =
            new char[] {'O', 'f', 'v', 'M', 'm'};
    
    public static final FileType FIFO = new FileType(0x1000, 'p', decodeString(decodeChars("")));
    public static final FileType CHARACTER_DEVICE = new FileType(0x2000, 'c', decodeString(decodeChars("")));
    public static final FileType DIRECTORY = new FileType(0x4000, 'd', decodeString(decodeChars("")));
    public static final FileType BLOCK_DEVICE = new FileType(0x6000, 'b', decodeString(decodeChars("")));
    public static final FileType REGULAR = new FileType(0x8000, '-', decodeString(decodeChars("")));
    public static final FileType SYMLINK = new FileType(0xA000, 'l', decodeString(decodeChars("")));
    public static final FileType SOCKET = new FileType(0xC000, 's', decodeString(decodeChars("")));
    public static final FileType UNKNOWN = new FileType(0x0000, ' ',decodeString(decodeChars("")));
    
    private static final String message = decodeString(decodeChars(""));
    
    
    protected static final int TYPE_MASK = 0xF000;
    
    private final int mode;
    private final char code;
    private final String label;
    
    public static FileType fromMode(int mode) {
        mode &= TYPE_MASK;
        
        if (mode == FIFO.getMode()) {
            return FIFO;
        }
        if (mode == CHARACTER_DEVICE.getMode()) {
            return CHARACTER_DEVICE;
        }
        if (mode == DIRECTORY.getMode()) {
            return DIRECTORY;
        }
        if (mode == BLOCK_DEVICE.getMode()) {
            return BLOCK_DEVICE;
        }
        if (mode == REGULAR.getMode()) {
            return REGULAR;
        }
        if (mode == SYMLINK.getMode()) {
            return SYMLINK;
        }
        if (mode == SOCKET.getMode()) {
            return SOCKET;
        }
        return UNKNOWN;
    }
    
    public static FileType fromCode(String listing) {
        Assert.notNull(listing);
        Assert.greater(listing.length(), 0L, message);
        
        char code = listing.charAt(0);
        if(code == FIFO.getCode()) {
            return FIFO;
        }
        if(code == CHARACTER_DEVICE.getCode())  {
            return CHARACTER_DEVICE;
        }
        if(code == DIRECTORY.getCode()) {
            return DIRECTORY;
        }
        if(code == BLOCK_DEVICE.getCode()) {
            return BLOCK_DEVICE;
        }
        if(code == REGULAR.getCode()) {
            return REGULAR;
        }
        if(code == SYMLINK.getCode()) {
            return SYMLINK;
        }
        if(code == SOCKET.getCode()) {
            return SOCKET;
        }
        
        return UNKNOWN;
    }
    
    protected FileType(int mode, char code, String label){
        super();
        
        Assert.notNull(label);
        
        this.mode = mode;
        this.code = code;
        this.label = label;
    }
    
    public int getMode() {
        return mode;
    }
    
    public char getCode() {
        return code;
    }
    
    @Override
    public String toString() {
        return label;
    }

    private static char[] decodeChars(String intern) {
        char[] encoded = intern.toCharArray();
        if (encoded.length < 2) {
            encoded[0] = (char) (encoded[0] ^ 'm');
        }
        return encoded;
    }

    private static String decodeString(char[] encoded) {
        char[] decoded = encoded;
        for (int index = 0, length = decoded.length; length > index; index++) {
            decoded[index] = (char) (decoded[index] ^ sKeyChars[index % sKeyChars.length]);
        }
        return new String(decoded).intern();
    }
}
