package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;

import java.util.Locale;

public class ResourcedText
{
    private final Resources resources;

    private final String key;

    private static final String[] strings = {
            decode(toXorChars("")),
            decode(toXorChars("")),
    };

    public ResourcedText(Resources resources, String key)
    {
        Assert.notNull(resources);
        this.resources = resources;
        Assert.notNull(key);
        this.key = key;
    }

    public ResourcedText(String baseName, String key)
    {
        this(new Resources(baseName), key);
    }

    public String getValue()
    {
        return resources.getString(key);
    }

    public String getValue(Object[] args)
    {
        return resources.getString(key, args);
    }

    public void setLocale(Locale locale)
    {
        resources.setLocale(locale);
    }

    @Override
    public String toString()
    {
        return strings[1] + resources + strings[0] + key + '\'' + "";
    }

    private static char[] toXorChars(String str)
    {
        char[] ret = str.toCharArray();
        if (ret.length < 2)
        {
            ret[0] ^= 105;
        }
        return ret;
    }

    private static String decode(char[] chars)
    {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++)
        {
            int xorChar;
            switch (i % 5)
            {
                case 0:
                    xorChar = 67;
                    break;
                case 1:
                    xorChar = 16;
                    break;
                case 2:
                    xorChar = 44;
                    break;
                case 3:
                    xorChar = 48;
                    break;
                default:
                    xorChar = 105;
                    break;

            }
            chars[i] ^= xorChar;
        }
        return new String(chars).intern();

    }
}
