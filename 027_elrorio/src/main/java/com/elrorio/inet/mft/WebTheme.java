package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;

public class WebTheme
{

    private String name;

    private String owner;

    private String encodedLogo;

    private static final String[] labels = {
            decodeStr(xorChars("")),
            decodeStr(xorChars("")),
            decodeStr(xorChars(""))};

    /**
     * @param name
     *            theme name
     * @param owner
     *            theme owner
     * @param encodedLogo
     *            theme logo, Base64 encoded image content
     */
    private WebTheme(String name, String owner, String encodedLogo)
    {
        Assert.notNull(name);
        this.name = name;

        Assert.notNull(owner);
        this.owner = owner;

        Assert.notNull(encodedLogo);
        this.encodedLogo = encodedLogo;
    }

    /**
     * @param name
     *            theme name
     * @param owner
     *            theme owner
     * @param logo
     *            theme logo image content to be Base64 encoded
     */
    public WebTheme(String name, String owner, byte[] logo)
    {
        this(name, owner, Base64Format.formatData(logo));
    }

    public WebTheme()
    {
        this("", "", "");
    }

    public String getName()
    {
        return name;
    }

    /**
     * @param name
     *            theme name
     */
    public void setName(String name)
    {
        Assert.notNull(name);
        this.name = name;
    }

    public String getOwner()
    {
        return owner;
    }

    /**
     * @param owner
     *            theme owner
     */
    public void setOwner(String owner)
    {
        Assert.notNull(owner);
        this.owner = owner;
    }

    public String getEncodedLogo()
    {
        return encodedLogo;
    }

    /**
     * @param encodedLogo
     *            theme logo, Base64 encoded image content
     */
    public void setEncodedLogo(String encodedLogo)
    {
        Assert.notNull(encodedLogo);
        this.encodedLogo = encodedLogo;
    }

    /**
     * @return logo image binary content obtained after Base64 decoding
     */
    public byte[] getLogo()
    {
        return Base64Format.parseData(encodedLogo);
    }

    @Override
    public String toString()
    {
        return new StringBuilder()
                .append(labels[0])
                .append(name)
                .append('\'')
                .append(labels[2])
                .append(owner)
                .append('\'')
                .append(labels[1])
                .append(encodedLogo)
                .append('\'')
                .append('}')
                .toString();
    }


    private static char[] xorChars(String str) {
        final char[] chars = str.toCharArray();
        final int n = chars.length;
        if (n < 2) chars[0] ^= 0x1A;
        return chars;
    }

    private static String decodeStr(char[] in) {
        final int n = in.length;
        for (int i = 0; i < n; ++i) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 0x78;
                    break;
                }
                case 1: {
                    key = 0x7A;
                    break;
                }
                case 2: {
                    key = 0x0E;
                    break;
                }
                case 3: {
                    key = 0x16;
                    break;
                }
                default: {
                    key = 0x1A;
                    break;
                }
            }
            in[i] ^= key;
        }
        return new String(in).intern();
    }

}
