package com.elrorio.inet.mft.management.descriptors;

public class StatisticsServiceDescriptor implements ServiceDescriptor
{

    private static final String description;    
    
    @Override
    public String toString()
    {
        return description;
    }
    static{
        description = unmaskString(toMaskedChars(""));
    }
    private static char[] toMaskedChars(String str){
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 0x78);
        return chars;
    }




    private static String unmaskString(char[] chars) {
        int length = chars.length;
        char[] chs = chars;
        for (int i = 0; i < length; i++)
            chs[i] = (char) (chs[i] ^ (i % 5 == 0 ? 0x8 : i % 5 == 1 ? 0x33 : i % 5 == 2 ? 0x58 : i % 5 == 3 ? 0x40 : 0x78));
        return new String(chs).intern();
    }
}
