package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.ArrayFormatter;
import com.elrorio.util.Assert;

public class WebThemeServiceDescriptor extends ServiceDescriptor {

    private WebTheme[] themes;
    private static final String PREFIX;

    // decodes the string constant
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 24;
                    break;
                case 4:
                    key = 57;
                    break;
                case 5:
                    key = 36;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (47 ^ key));
            i++;
        } while (i < chars.length);
        PREFIX = new String(chars).intern();
    }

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
        WebTheme[] newThemes = new WebTheme[themes.length];
        int[] flags = TradingPartner.getFlags();
        for (int i = 0; i < themes.length; i++) {
            newThemes[i] = new WebTheme(themes[i]);
            if (flags == null) {
                break;
            }
        }

        return new WebThemeServiceDescriptor(newThemes);
    }

    @Override
    public String toString() {
        return PREFIX + ArrayFormatter.format(themes) + '}';
    }

}
