package com.elrorio.inet.util;

import java.util.StringTokenizer;

/**
 * <p> YEncTrailer class has all the fields to be extracted from the YEnc trailer line and provides methods for
 * parsing it.
 */

class YEncTrailer
{
    private Long size;
    private Long crc;
    private Long pcrc;

    private static final String[] trailerStrings;

    public long getSize()
    {
        return size;
    }

    /**
     * @return Whole File crc value or -1 if not present in the trailer
     */
    public long getCRC()
    {
        if (crc == null)
        {
            return -1;
        }
        return crc.longValue();
    }


    /**
     * @return This part's crc value or -1 if not present in the trailer
     */
    public long getPCRC()
    {

        if (pcrc == null)
        {
            return -1;
        }
        return pcrc.longValue();

    }

    /**
     * Parses the YEnc trailer line
     *
     * @param trailerLine Char array containing the trailer line
     * @throws Exception If trailer line not in proper format
     */
    public void parseTrailer(char[] trailerLine) throws Exception
    {
        StringTokenizer nvPairs = new StringTokenizer(new String(trailerLine), trailerStrings[6]);

        while (nvPairs.hasMoreTokens())
        {
            NVPair nvPair = YEncUtil.getProperty(nvPairs.nextToken());

            if (nvPair == null)
            {
                break;
            }
            if (nvPair.getName().equals(trailerStrings[3]))
            {
                String tmpSize = nvPair.getValue();
                size = YEncUtil.strToLong(tmpSize, nvPair.getName());
            }

            if (nvPair.getName().equals(trailerStrings[2]))
            {
                String tmpCRC = nvPair.getValue();
                crc = YEncUtil.strToLong(tmpCRC, 16, nvPair.getName());
            }

            if (nvPair.getName().equals(trailerStrings[5]))
            {
                String tmpPCRC = nvPair.getValue();
                pcrc = YEncUtil.strToLong(tmpPCRC, 16, nvPair.getName());
            }

        }

    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(trailerStrings[0]).append(size).append(trailerStrings[1]).append(crc).append(trailerStrings[4]).
                append(pcrc);
        return new String(sb);


    }

    static
    {
        String[] strings = new String[7];
        int count = 0;
        // Packed encoded strings; every entry after the first is preceded by its length
        String packed = "";
        int packedLength = packed.length();
        int entryLength = 19;
        int key = 53;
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
                    mask = 122;
                    break;

                case 1:
                    mask = 104;
                    break;

                case 2:
                    mask = 70;
                    break;

                case 3:
                    mask = 116;
                    break;

                case 4:
                    mask = 20;
                    break;

                case 5:
                    mask = 78;
                    break;

                default:
                    mask = 67;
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
            entryLength = 6;
            key = 45;
            offset = -1;
            lastBlock = true;
        }
        trailerStrings = strings;
    }
}
