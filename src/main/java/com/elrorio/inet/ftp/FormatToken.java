package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

class FormatToken
{

    public static FormatToken tokenAt(String s, int i)
    {
        Assert.notNull(s);
        Assert.inRangeInclusive(i, 0L, s.length(), strings[0]);
        Assert.less(i, s.indexOf("", i), strings[2]);
        String key = "";
        String value = "";
        if(s.startsWith("", i))
            key = "";
        else
        if(s.startsWith("", i))
            key = "";
        else
        if(s.startsWith("", i))
            key = "";
        else
        if(s.startsWith("", i))
            key = "";
        else
        if(s.startsWith("", i))
            key = "";
        else
        if(s.startsWith(strings[1], i))
            key = strings[1];
        int valueStart = i + key.length();
        value = s.substring(valueStart, s.indexOf("", valueStart));
        return new FormatToken(key, value);
    }

    public FormatToken(String key, String value)
    {
        Assert.notNull(key);
        Assert.notNull(value);
        this.key = key;
        setValue(value);
    }

    public FormatToken(String s, long l)
    {
        this(s, Long.toString(l));
    }

    public FormatToken(String s)
    {
        this(s, "");
    }

    public String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String s)
    {
        Assert.isTrue(s.indexOf("\t") == -1, strings[3]);
        if(key == "" || key == "")
            value = "";
        else
        if(key == strings[1])
            value = s.substring(0, 3);
        else
        if(key == "")
            value = s;
        else
            value = Long.valueOf(s).toString();
    }

    public String toString()
    {
        return key + value + "";
    }

    private static char[] prepare(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= ':';
        return chars;
    }

    // Restores a masked string constant with a repeating five-character key.
    private static String decode(char chars[])
    {
        int length = chars.length;
        for(int index = 0; length > index; index++)
            chars[index] ^= "m%l\":".toCharArray()[index % 5];

        return (new String(chars)).intern();
    }

    private String key;
    private String value;
    private static final String strings[];

    static 
    {
        String values[] = new String[4];
        values[0] = decode(prepare(""));
        values[1] = decode(prepare(""));
        values[2] = decode(prepare(""));
        values[3] = decode(prepare(""));
        strings = values;
    }
}
