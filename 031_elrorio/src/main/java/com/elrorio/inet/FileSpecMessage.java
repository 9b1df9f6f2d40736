package com.elrorio.inet;

import com.elrorio.ArgumentChecks;

public class FileSpecMessage extends Data {
    public final FileEntry2 spec;

    private static final String strings = decode(toKeyChars(""));

    public FileSpecMessage(FileEntry2 spec) {
        ArgumentChecks.requireNonNull(spec);
        this.spec = spec;
    }

    public FileSpecMessage(String name, FileType type, boolean readable, boolean writable, long size, long modified) {
        this(new FileEntry2(name, type, readable, writable, size, modified));
    }

    @Override
    public String toString() {
        return strings + spec + '}';
    }
    
    private static char[] toKeyChars(String phrase) {
		char[] chars = phrase.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x8;
		return chars;
	}

	private static String decode(char[] chars) {
		char[] keys = chars;
		for (int i = 0, xi = keys.length; xi > i; i++) {
			keys[i] ^= new char[]{'`', '8', '8', 'f', 8}[i % 5];
		}
		return new String(keys).intern();
	}
}
