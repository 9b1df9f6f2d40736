package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.DropZoneDescriptor;

import java.net.URI;

public class DropZoneUris {

	public static void setEnabled(boolean enabled) {
		DropZoneUris.enabled = enabled;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static boolean isDisabled() {
		return !isEnabled();
	}

	public static DropZoneLocation forDropZone(DropZoneDescriptor dropZone, String protocol) {
		return new DropZoneLocation(protocol, dropZone.getZoneName());
	}

	public static DropZoneLocation forParts(String protocol, String zoneName) {
		return new DropZoneLocation(protocol, zoneName);
	}

	public static URI buildUri(String protocol, String zoneName) {
		return DropZoneUris.toUri(new DropZoneLocation(protocol, zoneName));
	}

	public static URI toUri(DropZoneLocation dropZoneLocation) {
		final String requestUri = String.format(uriFormat, dropZoneLocation.toString());
		return URI.create(requestUri).normalize();
	}

	private DropZoneUris() {
		// Not instantiable
	}

	private static boolean enabled;
	private static final String uriFormat;

	// Decodes the URI format string.
	static {
		setEnabled(false);
		char[] chars = "".toCharArray();
		int pos = 0;
		do {
			int key;
			switch (pos % 7) {
				case 0:
					key = 75;
					break;
				case 1:
					key = 69;
					break;
				case 2:
					key = 69;
					break;
				case 3:
					key = 78;
					break;
				case 4:
					key = 101;
					break;
				case 5:
					key = 109;
					break;
				default:
					key = 116;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ (45 ^ key));
			pos++;
		} while (pos < chars.length);
		uriFormat = new String(chars).intern();
	}
}
