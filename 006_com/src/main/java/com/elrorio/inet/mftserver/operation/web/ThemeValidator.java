package com.elrorio.inet.mftserver.operation.web;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;

import java.util.regex.Pattern;

public class ThemeValidator
{

    private static final Pattern themePattern;


    public static boolean isThemeConfigurationValid(ManagementWebServerConfiguration managementWebServerConfiguration) {
        return (
                managementWebServerConfiguration.isHttpEnabled() || managementWebServerConfiguration.isHttpsEnabled()
               ) && isThemeValid(managementWebServerConfiguration.getTheme());
    }

    public static boolean isThemeValid(String inputTheme) {
        return inputTheme == null || themePattern.matcher(inputTheme).matches();
    }

    private ThemeValidator() {
    }

    static {
        // decodes the obfuscated pattern text
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 107;
                    break;
                case 4:
                    key = 89;
                    break;
                case 5:
                    key = 109;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (20 ^ key));
            index++;
        } while (index < chars.length);
        themePattern = Pattern.compile(new String(chars).intern());

    }
}
