package com.elrorio.inet.file;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public final class PermissionBits {
    
    private static final char[] sKeyChars =
            new char[] {'\u0004', 'w', 'p', '\u001d', '\u0004'};
    
    private static final int READ_BIT = 0x04;
    private static final int WRITE_BIT = 0x02;
    private static final int EXECUTE_BIT = 0x01;
    
    private static final char READ_CHAR = 'r';
    private static final char WRITE_CHAR = 'w';
    private static final char EXECUTE_CHAR = 'x';
    private static final char NONE_CHAR = '-';
    
    private final boolean readable;
    private final boolean writable;
    private final boolean executable;
    
    private static final String[] messages = {decodeString(decodeChars("")),
                                             decodeString(decodeChars("")),
                                             decodeString(decodeChars(""))};
    
    
    public PermissionBits(boolean readable, boolean writable, boolean executable) {
        super();
        
        this.readable = readable;
        this.writable = writable;
        this.executable = executable;
    }
    
    public PermissionBits(int bits) {
        readable = (bits & READ_BIT) != 0;
        writable = (bits & WRITE_BIT) != 0;
        executable =  (bits & EXECUTE_BIT) != 0;
    }
    
    public PermissionBits(String name) {
		int state = FileAttribute.counter;
        Assert.notNull(name, messages[2]);
        Assert.greaterOrEqual(name.length(), 3L, messages[1]);
        Assert.isTrue(name.charAt(0) == READ_CHAR || name.charAt(0) == NONE_CHAR,
            messages[0] + name);
        Assert.isTrue(name.charAt(1) == WRITE_CHAR || name.charAt(1) == NONE_CHAR,
            messages[0] + name);
        Assert.isTrue(name.charAt(2) == EXECUTE_CHAR || name.charAt(2) == NONE_CHAR,
            messages[0] + name);
        
        readable = name.charAt(0) == READ_CHAR;
        writable = name.charAt(1) == WRITE_CHAR;
        executable = name.charAt(2) == EXECUTE_CHAR;
		if (state != 0) {
			int counter = AbstractEvent.counter;
			counter++;
			AbstractEvent.counter = counter;
		}
    }
    
    public boolean  isReadable() {
        return readable;
    }
    
    public boolean  isWritable() {
        return writable;
    }
    
    public boolean  isExecutable() {
        return executable;
    }
    
    public int toMode() {
        return ((readable ? READ_BIT : 0) |
            (writable ? WRITE_BIT : 0) |
            (executable ? EXECUTE_BIT : 0));
    }
    
    @Override
    public String toString() {
        StringBuffer string = new StringBuffer();
        
        string.append(readable ? READ_CHAR : NONE_CHAR);
        string.append(writable ? WRITE_CHAR : NONE_CHAR);
        string.append(executable ? EXECUTE_CHAR : NONE_CHAR);
        
        return string.toString();
    }

    private static char[] decodeChars(String intern) {
        char[] encoded = intern.toCharArray();
        if (encoded.length < 2) {
            encoded[0] = (char) (encoded[0] ^ '\u0004');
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
