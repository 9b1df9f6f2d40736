package com.elrorio.inet;

import java.net.InetSocketAddress;

public abstract class Route<H extends PacketVisitor2>
{
    public abstract void process(H handler);

    protected Route(int sourceId, int targetId)
    {
        this.sourceId = sourceId;
        this.targetId = targetId;
    }

    public int sourceId;
    public int targetId;

    public InetSocketAddress source;
    public InetSocketAddress target;

    public static boolean debug;

    public String toString()
    {
        return labels[1] + sourceId + labels[2] + targetId + labels[3] + source + labels[0] + target + '}';
    }

    private static final String[] labels = {decodeToString(toKeyChars("")), decodeToString(toKeyChars("")),
        decodeToString(toKeyChars("")), decodeToString(toKeyChars(""))};

    /* Helpers decoding the obfuscated string constants. */
    private static char[] toKeyChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 6;
        return chars;
    }

    private static String decodeToString(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
