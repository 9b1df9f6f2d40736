package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

class FormatField
{

    public static FormatField parse(String s, int i)
    {
        Assert.notNull(s);
        Assert.inRangeInclusive(i, 0L, s.length(), strings[0]);
        Assert.less(i, s.indexOf("", i), strings[1]);
        String s1 = "";
        String s2 = "";
        if(s.startsWith("", i))
            s1 = "";
        else
        if(s.startsWith("", i))
            s1 = "";
        else
        if(s.startsWith("", i))
            s1 = "";
        else
        if(s.startsWith("", i))
            s1 = "";
        else
        if(s.startsWith("", i))
            s1 = "";
        else
        if(s.startsWith(strings[2], i))
            s1 = strings[2];
        String s3 = s.substring(i + s1.length(), s.indexOf("", i + s1.length()));
        return new FormatField(s1, s3);
    }

    public FormatField(String s, String s1)
    {
        Assert.notNull(s);
        Assert.notNull(s1);
        key = s;
        setValue(s1);
    }

    public FormatField(String s, long l)
    {
        this(s, Long.toString(l));
    }

    public FormatField(String s)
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
        if(key == strings[2])
            value = s.substring(0, 3);
        else
        if(key == "")
            value = s;
        else
            value = Long.valueOf(s).toString();
    }

    @Override
    public String toString()
    {
        return key + value + "";
    }

    private static char[] toKeyChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0x4e;
        return ac;
    }

    // XORs each character with one of five key values chosen by its position
    private static String decrypt(char ac[])
    {
        int i = 0;
        for(int j = ac.length; j > i; i++)
            ac[i] ^= i % 5 != 0 ? ((char) (i % 5 != 1 ? ((char) (i % 5 != 2 ? ((char) (i % 5 != 3 ? 78 : 112)) : 45)) : 87)) : 109;

        return (new String(ac)).intern();
    }

    private String key;
    private String value;
    private static final String strings[];

    static 
    {
    
    	String as[] = new String[4];
    	as[0] = decrypt(toKeyChars(""));
    	as[1] = decrypt(toKeyChars(""));
    	as[2] = decrypt(toKeyChars(""));
    	as[3] = decrypt(toKeyChars(""));
    	strings = as;
      
    }
}
