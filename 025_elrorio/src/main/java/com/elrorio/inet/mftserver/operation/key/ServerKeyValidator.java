package com.elrorio.inet.mftserver.operation.key;

import com.elrorio.inet.mftserver.operation.ServerKeyGenerationData;
import com.elrorio.util.StringUtils;

public class ServerKeyValidator {
	private static final int MAX_LENGTH = 256;
	private static final String[] ALGORITHMS;
	private static final String DEFAULT_ALGORITHM;


	public static boolean isValidKeyGeneration(ServerKeyGenerationData params) {
		return isValidText(params.name)
				&& isValidAlgorithm(params.keyAlgorithm)
				&& (ALGORITHMS[2].equalsIgnoreCase(params.keyAlgorithm) || isValidKeySize(params.keySize))
				&& (!ALGORITHMS[2].equalsIgnoreCase(params.keyAlgorithm) || isValidCurveName(params.keyCurveName))
				&& isValidCertificateGeneration(params.certificateGenerationData);
	}

	public static boolean isValidCertificateGeneration(final CertificateGenerationData params) {
		return isValidValidityPeriod(params.validityPeriodMillis)
				&& isValidName(params.commonName)
				&& isValidOptionalText(params.organizationUnit)
				&& isValidOptionalText(params.organization)
				&& isValidOptionalText(params.locality)
				&& isValidOptionalText(params.state)
				&& isValidOptionalText(params.country);
	}

	public static boolean isValidText(String arg) {
		return arg != null && arg.length() <= MAX_LENGTH;
	}

	public static boolean isValidAlgorithm(String arg) {
		return ALGORITHMS[1].equalsIgnoreCase(arg)
				|| ALGORITHMS[4].equalsIgnoreCase(arg)
				|| ALGORITHMS[3].equalsIgnoreCase(arg);
	}

	public static boolean isValidKeySize(int arg) {
		return arg == 1024 || arg == 2048 || arg == 3072 || arg == 4096;
	}

	public static boolean isValidCurveName(String arg) {
		return StringUtils.hasText(arg);
	}

	public static boolean isValidValidityPeriod(long arg) {
		return arg > 0;
	}

	public static boolean isValidName(String arg) {
		return StringUtils.hasText(arg) && isValidOptionalText(arg);
	}

	public static boolean isValidOptionalText(final String arg) {
		return arg == null || (arg.length() <= MAX_LENGTH && !arg.contains("")
				&& !arg.contains(""));
	}

	private ServerKeyValidator() {
	}

	static {
		// Decodes the string table: parts of the first block use key 57, parts of the second block key 117
		String[] values = new String[5];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = 'O';
		int position = -1;
		int key = 57;
		boolean secondBlock = false;

		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 98;
						break;
					case 1:
						mask = 84;
						break;
					case 2:
						mask = 21;
						break;
					case 3:
						mask = 26;
						break;
					case 4:
						mask = 28;
						break;
					case 5:
						mask = 53;
						break;
					default:
						mask = 59;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			values[count++] = new String(chars).intern();

			if ((position += partLength) < encodedLength) {
				partLength = encoded.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			key = 117;
			encoded = "";
			encodedLength = "".length();
			partLength = '\u0002';
			position = -1;
		}

		ALGORITHMS = values;
		DEFAULT_ALGORITHM = ALGORITHMS[0];
	}
}
