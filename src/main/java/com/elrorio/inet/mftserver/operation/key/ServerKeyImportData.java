package com.elrorio.inet.mftserver.operation.key;

import com.elrorio.util.BeanMarker;
import com.elrorio.util.Parameters;

@BeanMarker
public class ServerKeyImportData {

	public final String name;

	public final String filePassword;

	public final String aliasInFile;

	public final String keyPassword;

	public final String domain;

	public ServerKeyImportData(String name, String filePassword, String aliasInFile, String keyPassword, String domain) {
		Parameters.assertNotNull(name);
		this.name = name;
		Parameters.assertNotNull(filePassword);
		this.filePassword = filePassword;
		Parameters.assertNotNull(aliasInFile);
		this.aliasInFile = aliasInFile;
		Parameters.assertNotNull(keyPassword);
		this.keyPassword = keyPassword;
		this.domain = domain;
	}

	@Override
	public String toString() {
		return labels[0] + name + '\'' + labels[2] + aliasInFile + '\'' + labels[1] + domain + '\''
				+ '}';
	}

	private static final String[] labels;
	// Decodes the packed, length-prefixed string table used by toString.
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '\u001b';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 99;
						break;
					case 1:
						mask = 4;
						break;
					case 2:
						mask = 60;
						break;
					case 3:
						mask = 4;
						break;
					case 4:
						mask = 59;
						break;
					case 5:
						mask = 28;
						break;
					default:
						mask = 53;
						break;
				}
				chars[index] = (char) (chars[index] ^ (35 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += segmentLength) < packedLength) {
				segmentLength = packed.charAt(offset);
				continue;
			}
			break;
		}
		labels = decoded;
	}
}
