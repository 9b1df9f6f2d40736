package com.elrorio.inet.mft.operation;

import com.elrorio.util.Parameters;

public class OperationBinding {

	public final Class targetClass;
	public final ConfigurationReader reader;

	public OperationBinding(Class targetClass, ConfigurationReader reader) {
		Parameters.assertNotNull(targetClass);
		this.targetClass = targetClass;
		Parameters.assertNotNull(reader);
		this.reader = reader;
	}

	@Override
	public String toString() {
		String[] guard = OperationException3.getGuard();
		String text = new StringBuilder().append(strings[1]).append(targetClass)
				.append(strings[0]).append(reader).append('}').toString();
		// Updates the shared guard state
		if (guard == null) {
			Parameters.setGuard(new int[3]);
		}
		return text;
	}

	private static String[] strings;

	// Decodes the class's encoded string table
	static {
		String[] strings = new String[2];
		int current = 0;
		String string = "";
		int stringLength = string.length();
		char chunkSize = '\n';
		int offset = 0 - 1;
		int hash = '\u0072';
		while (true) {
			offset++;
			char[] textArray = string.substring(offset, offset + chunkSize)
					.toCharArray();
			int charIndex = 0;
			do {
				int keyShift;
				switch (charIndex % 7) {
				case 0:
					keyShift = 2;
					break;
				case 1:
					keyShift = 89;
					break;
				case 2:
					keyShift = 56;
					break;
				case 3:
					keyShift = 26;
					break;
				case 4:
					keyShift = 58;
					break;
				case 5:
					keyShift = 70;
					break;
				default:
					keyShift = 100;
					break;
				}
				textArray[charIndex] = (char) (textArray[charIndex] ^ (hash ^ keyShift));
				charIndex++;
			} while (charIndex < textArray.length);

			String value = new String(textArray).intern();
			strings[current++] = value;
			if ((offset += chunkSize) < stringLength) {
				chunkSize = string.charAt(offset);
				continue;
			}
			break;
		}
		OperationBinding.strings = strings;
	}
}
