package com.elrorio.util.cli;

import com.elrorio.util.Parameters;

public class Argument
{
    public Argument(String arg)
    {
        Parameters.assertNotNull(arg);
        value = arg;
        parsed = false;
    }


    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        return sb.append(strings[0]).
                append(value).
                append('\'').
                append(strings[1]).
                append(parsed).
                append('}').toString();
    }

    public final String value;
    public boolean parsed;
    private static final String[] strings;

    static
    {
        // decodes the string table; every chunk after the first is preceded by its length
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0011';
        int offset = -1;
        while( true )
        {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            for( int i = 0; i < chars.length; i++ )
            {
                int mask;
                switch( i % 7 )
                {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 39;
                        break;
                    case 2:
                        mask = 85;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 31;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (58 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if( (offset += chunkLength) >= length )
            {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        strings = decoded;
    }
}
