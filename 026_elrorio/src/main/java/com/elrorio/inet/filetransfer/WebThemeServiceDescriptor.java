package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.ArrayFormat;
import com.elrorio.util.Assert;

public class WebThemeServiceDescriptor extends ServiceDescriptor {

    private static final String toStringPrefix = decode("");
    private WebTheme[] themes;

    public WebThemeServiceDescriptor(WebTheme[] themes) {
        Assert.notNull(themes);
        this.themes = themes;
    }

    public WebThemeServiceDescriptor() {
        this(new WebTheme[0]);
    }

    public WebTheme[] getThemes() {
        return themes;
    }

    public void setThemes(WebTheme[] themes) {
        Assert.notNull(themes);
        this.themes = themes;
    }

    @Override
    public Configuration copy() {
        WebTheme[] themesCopy = new WebTheme[themes.length];
        String[] flags = Function.getStrings();

        for (int i = 0; i < themes.length; i++) {
            themesCopy[i] = new WebTheme(themes[i]);
            if (flags == null) {
                break;
            }
        }
        return new WebThemeServiceDescriptor(themesCopy);
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(toStringPrefix).append(ArrayFormat.format(themes)).append('}').toString();
    }

    // Strings are stored encoded and decoded when the class is loaded.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 44;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 9;
                    break;
                case 4:
                    mask = 120;
                    break;
                case 5:
                    mask = 101;
                    break;
                default:
                    mask = 58;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (20 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
