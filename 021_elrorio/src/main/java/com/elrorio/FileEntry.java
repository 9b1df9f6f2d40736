package com.elrorio;

import com.elrorio.util.event.AbstractEvent;

public class FileEntry {

	private String name;
	private String path;
	private long size;
	private long modifiedTime;
	private int attributes;

	public FileEntry(String entryName, String entryPath, long entrySize, long modified, int attrs) {
		if (entryName != null)
			name = FileUtil.normalizePath(entryName);
		if (entryPath != null)
			path = FileUtil.normalizePath(entryPath);
		size = entrySize;
		modifiedTime = modified;
		attributes = attrs;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String toString() {
		boolean flag = FileTransfer.verbose;
		String result = strings[1] + name + strings[0] + path
				+ strings[3] + size + strings[4]
				+ modifiedTime + strings[2];
		if (AbstractEvent.counter != 0)
			FileTransfer.verbose = !flag;
		return result;
	}

	public long getSize() {
		return size;
	}

	public long getModifiedTime() {
		return modifiedTime;
	}

	public int getAttributes() {
		return attributes;
	}
       private static final String[] strings = {   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {   
            chars[0] = (char)(chars[0]  ^ 0x56);
        }
        return chars;
    }

    // XOR-decodes an embedded string constant in place
    private static String xorDecode(char[] encoded) {
        char[] chars = encoded;
        char[] source = chars;
        int sourceLength = source.length;
        int length = sourceLength;

	for (int i = 0; i < length; i++)
         chars[i] = (char) (chars[i] ^ 
          	(        
		 i % 5 == 0 ? 118: i %5 == 1 ? 111 : i %5 == 2 ? 49: i %5 == 3 ? 11:
		 86));

        return (new String(chars)).intern();
    }
}
