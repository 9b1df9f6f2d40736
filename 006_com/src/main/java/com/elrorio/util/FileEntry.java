package com.elrorio.util;

import static com.elrorio.util.Parameters.assertGreaterOrEqual;
import static com.elrorio.util.Parameters.assertNotNull;

import java.io.File;

public class FileEntry {

	public static final char DIRECTORY_TYPE = 'd';
	public static final char FILE_TYPE = '-';
	public static final int DIRECTORY_LINK_COUNT = 3;
	public static final int FILE_LINK_COUNT = 1;

	private String path;
	private String name;
	private char type;
	private int linkCount;
	private long size;
	private String owner;
	private String group;
	private long lastModified;
	private boolean readable;
	private boolean writable;
	private boolean executable;
	private boolean hidden;

	public static FileEntry fromFile(String mainPath, File file) {
		return new FileEntry(
			mainPath,
			file.getName(),
			file.isDirectory() ? DIRECTORY_TYPE : FILE_TYPE,
			file.isDirectory() ? DIRECTORY_LINK_COUNT : FILE_LINK_COUNT,
			file.length(),
			"",
			"",
			file.lastModified(),
			file.canRead(),
			file.canWrite(),
			true,
			false
		);
	}

	public FileEntry(String path,
	                  String name,
	                  char type,
	                  int linkCount,
	                  long size,
	                  String owner,
	                  String group,
	                  long lastModified,
	                  boolean readable,
	                  boolean writable,
	                  boolean executable,
	                  boolean hidden) {

		assertNotNull(path);
		this.path = path;

		assertNotNull(name);
		this.name = name;
		this.type = type;
		this.linkCount = linkCount;
		this.size = size;

		assertNotNull(owner);
		this.owner = owner;

		assertNotNull(group);
		this.group = group;
		this.lastModified = lastModified;
		this.readable = readable;
		this.writable = writable;
		this.executable = executable;
		this.hidden = hidden;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() { 
		return name;
	}

	public void setName(String name) {
		assertNotNull(name);
		this.name = name;
	}

	public char getType() {
		return type;
	}

	public void setType(char type) {
		this.type = type;
	}

	public int getLinkCount() {
		return linkCount;
	}

	public void setLinkCount(int linkCount) {
		this.linkCount = linkCount;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		assertGreaterOrEqual(size, 0L, STRINGS[4]);
		this.size = size;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		assertNotNull(owner);         	this.owner = owner;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		assertNotNull(group);
		this.group = group;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public boolean isReadable() {
		return readable;
	}

	public void setReadable(boolean readable) {
		this.readable = readable;
	}

	public boolean isWritable() {
		return writable;
	}

	public void setWritable(boolean writable) {
		this.writable = writable;
	}

	public boolean isExecutable() {
		return executable;
	}

	public void setExecutable(boolean executable) {
		this.executable = executable;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isDirectory() {
		return (type == DIRECTORY_TYPE);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if ((o == null) || (getClass() != o.getClass())) return false;
		FileEntry f = (FileEntry) o;
		return name.equals(f.name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return STRINGS[1] + path + '\'' +
				STRINGS[11] + name + '\'' +
				STRINGS[12] + type +
				STRINGS[9] + linkCount +
				STRINGS[5] + size +
				STRINGS[2] + owner + '\'' +
				STRINGS[0] + group + '\'' +
				STRINGS[6] + lastModified +
				STRINGS[8] + readable +
				STRINGS[3] + writable +
				STRINGS[7] + executable +
				STRINGS[10] +hidden +
				'}';
	}
	private static final String STRINGS[];

	// Decodes the string table: two encoded blocks of length-prefixed chunks, each chunk XOR-masked.
	static {
		String[] table = new String[13];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\t';
		int position = -1;
		int key = 12;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			// chunks of at most one char are decoded once before the bounds check
			boolean decodeFirst = chars.length <= 1;
			while (decodeFirst || index < chars.length) {
				decodeFirst = false;
				int mask;
				switch (index % 7) {
					case 0 : 	mask = 77;	break;
					case 1 : 	mask = 67;	break;
					case 2 : 	mask = 19;	break;
					case 3 : 	mask = 21;	break;
					case 4 : 	mask = 19;	break;
					case 5 : 	mask = 21;	break;
					default: 	mask = 101;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			table[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				STRINGS = table;
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\b';
			position = -1;
			key = 20;
			lastBlock = true;
		}
	}
}
