package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.DropZoneDescriptor;

import java.util.regex.Pattern;

public class DropZoneDescriptorValidator {

	//~ Static fields/initializers -------------------------------------------------------------------------------------

	private static final Pattern zoneNamePattern;
	private static int[] sentinel;

	// Decodes the embedded zone name pattern.
	static {
		setSentinel((int[]) null);
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 83;
					break;
				case 1:
					mask = 29;
					break;
				case 2:
					mask = 30;
					break;
				case 3:
					mask = 67;
					break;
				case 4:
					mask = 64;
					break;
				case 5:
					mask = 82;
					break;
				default:
					mask = 101;
					break;
			}
			chars[index] = (char) (chars[index] ^ (90 ^ mask));
			index++;
		} while (index < chars.length);
		zoneNamePattern = Pattern.compile(new String(chars).intern(), Pattern.UNIX_LINES);
	}

	//~ Constructors ---------------------------------------------------------------------------------------------------

	private DropZoneDescriptorValidator() {
	}

	//~ Methods --------------------------------------------------------------------------------------------------------

	public static boolean isValid(DropZoneDescriptor descriptor) {
		return descriptor != null &&
				isValidZoneName(descriptor.getZoneName()) &&
				isValidAccountName(descriptor.getAccountName()) &&
				isValidVirtualDirectory(descriptor.getVirtualZoneDirectory()) &&
				isValidBrandingName(descriptor.getUrlBrandingName()) &&
				isValidOwner(descriptor.getOwner());
	}

	public static boolean isValidZoneName(String zoneName) {
		return zoneName != null &&
				!zoneName.isEmpty() &&
				zoneName.length() <= 255 &&
				zoneNamePattern.matcher(zoneName).matches();
	}

	private static boolean isValidAccountName(String accountName) {
		return accountName != null &&
				!accountName.isEmpty() &&
				accountName.length() <= 255;
	}

	private static boolean isValidVirtualDirectory(String virtualDirectory) {
		return virtualDirectory != null &&
				!virtualDirectory.isEmpty() &&
				virtualDirectory.length() <= 2048;
	}

	private static boolean isValidBrandingName(String urlBrandingName) {
		return urlBrandingName == null || urlBrandingName.length() <= 255;
	}

	private static boolean isValidOwner(String owner) {
		return owner == null || owner.length() <= 255;
	}

	public static void setSentinel(int[] sentinel) {
		DropZoneDescriptorValidator.sentinel = sentinel;
	}

	public static int[] getSentinel() {
		return DropZoneDescriptorValidator.sentinel;
	}
}
