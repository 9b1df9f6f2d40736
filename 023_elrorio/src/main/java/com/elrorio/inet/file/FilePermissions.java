package com.elrorio.inet.file;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class FilePermissions {
    
    private static final char[] sKeyChars =
            new char[] {'\u0011', '0', '"', '\u0014', '\u0014'};
    
    private static final int PERMISSION_MASK = 0x07;
    
    private final FileType fileType;
    private final PermissionBits ownerPermissions;
    private final PermissionBits groupPermissions;
    private final PermissionBits otherPermissions;
    
    private static final String[] messages = {decodeString(decodeChars("")),decodeString(decodeChars(""))};
    
    public FilePermissions(FileType fileType, PermissionBits ownerPermissions, PermissionBits groupPermissions, PermissionBits otherPermissions) {
        super();
        
        Assert.notNull(fileType);
        Assert.notNull(ownerPermissions);
        Assert.notNull(groupPermissions);
        Assert.notNull(otherPermissions);
        
        this.fileType = fileType;
        this.ownerPermissions = ownerPermissions;
        this.groupPermissions = groupPermissions;
        this.otherPermissions = otherPermissions;
    }
    
    public FilePermissions(int mode) {
        fileType = FileType.fromMode(mode);
        ownerPermissions =  new PermissionBits((mode >>> 6) & PERMISSION_MASK);
        groupPermissions =  new PermissionBits((mode >>> 3) & PERMISSION_MASK);
        otherPermissions =  new PermissionBits(mode & PERMISSION_MASK);
    }
    
    public FilePermissions(String name) {
		int state = FileAttribute.counter;
        Assert.notNull(name, messages[0]);
        Assert.greaterOrEqual(name.length(), 10L, messages[1]);
        
        fileType = FileType.fromCode(name);
        ownerPermissions = new PermissionBits(name.substring(1, 4));
        groupPermissions = new PermissionBits(name.substring(4, 7));
        otherPermissions = new PermissionBits(name.substring(7));
		if (AbstractEvent.counter != 0) {
			state++;
			FileAttribute.counter = state;
		}
    }
    
    public FileType getFileType() {
        return fileType;
    }
    
    public PermissionBits getOwnerPermissions() {
        return ownerPermissions;
    }
    
    public PermissionBits getGroupPermissions() {
        return groupPermissions;
    }
    
    public PermissionBits getOtherPermissions() {
        return otherPermissions;
    }
    
    public int toMode() {
        return fileType.getMode() |
            (ownerPermissions.toMode() << 6) |
            (groupPermissions.toMode() << 3) |
            (otherPermissions.toMode());
    }
    
    @Override
    public String toString() {
        StringBuffer string = new StringBuffer();
        
        string.append(fileType.getCode());
        string.append(ownerPermissions.toString());
        string.append(groupPermissions.toString());
        string.append(otherPermissions.toString());
        
        return string.toString();
    }
    
    private static char[] decodeChars(String intern) {
        char[] encoded = intern.toCharArray();
        if (encoded.length < 2) {
            encoded[0] = (char) (encoded[0] ^ '\u0014');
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
