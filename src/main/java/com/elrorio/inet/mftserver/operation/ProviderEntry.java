package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorConfirmationServiceConfiguration;
import com.elrorio.util.Parameters;

public class ProviderEntry {

	public final AdministratorConfirmationServiceConfiguration.Type type;
	public final AdministratorConfirmationProvider provider;
	private static final String[] toStringParts;

	public ProviderEntry(final AdministratorConfirmationServiceConfiguration.Type type, final AdministratorConfirmationProvider provider) {
		super();
		Parameters.assertNotNull(type);
		this.type = type;
		Parameters.assertNotNull(provider);
		this.provider = provider;
	}

	@Override
	public String toString() {
		return new StringBuilder().append(ProviderEntry.toStringParts[0]).append(this.type).append(ProviderEntry.toStringParts[1]).append(this.provider).append('}').toString();
	}

	// Decodes the encoded string constants; each chunk after the first is prefixed by its length.
	static {
		final String[] parts = new String[2];
		int count = 0;
		final String encoded = "";
		final int length = encoded.length();
		int chunkLength = 25;
		int start = -1;
		while (true) {
			start++;
			final char[] chars = encoded.substring(start, start + chunkLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
					case 0:
						mask = 70;
						break;
					case 1:
						mask = 101;
						break;
					case 2:
						mask = 32;
						break;
					case 3:
						mask = 34;
						break;
					case 4:
						mask = 5;
						break;
					case 5:
						mask = 89;
						break;
					default:
						mask = 23;
						break;
				}
				chars[index] = (char) (chars[index] ^ (110 ^ mask));
				index++;
			} while (index < chars.length);
			parts[count++] = new String(chars).intern();
			start += chunkLength;
			if (start >= length) {
				break;
			}
			chunkLength = encoded.charAt(start);
		}
		toStringParts = parts;
	}
}
