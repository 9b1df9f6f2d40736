package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.FileInfoFormat;

public final class FileInfoLineFormat implements FileInfoFormat {
	public static final String                    LINE_PREFIX       = "";
	public static final String                    TAB               = "\t";
	public static final String                    LINE_END          = xorDecode(toXorChars(""));
	public static final String                    INODE_TAG = "";
	public static final String                    LENGTH_TAG = "";
	public static final String                    FILE_TAG            = "";
	public static final String                    DIRECTORY_TAG        = "";
	public static final String                    MODIFIED_TAG = "";
	public static final String                    PERMISSIONS_TAG   = xorDecode(toXorChars(""));
	public static final String                    EMPTY_TAG      = "";
	public static final String                    READABLE_ONLY_FLAG   = xorDecode(toXorChars(""));
	public static final String                    WRITABLE_ONLY_FLAG   = xorDecode(toXorChars(""));
	public static final String                    READ_WRITE_FLAG      = xorDecode(toXorChars(""));
	public static final String                    NO_ACCESS_FLAG       = xorDecode(toXorChars(""));
	public static final int                       FIELD_COUNT            = 3;

	private static final String[] TEXTS = {
				xorDecode(toXorChars("")),
				xorDecode(toXorChars(""))
					};

	public FileInfoLineFormat() {
	}

	public String format(FileInfo f) {
		Assert.notNull(f);

		StringBuffer buf = new StringBuffer(LINE_PREFIX);
		buf.append(new FileFact(INODE_TAG, f.getInode()));
		if (f.getType() == '-') {
			buf.append(new FileFact(FILE_TAG));
			buf.append(new FileFact(LENGTH_TAG, f.getLength()));
		} else if (f.getType() == 'd') {
			buf.append(new FileFact(DIRECTORY_TAG));
		}
		buf.append(new FileFact(MODIFIED_TAG, f.getModificationTime()));
		if (f.canUpdatePermissions()) {
			if (f.isReadable() && f.isWritable())
				buf.append(new FileFact(PERMISSIONS_TAG, READ_WRITE_FLAG));
			else if (f.isReadable())
				buf.append(new FileFact(PERMISSIONS_TAG, READABLE_ONLY_FLAG));
			else if (f.isWritable())
				buf.append(new FileFact(PERMISSIONS_TAG, WRITABLE_ONLY_FLAG));
			else
				buf.append(new FileFact(PERMISSIONS_TAG, NO_ACCESS_FLAG));
		}

		buf.append(TAB).append(f.getName()).append(LINE_END);

		return buf.toString();
	}

	public FileInfo parse(String line) {
		Assert.notNull(line);
		Assert.isTrue(line.startsWith(LINE_PREFIX),                         TEXTS[1]);
		Assert.isTrue(line.endsWith(LINE_END),                       TEXTS[1]);
		Assert.greater(line.indexOf(TAB),                                   0L, TEXTS[1]);
		Assert.greater(line.length(),                                       TEXTS[0].length() + 1, TEXTS[1]);

		int separatorIndex = line.lastIndexOf(TAB);
		String fileName = line.substring(separatorIndex + 1, line.length() - LINE_END.length());
		String statusTags = line.substring(LINE_PREFIX.length(), separatorIndex);
		FileInfo info = new FileInfo();
		info.setName(fileName);
		for (int i = 0; i < statusTags.length(); i++) {
			FileFact tag = FileFact.parse(statusTags, i);
			if (tag.getName() == FILE_TAG) {
				info.setType('-');
			} else if (tag.getName() == DIRECTORY_TAG) {
				info.setType('d');
			} else if (tag.getName() == LENGTH_TAG) {
				String length = tag.getValue();
				info.setLength(Long.parseLong(length));
			} else if (tag.getName() == INODE_TAG) {
				String inode = tag.getValue();
				info.setInode(Integer.parseInt(inode));
			} else if (tag.getName() == MODIFIED_TAG) {
				String time = tag.getValue();
				info.setModificationTime(Long.parseLong(time));
			} else if (tag.getName() == FileInfoLineFormat.PERMISSIONS_TAG) {
				String permissions = tag.getValue();
				if (permissions.equals(READ_WRITE_FLAG)) {
					info.setReadable(true);
					info.setWritable(true);
				} else if (permissions.equals(READABLE_ONLY_FLAG)){
					info.setReadable(true);
					info.setWritable(false);
				} else if (permissions.equals(WRITABLE_ONLY_FLAG)){
					info.setReadable(false);
					info.setWritable(true);
				} else if (permissions.equals(NO_ACCESS_FLAG)){
					info.setReadable(false);
					info.setWritable(false);
				}
			}
			i = statusTags.indexOf(LINE_PREFIX, i);
			if (i == -1) {
				break;
			}
		}

		return info;
	}

	private static char[] toXorChars(String in) {
		char[] out = in.toCharArray();
		if (out.length < 2) {
			out[0] ^= 0x13;
		}

		return out;
	}

	// XOR-decodes a string constant in place
	private static String xorDecode(final char[] in) {
		char[] out = in;
		for ( int i = 0, len = in.length; i < len; ++i ) { 
			int p = 0x13;
			switch (i % 5) {
			case 0:
				p = '+';
				break;
			case 1:
				p = 'f';
				break;
			case 2:
				p = 0x39;
				break;
			case 3:
				p = 0x10;
				break;
			} 
			out[i] = (char) (out[i] ^ p);
		} 
		return new String(out).intern();
	}
	
}
