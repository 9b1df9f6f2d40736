package com.elrorio.ftpapplet;

public class StringListUtil {
	private StringListUtil() {

	}
	
	public static String join(String strings[]) {
        StringBuilder list = new StringBuilder();

        int i = 0;
        while(i < strings.length) {
            list.append(strings[i]);
            list.append(",");
            i++;
        }

        return list.toString();
    }

    public static String[] split(String strings) {
        return strings.split(",");
    }
}
