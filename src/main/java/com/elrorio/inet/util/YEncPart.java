package com.elrorio.inet.util;

import java.util.StringTokenizer;

/**
 * <p> YEncPart class has all the fields to be extracted from the YEnc part line and provides methods for
 * parsing it.
 */
class YEncPart
{
    private Long begin;
    private Long end;

    private static final String[] partStrings;

    public long getBegin()
    {
        return begin.longValue();
    }

    public long getEnd()
    {
        return end.longValue();
    }

    /**
     * Parses the YEnc part line
     *
     * @param partLine Char array containing the part line
     * @throws Exception If part line not in proper format
     */
    public void parsePart(char[] partLine) throws Exception
    {
        StringTokenizer nvPairs = new StringTokenizer(new String(partLine), partStrings[4]);

        while (nvPairs.hasMoreTokens())
        {
            NVPair nvPair = YEncUtil.getProperty(nvPairs.nextToken());

            if (nvPair == null)
            {
                break;
            }

            if (nvPair.getName().equals(partStrings[2]))
            {
                String beginString = nvPair.getValue();
                begin = YEncUtil.strToLong(beginString, nvPair.getName());
            }

            if (nvPair.getName().equals(partStrings[1]))
            {
                String endString = nvPair.getValue();
                end = YEncUtil.strToLong(endString, nvPair.getName());
            }

        }
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(partStrings[3]).append(begin).append(partStrings[0]).append(end);
        return new String(sb);
    }

    static
    {
        String[] strings = new String[5];
        int count = 0;
        // Packed encoded strings; every entry after the first is preceded by its length
        String packed = "";
        int packedLength = packed.length();
        int entryLength = 6;
        int key = 57;
        int offset = -1;
        boolean lastBlock = false;
        while (true)
        {
            offset++;
            char[] chars = packed.substring(offset, offset + entryLength).toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int mask;
                switch (i % 7)
                {
                case 0:
                    mask = 35;
                    break;

                case 1:
                    mask = 10;
                    break;

                case 2:
                    mask = 31;
                    break;

                case 3:
                    mask = 8;
                    break;

                case 4:
                    mask = 35;
                    break;

                case 5:
                    mask = 58;
                    break;

                default:
                    mask = 37;
                    break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            if ((offset += entryLength) < packedLength)
            {
                entryLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock)
            {
                break;
            }
            packed = "";
            packedLength = packed.length();
            entryLength = 17;
            key = 119;
            offset = -1;
            lastBlock = true;
        }
        partStrings = strings;
    }
}
