package com.elrorio.util;

import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class Resources
{

    public Resources(String bundleName, Locale locale)
    {
        Assert.isValidString(bundleName);
        this.bundleName = bundleName;
        bundleDir = bundleName.substring(0, bundleName.lastIndexOf("") + 1).replace("", "");
        setLocale(locale);
    }

    public Resources(String bundleName)
    {
        this(bundleName, null);
    }

    public String getBundleName()
    {
        return bundleName;
    }

    public String getBundleDir()
    {
        return bundleDir;
    }

    public Locale getLocale()
    {
        return locale;
    }

    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }

    public boolean contains(String key)
    {
        try
        {
            getBundle().getObject(key);
            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    public Object getObject(String key)
    {
        try
        {
            return getBundle().getObject(key);
        }
        catch(Exception e)
        {
            return key;
        }
    }

    public String getString(String key)
    {
        try
        {
            return getBundle().getString(key);
        }
        catch(Exception e)
        {
            return key;
        }
    }

    public String getString(String key, Object... params)
    {
        return (new MessageFormat(getString(key))).format(params);
    }

    public String getString(String key, Object param)
    {
        return getString(key, new Object[] {
            param
        });
    }

    public String getString(String key, Throwable e)
    {
        return getString(key, new Object[] {
            e.getMessage() == null ? e.toString() : e.getMessage()
        });
    }

    public String getString(String key, Object param1, Object param2)
    {
        return getString(key, new Object[] {
            param1, param2
        });
    }

    public String getString(String key, Object param1, Object param2, Object param3)
    {
        return getString(key, new Object[] {
            param1, param2, param3
        });
    }

    public String[] getStringArray(String key)
    {
        try
        {
            return getString(key).split("");
        }
        catch(Exception e)
        {
            return (new String[] {
                key
            });
        }
    }

    public char getChar(String key)
    {
        return getString(key).charAt(0);
    }

    public Icon getIcon(String key)
    {
        URL url = getResource(getString(key));
        return url != null ? new ImageIcon(url) : null;
    }

    public String prepareHTML(String text)
    {
        return text.replace("", strings[1]).replace("", strings[0]);
    }

    public String toString()
    {
        return strings[2] + bundleName + '\'' + strings[3] + locale + "";
    }

    private ResourceBundle getBundle()
    {
        return ResourceBundle.getBundle(bundleName, locale != null ? locale : Locale.getDefault());
    }

    private URL getResource(String resource)
    {
        if(resource != null && !resource.startsWith(""))
        {
            resource = "" + getBundleDir() + resource;
        }
        return getClass().getResource(resource);
    }

    private final String bundleName;
    private final String bundleDir;
    private Locale locale;
    private static final String strings[];

    static 
    {
        strings = (new String[] {
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
        });
    }


    // Prepares an encoded string constant for XOR decoding.
    private static char[] decodeChars(String text)
    {
        char chars[] = text.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x25;
        return chars;
    }

    // XOR-decodes an encoded string constant with a repeating five-value key.
    private static String decodeString(char chars[])
    {
        int length = chars.length;
        for(int i = 0; length > i; i++)
        {
            char c = chars[i];
            switch(i % 5)
            {
            default:
                c ^= 37;
                break;

            case 0:
                c ^= 93;
                break;

            case 1:
                c ^= 58;
                break;

            case 2:
                c ^= 65;
                break;

            case 3:
                c ^= 42;
                break;
            }
            chars[i] = c;
        }

        return (new String(chars)).intern();
    }

}
