package com.elrorio.util;

import java.nio.file.Path;

public class UpdateFileFactory {
	private final String appName;
	private final Path directory;
	private static final String[] stringTable;
	
	// Decodes the string table used by this class.
	static {
		String[] table = new String[5];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char segmentLength = '\u0006';
		int position = -1;
		outer:
		while (true) {
			int key = 54;
			position++;
			String segment = encoded.substring(position, position + segmentLength);
			int pass = -1;
			while (true) {
				char[] chars = segment.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
						case 0: {
							mask = 119;
							break;
						}
						case 1: {
							mask = 119;
							break;
						}
						case 2: {
							mask = 115;
							break;
						}
						case 3: {
							mask = 27;
							break;
						}
						case 4: {
							mask = 116;
							break;
						}
						case 5: {
							mask = 16;
							break;
						}
						default: {
							mask = 106;
							break;
						}
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				String value = new String(chars).intern();
				switch (pass) {
					case 0: {
						table[count++] = value;
						if ((position += segmentLength) < encodedLength) {
							segmentLength = encoded.charAt(position);
							break;
						}
						break outer;
					}
					default: {
						table[count++] = value;
						if ((position += segmentLength) < encodedLength) {
							segmentLength = encoded.charAt(position);
							continue outer;
						}
						encoded = "";
						encodedLength = "".length();
						segmentLength = '\u0004';
						position = -1;
						break;
					}
				}
				key = 27;
				position++;
				segment = encoded.substring(position, position + segmentLength);
				pass = 0;
			}
		}
		stringTable = table;
	}
	
	public UpdateFileFactory(final String s, final Path path) {
		super();
		Parameters.assertNotNull(s);
		this.appName = s;
		Parameters.assertNotNull(path);
		this.directory = path;
	}
	
	public UpdateInstaller createFile(final Path path) throws Exception {
		final String lowerCase = path.getFileName().toString().toLowerCase();
		if (lowerCase.endsWith(UpdateFileFactory.stringTable[1])) {
			return new UpdaterLauncher(path);
		}
		if (lowerCase.endsWith(UpdateFileFactory.stringTable[2])
				|| lowerCase.endsWith(UpdateFileFactory.stringTable[0])
				|| lowerCase.endsWith(UpdateFileFactory.stringTable[3])) {
			return new ArchiveUpdateFile(path, this.appName, this.directory);
		}
		throw new Exception(String.format(UpdateFileFactory.stringTable[4], path.getFileName()));
	}
}
