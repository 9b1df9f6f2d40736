package com.elrorio.util;

public final class Logger$Level implements Comparable
{

    protected Logger$Level(String name, int value)
    {
        Assert.notNull(name);
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public int intValue()
    {
        return value;
    }

    public int hashCode()
    {
        return value;
    }

    public String toString()
    {
        return name;
    }

    public int compareTo(Object o)
    {
        Logger$Level other = (Logger$Level)o;
        if(value > other.value)
        {
            return 1;
        }
        if(value < other.value)
        {
            return -1;
        } else
        {
            return 0;
        }
    }

    private String name;
    private int value;
    public static final Logger$Level FINE = new Logger$Level(decodeString(decodeChars("")), 1);
    public static final Logger$Level INFO = new Logger$Level(decodeString(decodeChars("")), 2);
    public static final Logger$Level ERROR = new Logger$Level(decodeString(decodeChars("")), 3);
    public static final Logger$Level OFF = new Logger$Level(decodeString(decodeChars("")), 4);

    // Prepares an encoded string constant for XOR decoding.
    private static char[] decodeChars(String text)
    {
        char chars[] = text.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x63;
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
                c ^= 99;
                break;

            case 0:
                c ^= 76;
                break;

            case 1:
                c ^= 56;
                break;

            case 2:
                c ^= 104;
                break;

            case 3:
                c ^= 126;
                break;
            }
            chars[i] = c;
        }

        return (new String(chars)).intern();
    }


}
