package com.elrorio.inet;

public final class ChannelKind
{
    public static final ChannelKind ONE = new ChannelKind("1");
    public static final ChannelKind TWO = new ChannelKind("2");
    public static final ChannelKind THREE = new ChannelKind(decode(toChars("")));
    private final String value;

    public static ChannelKind fromValue(String s)
    {
        if (ONE.value.equals(s))
            return ONE;
        if (TWO.value.equals(s))
            return TWO;
        if (THREE.value.equals(s))
            return THREE;
        else
            return null;
    }

    private ChannelKind(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || !getClass().equals(o.getClass()))
        {
            return false;
        } else
        {
            ChannelKind that = (ChannelKind)o;
            return value.equals(that.value);
        }
    }

    @Override
    public int hashCode()
    {
        return value.hashCode();
    }

    @Override
    public String toString()
    {
        return value;
    }

    private static char[] toChars(String s)
    {
        char[] ca = s.toCharArray();
        if (ca.length < 2)
            ca[0] ^= 67;
        return ca;
    }

    // Reverses the XOR masking of an embedded string
    private static String decode(char[] ca)
    {
        for (int i = 0, n = ca.length; i < n; i++)
        {
            switch (i % 5)
            {
            case 0: // '\0'
                ca[i] ^= 102;
                break;

            case 1: // '\001'
                ca[i] ^= 19;
                break;

            case 2: // '\002'
                ca[i] ^= 23;
                break;

            case 3: // '\003'
                ca[i] ^= 54;
                break;

            default:
                ca[i] ^= 67;
                break;
            }
        }

        return (new String(ca)).intern();
    }
}
