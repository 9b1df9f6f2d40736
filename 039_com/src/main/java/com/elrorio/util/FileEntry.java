package com.elrorio.util;

import java.io.File;

/**
 * Class representing a single entry in a FileSystem directory listing
 *
 * This class is not serializable (nor is it expected to be)
 */
public class FileEntry {
	public static final char   TYPE_DIRECTORY = 'd';
	public static final char   TYPE_FILE      = '-';

	public static final int    DIRECTORY_RANK = 3;
	public static final int    FILE_RANK      = 1;
	
	private String  path;
	private String  name;
	private char    type; 
	private int     rank;
	private long    size; // In bytes
	private String  owner;
	private String  group;
	private long    lastModified; // in ms
	private boolean readable;
	private boolean writable;
	private boolean visible;
	private boolean link;

	// Simple convenience
	public static FileEntry fromFile(String path, File file) {
		return new FileEntry(
		        path, file.getName(), (file.isDirectory() ? TYPE_DIRECTORY : TYPE_FILE),
		        (file.isDirectory() ? DIRECTORY_RANK : FILE_RANK), file.length(), "", "",
		        file.lastModified(), file.canRead(), file.canWrite(), true, false
		);
	}

	public FileEntry(
	        String path, String name, char type, int rank, long size, String owner, String group,
	        long lastModified, boolean readable, boolean writable, boolean visible, boolean link
	) {
		Parameters.assertNotNull(path);
		this.path         = path;
		Parameters.assertNotNull(name);
		this.name         = name;
		this.type         = type;
		this.rank         = rank;
		this.size         = size;
		Parameters.assertNotNull(owner);
		this.owner        = owner;
		Parameters.assertNotNull(group);
		this.group        = group;
		this.lastModified = lastModified;
		this.readable     = readable;
		this.writable     = writable;
		this.visible      = visible;
		this.link         = link;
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
		Parameters.assertNotNull(name);
		this.name = name;
	}

	public char getType() {
		return type;
	}

	public void setType(char type) {
		this.type = type;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		Parameters.assertGreaterOrEqual(size, 0L, strings[12]);
		this.size = size;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		Parameters.assertNotNull(owner);
		this.owner = owner;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		Parameters.assertNotNull(group);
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

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}


	public boolean isLink() {
		return link;
	}

	public boolean isDirectory() {
		return type == TYPE_DIRECTORY;
	}

	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;

		FileEntry fileEntry = (FileEntry)o;

		if(!name.equals(fileEntry.name)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return strings[10] + path + '\'' +
				strings[0] + name + '\'' +
				strings[8] + type +
				strings[1] + rank +
				strings[3] + size +
				strings[6] + owner + '\'' +
				strings[2] + group + '\'' +
				strings[9] + lastModified +
				strings[4] + readable +
				strings[5] + writable +
				strings[7] + visible +
				strings[11] + link +
				'}';
	}

	private final static String[] strings;

	static {
		String[] decoded = new String[13];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = '\b';
		int position = -1;
		int base = 76;
		boolean secondPart = false;
		while(true) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			for(int index = 0; index < chars.length; index++) {
				int mask;
				switch(index % 7) {
					case 0:
						mask = 60;
						break;
					case 1:
						mask = 88;
						break;
					case 2:
						mask = 51;
						break;
					case 3:
						mask = 121;
						break;
					case 4:
						mask = 50;
						break;
					case 5:
						mask = 6;
						break;
					default:
						mask = 30;
						break;
				}
				chars[index] = (char) (chars[index] ^ (base ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if((position += segmentLength) < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			if(secondPart) {
				break;
			}
			// continue with the second packed block
			secondPart = true;
			packed = "";
			packedLength = packed.length();
			segmentLength = '\u000e';
			position = -1;
			base = 73;
		}
		strings = decoded;
	}

}
