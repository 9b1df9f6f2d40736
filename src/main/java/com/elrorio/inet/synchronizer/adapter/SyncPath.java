package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;

import java.util.Scanner;

public class SyncPath {

	public final String name;
	public final String folder;

	public static SyncPath parse(String source) {
		if (VfsPaths.isRoot(source))
			return new SyncPath("", "");

		Scanner scanner = new Scanner(source).useDelimiter(VfsPaths.separator());
		String name = scanner.next();
		String directory = scanner.hasNext() ? scanner.skip(VfsPaths.separator()).nextLine() : "";
		return new SyncPath(name, directory);
	}

	public SyncPath(String name, String folder) {
		Parameters.assertNotNull(name);
		this.name = name;

		Parameters.assertNotNull(folder);
		this.folder = folder;
	}

	public boolean isNameEmpty() {
		return name.isEmpty();
	}

	public boolean isFolderEmpty() {
		return folder.isEmpty();
	}

	public boolean isFolderOrEmpty() {
		return isFolderEmpty() || folder.endsWith(VfsPaths.separator());
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		SyncPath that = (SyncPath) o;

		if (!name.equals(that.name)) return false;
		if (!folder.equals(that.folder)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = name.hashCode();
		result = 31 * result + folder.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return !isNameEmpty() && !isFolderEmpty()
				? String.format(formats[0], name, folder)
				: !isNameEmpty() ? String.format(formats[1], name)
				: VfsPaths.separator();
	}

	private static final String[] formats;

	// decodes the format strings
	static {
		String packed = "";
		String[] decoded = new String[2];
		int count = 0;
		int segmentLength = 6;
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 92;
						break;
					case 1:
						mask = 49;
						break;
					case 2:
						mask = 107;
						break;
					case 3:
						mask = 108;
						break;
					case 4:
						mask = 19;
						break;
					case 5:
						mask = 57;
						break;
					default:
						mask = 20;
						break;
				}
				chars[index] = (char) (chars[index] ^ (51 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position >= packed.length())
				break;
			segmentLength = packed.charAt(position);
		}
		formats = decoded;
	}
}
