package com.elrorio.filetransfer;

public class FileTransferRenameFileEvent extends FileTransferEvent {

	private final String oldFile;
	private final String newFile;
	private final String path;

	public FileTransferRenameFileEvent(FileTransfer source, String oldFile,
			String newFile, String path) {
		super(source);
		this.oldFile = oldFile;
		this.newFile = newFile;
		this.path = path;
	}

	/**
	 * @return the oldFile
	 */
	public String getOldFile() {
		return oldFile;
	}

	/**
	 * @return the newFile
	 */
	public String getNewFile() {
		return newFile;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}
	
	@Override
	public void accept (FileTransferListener target) {
		target.renameFile(this);
	}
	
	@Override
	public String toString() {
		return 	new StringBuilder().
				append(STRINGS[1]).append(oldFile).append('\'').
				append(STRINGS[0]).append(newFile).append('\'').
				append(STRINGS[2]).append(path).append('\'').
			append('}').toString();
	}
	
	private static final String[] STRINGS;
	static {
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u000b';
		int position = -1;
		while (true) {
			position++;
			String value = decode(61, toChars(encoded.substring(position, position + chunkLength)));
			decoded[count++] = value;
			if ((position += chunkLength) >= length) {
				break;
			}
			chunkLength = encoded.charAt(position);
		}
		STRINGS = decoded;
	}

	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 62;
		return chars;
	}

	private static String decode(int key, char[] str) {
		for (int i = 0, len = str.length; i < len; i++) {
			char k = str[i];
				switch (i % 7) {
					case 0 : k ^= key ^ 116;
					break;
					case 1 : k ^= key ^ 41;
					break;
					case 2 : k ^= key ^ 115;
					break;
					case 3 : k ^= key ^ 51;
					break;
					case 4 : k ^= key ^ 102;
					break;
					case 5 : k ^= key ^ 38;
					break;
					default : k ^= key ^ 62;
				}
			str[i] = k;
		}
		return new String(str).intern();
	}

}
