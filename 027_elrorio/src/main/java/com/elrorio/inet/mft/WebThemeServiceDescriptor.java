package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;

import java.util.Arrays;

/**
 * Represents web themes.
 */
public class WebThemeServiceDescriptor implements ServiceDescriptor
{

    private WebTheme[] themes;

    private static final String prefix = decodeStr(xorChars(""));

    public WebThemeServiceDescriptor(WebTheme[] themes)
    {
        Assert.notNull(themes);
        this.themes = themes;
    }

    public WebThemeServiceDescriptor()
    {
        this(new WebTheme[0]);
    }

    public WebTheme[] getThemes()
    {
        return themes;
    }

    public void setThemes(WebTheme[] themes)
    {
        Assert.notNull(themes);
        this.themes = themes;
    }

    @Override
    public String toString()
    {
        return prefix + Arrays.toString(themes) + '}';
    }

    private static char[] xorChars(String str) {
        final char[] chars = str.toCharArray();
        final int n = chars.length;
        if (n < 2) chars[0] ^= 0x62;
        return chars;
    }

    private static String decodeStr(char[] in) {
        final int n = in.length;
        for (int i = 0; i < n; ++i) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 0x05;
                    break;
                }
                case 1: {
                    key = 0x3E;
                    break;
                }
                case 2: {
                    key = 0x35;
                    break;
                }
                case 3: {
                    key = 0x4B;
                    break;
                }
                default: {
                    key = 0x62;
                    break;
                }
            }
            in[i] ^= key;
        }
        return new String(in).intern();
    }

}
