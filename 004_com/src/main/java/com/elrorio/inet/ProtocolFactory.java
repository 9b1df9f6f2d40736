package com.elrorio.inet;

public class ProtocolFactory
{
    public static ByteCharCodec createByName(String name)
    {
        if(name == null)
            return null;
        String lowerName = name.toLowerCase();
        ByteCharCodec codec = null;
        if(lowerName.equals(strings[0]))
            codec = new Base64Codec();
        else
        if(lowerName.equals(strings[1]))
            codec = new QEncodingDecoder();
        else
        if(lowerName.equals(strings[2]))
            codec = new Base64Codec2();
        else
        if(lowerName.equals(""))
            codec = new Base64Codec();
        else
        if(lowerName.equals(""))
            codec = new QEncodingDecoder();
        return codec;
    }

    private ProtocolFactory()
    {
    }

    private static final String strings[] = {
        decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray(""))
    };

    private static char[] toXorCharArray(String s)
    {
        char cs[] = s.toCharArray();
        if(cs.length < 2)
            cs[0] ^= 0x61;
        return cs;
    }

    private static String decodeString(char cs[])
    {
        int length = cs.length;
        for(int i = 0; length > i; i++)
        {
            char c = cs[i];
            int key;
            switch(i % 5)
            {
            case 0:
                key = 21;
                break;

            case 1:
                key = 4;
                break;

            case 2:
                key = 80;
                break;

            case 3:
                key = 102;
                break;

            case 4:
            default:
                key = 97;
                break;
            }
            cs[i] = (char)(c ^ key);
        }

        return (new String(cs)).intern();
    }
}
