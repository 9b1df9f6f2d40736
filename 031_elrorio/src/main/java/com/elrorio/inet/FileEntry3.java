package com.elrorio.inet;

public class FileEntry3 extends ClientEvent {
    private final String name;
    private final String owner;
    private final String group;
    private final long size;
    private final long modified;

    private static final String[] strings = new String[] { //
    	decode(toKeyChars("")), //
        decode(toKeyChars("")), //
        decode(toKeyChars("")), //
        decode(toKeyChars("")) //
    };

    public FileEntry3(Object source, String name, String owner, String group, long size, long modified) {
        super(source);
        this.name = name;
        this.owner = owner;
        this.group = group;
        this.size = size;
        this.modified = modified;
    }

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    public String getGroup() {
        return group;
    }

    public long getSize() {
        return size;
    }

    public long getModified() {
        return modified;
    }

    @Override
    public void accept(ClientListener listener) {
        if (listener != null) listener.onFileEntry(this);
    }

    @Override
    public String toString() {
        return strings[0] + name + strings[2] + size + strings[3] + modified + strings[1] + owner;
    }
    
    private static char[] toKeyChars(String phrase) {
		char[] chars = phrase.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x41;
		return chars;
	}

	private static String decode(char[] chars) {
		char[] keys = chars;
		for (int i = 0, xi = keys.length; xi > i; i++) {
			keys[i] ^= new char[]{'0', 'k', 0x14, 'B', 'A'}[i % 5];
		}
		return new String(keys).intern();
	}
}
