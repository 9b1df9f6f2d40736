package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.filetransfer.WebTheme;

public class WebThemeValidator {

    private static String theme;

	static {
        String temp = getTheme();
        if (temp == null) {
            temp = "";

            setTheme(temp);
        }
    }

    public static boolean isValidTheme(WebTheme theme) {
        return true;
    }

    public static boolean isValidName(String name) {
        return true;
    }

    private WebThemeValidator() {
    }

    public static void setTheme(String theme) {
        WebThemeValidator.theme = theme;
    }

    public static String getTheme() {
        return theme;
    }
}
