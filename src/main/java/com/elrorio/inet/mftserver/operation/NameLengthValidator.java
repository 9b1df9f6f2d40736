package com.elrorio.inet.mftserver.operation;

public class NameLengthValidator {

	private static final int maxLength = 256;

	public static boolean isValidName(String name) {
		return name != null && !name.isEmpty() && name.length() <= maxLength;
	}

	private NameLengthValidator() { }

	private static String[] stringCache;

	static {
		if (getStringCache() == null) {
			setStringCache(new String[4]);
		}
	}

	/**
	 * @return stringCache
	 */
	public static String[] getStringCache() {
		return stringCache;
	}

	/**
	 * @param value the stringCache to set
	 */
	public static void setStringCache(String[] value) {
		stringCache = value;
	}
}
