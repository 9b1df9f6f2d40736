package com.elrorio.inet.ftp.codec;

public final class Protocol
{

    public static final String SPACE_STRING = " ";
    public static final char SPACE_CHAR = ' ';
    public static final byte SPACE_BYTE = 32;
    public static final String TEXT_VALUE = unscrambleChars(scrambleChars(""));
    public static final String TEXT_VALUE_2 = unscrambleChars(scrambleChars(""));
    public static final byte[] CRLF = {13, 10};

    private Protocol()
    {
    }

    private static char[] scrambleChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= '\020';
        return ac;
    }

    // XORs each character with a repeating five-value key.
    private static String unscrambleChars(char ac[])
    {
        int j = ac.length;
        for(int i = 0; j > i; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 0x37;
                break;

            case 1:
                key = 0x56;
                break;

            case 2:
                key = 0x78;
                break;

            case 3:
                key = 0x1c;
                break;

            default:
                key = 0x10;
                break;
            }
            ac[i] ^= key;
        }

        return (new String(ac)).intern();
    }
}
