package com.elrorio.inet.file;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class FilePermissions {

	private static final int ALL_BITS = 0x07;

	private final FileType type;
	private final PermissionTriad owner;
	private final PermissionTriad group;
	private final PermissionTriad other;

	public FilePermissions(final FileType type, final PermissionTriad owner,
			final PermissionTriad group, final PermissionTriad other) {
		Assert.notNull(type);
		Assert.notNull(owner);
		Assert.notNull(group);
		Assert.notNull(other);

		this.type = type;
		this.owner = owner;
		this.group = group;
		this.other = other;
	}

	/**
	 * Constructs a new instance given a mode bitfield. The file type is
	 * derived from the bitfield, while the lowest 9 bits are divided into
	 * groups of 3 read, write, and execute bits for the owner, group, and
	 * others.
	 *
	 * @param bitfield the permission bits
	 */
	public FilePermissions(final int bitfield) {
		this.type = FileType.forMode(bitfield);
		this.owner = new PermissionTriad((bitfield >>> 6) & ALL_BITS);
		this.group = new PermissionTriad((bitfield >>> 3) & ALL_BITS);
		this.other = new PermissionTriad(bitfield & ALL_BITS);
	}

	/**
	 * Constructs a new instance given a symbolic string (for example, a string
	 * with the same format as for the {@code ls} command).
	 *
	 * @param s the symbolic string
	 */
	public FilePermissions(final String s) {
        boolean error = AclEntry.flag;
        Assert.notNull(s, messages[1]);
		Assert.greaterOrEqual(s.length(), 10L, messages[0]);

		this.type = FileType.forSymbol(s);
		this.owner = new PermissionTriad(s.substring(1, 4));
		this.group = new PermissionTriad(s.substring(4, 7));
		this.other = new PermissionTriad(s.substring(7));

        if (AbstractEvent.flag) { AclEntry.flag = !error; }
	}

	public FileType getType() {
		return type;
	}

	public PermissionTriad getOwner() {
		return owner;
	}

	public PermissionTriad getGroup() {
		return group;
	}

	public PermissionTriad getOther() {
		return other;
	}

	/**
	 * Returns the file type mode combined with the owner, group, and other
	 * permission bits as a bitfield.
	 *
	 */
	public int toBits() {
		return type.getMode()
				| (owner.toBits() << 6)
				| (group.toBits() << 3)
				| other.toBits();
	}


	/**
	 * Returns the string representation of this object. The string
	 * consists of the symbol returned by <code>FileType.getSymbol()</code>,
	 * followed by the permission symbols for each triad of permissions bits.
	 */
	@Override
	public String toString() {
		return type.getSymbol()
				+ owner.toString()
				+ group.toString()
				+ other.toString();
	}
	
	
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x30;
        }
        return chars;
    }
    
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i) {
            switch(i % 5) {
                case 0: chars[i] ^= 0x3A; break;
                case 1: chars[i] ^= 0x15; break;
                case 2: chars[i] ^= 0x4C; break;
                case 3: chars[i] ^= 0x6A; break;
                default: chars[i] ^= 0x30;
            }
        }
        return (new String(chars)).intern();
    }   

    private static final String[] messages = {
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    };
}
