package com.elrorio.util.cli;

import com.elrorio.util.Assert;

public class CombinedOption extends SingleOption
{
    public CombinedOption(String arguments, int position)
    {
        super(arguments, true, position);
    }


    protected boolean found(String value)
    {
        boolean s = Console.isVerbose();
        int index;
        for( int i = 0; i < value.length(); i++ )
        {
            index = name.indexOf(value.charAt(i));
            if( s )
            {
                Assert.isTrue(index >= 0, errorMessage);
            }
            else
            {
                return (index & 1) != 0;
            }
        }

        return true;
    }

    private static final String errorMessage;

    static
    {
        // decodes the error message text
        char[] chars = "".toCharArray();
        for( int i = 0; i < chars.length; i++ )
        {
            int mask;
            switch( i % 7 )
            {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 42;
                    break;
                case 4:
                    mask = 72;
                    break;
                case 5:
                    mask = 12;
                    break;
                default:
                    mask = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (13 ^ mask));
        }
        errorMessage = new String(chars).intern();
    }
}
