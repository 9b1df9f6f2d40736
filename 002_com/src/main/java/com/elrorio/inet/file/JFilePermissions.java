/*
 * Models a Unix-style file mode as a file kind plus owner, group and other read/write/execute
 * triples, and converts between three forms: an int mode, a listing string of ten or more
 * characters such as "drwxr-xr-x", and the parts themselves. Parsing splits the input into a
 * JFileType and three triples; intValue and toString rebuild the int and the string from those
 * same parts.
 */
package com.elrorio.inet.file;

import com.elrorio.util.Assert;

public class JFilePermissions {
	

	/**
	 * Selects one three-bit rwx field after shifting, e.g. (mode >>> 3) & 7 keeps the group bits.
	 */
	private static final int PERMISSION_MASK = 7;
	private final JFileType type;
    private final Permission ownerPermission;
    private final Permission groupPermission;
    private final Permission otherPermission;
	

    public JFilePermissions(
    	JFileType type, 
    	Permission ownerPermission, 
    	Permission groupPermission, 
    	Permission otherPermission
    ) {
		super();
		Assert.notNull(type);
		Assert.notNull(ownerPermission);
		Assert.notNull(groupPermission);
		Assert.notNull(otherPermission);
        this.type = type;
        this.ownerPermission = ownerPermission;
		this.groupPermission = groupPermission;
		this.otherPermission = otherPermission;
    }


	/**
	 * Example: mode 33261 (0x8000 | 493) gives REGULAR from the top bits, owner (33261 >>> 6) & 7
	 * = 7, group 5 and other 5, i.e. rwxr-xr-x. Bits between the type nibble and the nine
	 * permission bits are dropped.
	 */
	public JFilePermissions(int mode) {
    	super();
    	this.type = JFileType.getTypeFor(mode);
    	this.ownerPermission = new Permission((mode >>> 6) & PERMISSION_MASK);
    	this.groupPermission = new Permission((mode >>> 3) & PERMISSION_MASK);
    	this.otherPermission = new Permission(mode & PERMISSION_MASK);
    }


	/**
	 * Position 0 gives the type, 1-3 the owner, 4-6 the group, and everything from 7 on goes to
	 * other, whose constructor reads only its first three characters; so "-rw-r--r--" yields
	 * REGULAR, rw-, r--, r--, and characters after the tenth are ignored.
	 */
	public JFilePermissions(String value) {
    	super();
		Assert.notNull(value, "null references are not allowed");
		Assert.greaterOrEqual(value.length(), 10L, "permission string is too small");
    	this.type = JFileType.getTypeFor(value);
    	this.ownerPermission = new Permission(value.substring(1, 4));
    	this.groupPermission = new Permission(value.substring(4, 7));
    	this.otherPermission = new Permission(value.substring(7));
    }


	public JFileType getType() {
		return type;
	}
    
    
	public Permission getOwnerPermission() {
		return ownerPermission;
	}


	public Permission getGroupPermission() {
		return groupPermission;
	}


	public Permission getOtherPermission() {
		return otherPermission;
	}


	/**
	 * ORs the type code with the shifted triples, e.g. DIRECTORY 0x4000 | 7<<6 | 5<<3 | 5 = 16877;
	 * for UNKNOWN the code is 0, so only the nine permission bits remain.
	 */
	public int intValue() {
        return type.getCode() 
        	| (ownerPermission.intValue() << 6) 
        	| (groupPermission.intValue() << 3) 
        	| otherPermission.intValue();
    }


	public String toString() {
        return new StringBuffer()
        	.append(type.getCharacter())
        	.append(ownerPermission.toString())
        	.append(groupPermission.toString())
        	.append(otherPermission.toString())
        	.toString();
    }
	
	
	public static final class Permission {


        private static final int READ_MASK = 4;
        private static final int WRITE_MASK = 2;
        private static final int EXECUTE_MASK = 1;
        
        private static final char READ_CHAR = 'r';
        private static final char WRITE_CHAR = 'w';
        private static final char EXECUTE_CHAR = 'x';
        private static final char DISALLOW_CHAR = '-';
        
        private final boolean readAllowed;
        private final boolean writeAllowed;
        private final boolean executeAllowed;


        public Permission(boolean readAllowed, boolean writeAllowed, boolean executeAllowed) {
			super();
			this.readAllowed = readAllowed;
			this.writeAllowed = writeAllowed;
			this.executeAllowed = executeAllowed;
		}


        /**
         * Reads only the low three bits, 4 read, 2 write, 1 execute; higher bits are masked off,
         * so 13 (8 + 5) gives r-x.
         */
        public Permission(int mode) {
        	super();
        	this.readAllowed = (mode & READ_MASK) != 0;
        	this.writeAllowed = (mode & WRITE_MASK) != 0;
        	this.executeAllowed = (mode & EXECUTE_MASK) != 0;
        }


        /**
         * Each of the first three characters must be its own letter or '-', in the order r, w, x;
         * "rx-" fails the check at position 1.
         */
        public Permission(String value) {
        	super();
    		Assert.notNull(value, "null references are not allowed");
            Assert.greaterOrEqual(value.length(), 3L, "permission string is too small");
            Assert.isTrue(value.charAt(0) == READ_CHAR || value.charAt(0) == DISALLOW_CHAR, "invalid permission string: " + value);
            Assert.isTrue(value.charAt(1) == WRITE_CHAR || value.charAt(1) == DISALLOW_CHAR, "invalid permission string: " + value);
            Assert.isTrue(value.charAt(2) == EXECUTE_CHAR || value.charAt(2) == DISALLOW_CHAR, "invalid permission string: " + value);
            this.readAllowed = value.charAt(0) == READ_CHAR;
            this.writeAllowed = value.charAt(1) == WRITE_CHAR;
            this.executeAllowed = value.charAt(2) == EXECUTE_CHAR;
        }


        public boolean readAllowed() {
			return readAllowed;
		}


		public boolean writeAllowed() {
			return writeAllowed;
		}


		public boolean executeAllowed() {
			return executeAllowed;
		}


        public int intValue() {
            return (readAllowed ? READ_MASK : 0) 
            	| (writeAllowed ? WRITE_MASK : 0) 
            	| (executeAllowed ? EXECUTE_MASK : 0);
        }


        public String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append(readAllowed ? READ_CHAR : DISALLOW_CHAR);
            buffer.append(writeAllowed ? WRITE_CHAR : DISALLOW_CHAR);
            buffer.append(executeAllowed ? EXECUTE_CHAR : DISALLOW_CHAR);
            return buffer.toString();
        }
	
	
	}


}
