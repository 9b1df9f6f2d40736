package com.elrorio.inet.file;

import com.elrorio.util.m;

public class JFilePermissions {
	private static final int PERMISSION_MASK = 7;
	private final JFileType type;
	private final JFilePermissions$Permission ownerPermission;
	private final JFilePermissions$Permission groupPermission;
	private final JFilePermissions$Permission otherPermission;

	public JFilePermissions(JFileType type, JFilePermissions$Permission ownerPermission,
							JFilePermissions$Permission groupPermission, JFilePermissions$Permission otherPermission) {

		m.a(type);
		m.a(ownerPermission);
		m.a(groupPermission);
		m.a(otherPermission);
		this.type = type;
		this.ownerPermission = ownerPermission;
		this.groupPermission = groupPermission;
		this.otherPermission = otherPermission;
	}

	public JFilePermissions(int code) {
		type = JFileType.getTypeFor(code);
		ownerPermission = new JFilePermissions$Permission((code >>> 6) & PERMISSION_MASK);
		groupPermission = new JFilePermissions$Permission((code >>> 3) & PERMISSION_MASK);
		otherPermission = new JFilePermissions$Permission(code & PERMISSION_MASK);
	}

	public JFilePermissions(String code) {
		m.a(code, strings[1]);
		m.b(code.length(), 10L, strings[0]);
		type = JFileType.getTypeFor(code);
		ownerPermission = new JFilePermissions$Permission(code.substring(1, 4));
		groupPermission = new JFilePermissions$Permission(code.substring(4, 7));
		otherPermission = new JFilePermissions$Permission(code.substring(7));
	}

	public JFileType getType() {
		return type;
	}

	public JFilePermissions$Permission getOwnerPermission() {
		return ownerPermission;
	}

	public JFilePermissions$Permission getGroupPermission() {
		return groupPermission;
	}

	public JFilePermissions$Permission getOtherPermission() {
		return otherPermission;
	}

	public int intValue() {
		return type.getCode() | ownerPermission.intValue() << 6 | groupPermission.intValue() << 3 | otherPermission.intValue();
	}

	public String toString() {
		return type.getCharacter() + ownerPermission.toString() + groupPermission.toString() + otherPermission.toString();
	}

	// Validation messages, decoded at class load.
	private static final String strings[];

	static {
		String[] encoded = {
				"",
				""
		};
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
			strings[i] = decode(encoded[i]);
	}

	// XORs each character with a repeating five-value key.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 18;
					break;
				case 1:
					key = 112;
					break;
				case 2:
					key = 103;
					break;
				case 3:
					key = 91;
					break;
				default:
					key = 97;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
