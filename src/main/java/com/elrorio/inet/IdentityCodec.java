package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;

public final class IdentityCodec extends AbstractCipher
{

    public static final String CODEC_NAME = decodeChars(xorChars(""));

    public IdentityCodec()
    {
        super(CODEC_NAME);
    }

    @Override
    public byte[] update(byte body[])
    {
        return body;
    }

    @Override
    public byte[] update(byte body[], int ofs, int len)
    {
        byte buf[];
        buf = new byte[len];
        System.arraycopy(body, ofs, buf, 0, buf.length);
        if(AbstractEvent.debugLevel != 0)debug = !debug;
        return buf;
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 35;
        }
        return chars;
    }

    private static String decodeChars(char[] string) {
        for(int i = 0; i < string.length; i++) {
            int key;
            switch(i % 5) {
                case 0: key = 51;
                break;
                case 1: key = 5;
                break;
                case 2: key = 42;
                break;
                case 3: key = 30;
                break;
                default: key = 35;
            }
            string[i] = (char)(string[i] ^ key);
        }
        return (new String(string)).intern();
    }
}
