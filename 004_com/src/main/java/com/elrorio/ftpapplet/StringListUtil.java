package com.elrorio.ftpapplet;

public class StringListUtil {

	public static String join(String[] items) {
		boolean flag = AppContext.sharedFlag;
		StringBuilder stringbuilder = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			stringbuilder.append(items[i]);
			stringbuilder.append(",");
			if (flag) {
				break;
			}
		}

		return stringbuilder.toString();
	}

	public static String[] split(String field) {
		return field.split(",");
	}

	private StringListUtil() {
	}

}
