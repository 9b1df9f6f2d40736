package com.elrorio.inet.mft.functions;

import com.elrorio.inet.mft.Function;
import com.elrorio.util.Pair;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Resources;
import com.elrorio.util.SourceMarker;

import java.util.Map;

@SourceMarker
public class TrimFunction extends Function
{
    private static final String[] STRINGS;

    // decodes the string table, stored in two parts with different keys
    static
    {
        String[] strings = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = 'K';
        int key = 96;
        int position = -1;
        boolean secondPart = false;
        while (true)
        {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int charIndex = 0;
            do
            {
                int mask;
                switch (charIndex % 7)
                {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 23;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 123;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            }
            while (charIndex < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength)
            {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondPart)
            {
                break;
            }
            secondPart = true;
            encoded = "";
            encodedLength = "".length();
            segmentLength = '.';
            position = -1;
            key = 122;
        }
        STRINGS = strings;
    }

    @Override
    public String getName()
    {
        return STRINGS[1];
    }

    @Override
    public Map<String, String> getTemplates()
    {
        return CollectionUtil.entriesToMap(Pair.of(STRINGS[3], STRINGS[0]));
    }

    @Override
    public Resources getHelp()
    {
        return new Resources(STRINGS[2]);
    }

    @Override
    public Object evaluate(Object[] args)
    {
        return args[0].toString().trim();
    }

    @Override
    public String toString()
    {
        return getName();
    }
}
