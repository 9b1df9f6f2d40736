package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Assert;

public class WebThemeServiceDescriptor extends ServiceDescriptor {

    private static final String prefix = decode("");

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
        WebTheme[] copyThemes = new WebTheme[themes.length];
        int mode = TradingPartner.getMode();
        for (int i = 0; i < themes.length; i++) {
            copyThemes[i] = new WebTheme(themes[i]);
            if (mode == 0) {
                break;
            }
        }
        return new WebThemeServiceDescriptor(copyThemes);
    }

    @Override
    public String toString() {
        return prefix + ArrayUtils.arrayToString(themes) +
                '}';
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (56 ^ mask(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 45;
            case 1:
                return 35;
            case 2:
                return 124;
            case 3:
                return 41;
            case 4:
                return 57;
            case 5:
                return 114;
            default:
                return 76;
        }
    }

}
