package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;

import java.util.Scanner;

public class LabeledEntry {

	public final String name;
	public final String description;

	public static LabeledEntry parse(String source) {
		if (VfsPaths.isRoot(source))
			return new LabeledEntry("", "");

		Scanner scanner = new Scanner(source).useDelimiter(VfsPaths.separator());
		String name = scanner.next();
		String description = scanner.hasNext() ? scanner.skip(VfsPaths.separator()).nextLine() : "";
		return new LabeledEntry(name, description);
	}

	public LabeledEntry(String name, String description) {
		Parameters.assertNotNull(name);
		this.name = name;

		Parameters.assertNotNull(description);
		this.description = description;
	}

	public boolean isNameEmpty() {
		return name.isEmpty();
	}

	public boolean isDescriptionEmpty() {
		return description.isEmpty();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		LabeledEntry that = (LabeledEntry) o;

		if (!name.equals(that.name)) return false;
		if (!description.equals(that.description)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = name.hashCode();
		result = 31 * result + description.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return !isNameEmpty() && !isDescriptionEmpty()
				? String.format(formats[0], name, description)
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
						mask = 44;
						break;
					case 1:
						mask = 127;
						break;
					case 2:
						mask = 63;
						break;
					case 3:
						mask = 83;
						break;
					case 4:
						mask = 126;
						break;
					case 5:
						mask = 75;
						break;
					default:
						mask = 29;
						break;
				}
				chars[index] = (char) (chars[index] ^ (94 ^ mask));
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
