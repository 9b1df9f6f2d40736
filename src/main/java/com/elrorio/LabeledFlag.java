package com.elrorio;

public class LabeledFlag
{

    public final String label;
    public boolean enabled;
    public static boolean globalEnabled = false;

    public LabeledFlag(String label)
    {
        ArgumentChecks.requireNonNull(label);
        this.label = label;
        enabled = false;
    }

    @Override
    public String toString()
    {
        return (strings[0] + label + '\'' + strings[1] + enabled + '}');
    }

    private static final String strings[] = {
        decodeString(toKeyChars("")), decodeString(toKeyChars(""))
    };

    private static char[] toKeyChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x66;
        }
        return chars;
    }

    // XORs each character with a key cycling over five values.
    private static String decodeString(char chars[])
    {
        char buffer[] = chars;
        int i = buffer.length;
        for(int j = 0; j < i;)
        {
            buffer[j] ^= j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 102 : 7 : 38 : 9 : 90;
            j++;
        }

        return (new String(buffer)).intern();
    }
}
