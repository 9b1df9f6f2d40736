package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.util.Parameters;

public class WebThemeValidator {

    private static Parameters[] parameterArray;

    static {
        if (getParameterArray() == null) {
            setParameterArray(new Parameters[2]);
        }
    }

    public static boolean isValidTheme(WebTheme theme) {
        return true;
    }

    public static boolean isValidThemeName(String string) {
        return true;
    }

    /**
     * Disallow utility class instantiation.
     */
    private WebThemeValidator() { }

    public static void setParameterArray(Parameters[] parameterArray) {
        WebThemeValidator.parameterArray = parameterArray;
    }

    public static Parameters[] getParameterArray() {
        return parameterArray;
    }
}
