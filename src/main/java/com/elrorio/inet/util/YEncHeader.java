/*
 * Parses a yEnc header line into file name, size, line count, part number and total parts, and
 * renders those fields back through toString. parseHeader splits the header text into tokens and
 * hands each one to YEncUtil.getProperty to get a name/value pair. It stores the value whenever
 * the name matches one of the keys in headerStrings. The static initializer fills headerStrings
 * when the class is initialized, so both parsing and toString rely on it. The getters unbox
 * wrapper fields, so calling one whose field parseHeader never set throws NullPointerException.
 */
package com.elrorio.inet.util;

import java.util.StringTokenizer;

/**
 * <p> YEncHeader class has all the fields to be extracted from the YEnc header and provides methods for parsing it.
 */
class YEncHeader
{
    private Long size;
    private Long lines;
    private Integer totalParts;
    private Integer partNumber;
    private String fileName;

    /**
     * Eleven strings built by the static block; the indexes pick header keys, the token separator
     * and the labels used by toString.
     */
    private static final String[] headerStrings;

    public String getFileName()
    {
        return fileName;
    }

    public int getPartNumber()
    {
        return partNumber.intValue();
    }

    public int getTotalParts()
    {
        return totalParts.intValue();
    }

    public long getLines()
    {
        return lines.longValue();
    }

    public long getSize()
    {
        return size.longValue();
    }

    /**
     * Parses the YEnc header
     *
     * @param header Char array containing the header
     * @throws Exception If header not in proper format
     */
    public void parseHeader(char[] header) throws Exception
    {
        // The tokenizer is kept in a variable because the file-name branch below changes its
        // delimiter mid-loop.
        StringTokenizer nvPairs = new StringTokenizer(new String(header), headerStrings[9]);

        while (nvPairs.hasMoreTokens())
        {
            NVPair nvPair = YEncUtil.getProperty(nvPairs.nextToken());

            if (nvPair == null)
            {
                // Parsing stops at the first token that yields no pair, and fields not yet reached
                // stay null.
                break;
            }

            if (nvPair.getName().equals(headerStrings[0]))
            {
                fileName = nvPair.getValue();
                // nextToken("") switches to an empty delimiter set, so the whole remainder comes
                // back as one token. A file name containing the separator stays intact, but this
                // ends the loop, and no keys after the name are parsed.
                if (nvPairs.hasMoreTokens())
                {
                    fileName += nvPairs.nextToken("");
                }
            }
            if (nvPair.getName().equals(headerStrings[2]))
            {
                String tmpSize = nvPair.getValue();
                // The key name is passed along with the text so YEncUtil receives which field is
                // being converted.
                size = YEncUtil.strToLong(tmpSize, nvPair.getName());
            }

            if (nvPair.getName().equals(headerStrings[3]))
            {
                String tmpLines = nvPair.getValue();
                lines = YEncUtil.strToLong(tmpLines, nvPair.getName());
            }

            if (nvPair.getName().equals(headerStrings[6]))
            {
                String tmpPartNumber = nvPair.getValue();
                partNumber = YEncUtil.strToInt(tmpPartNumber, nvPair.getName());
            }

            if (nvPair.getName().equals(headerStrings[7]))
            {
                String tmpTotalParts = nvPair.getValue();
                totalParts = YEncUtil.strToInt(tmpTotalParts, nvPair.getName());
            }
        }
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // StringBuilder appends unset wrapper fields as "null", so this works before parseHeader,
        // provided headerStrings exists.
        sb.append(headerStrings[4]).append(fileName).append(headerStrings[8]).append(size).
                append(headerStrings[5]).append(lines).append(headerStrings[1]).append(totalParts).
                append(headerStrings[10]).append(partNumber);
        return new String(sb);

    }

    static
    {
        // Each entry is a slice of packed whose length is given by entryLength; every character is
        // XORed with key ^ mask.
        String[] strings = new String[11];
        int count = 0;
        // Packed encoded strings; every entry after the first is preceded by its length
        String packed = "";
        int packedLength = packed.length();
        int entryLength = 4;
        int key = 45;
        int offset = -1;
        boolean lastBlock = false;
        while (true)
        {
            offset++;
            char[] chars = packed.substring(offset, offset + entryLength).toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int mask;
                // The mask cycles with the character's index modulo 7, so position within the
                // entry changes the XOR value.
                switch (i % 7)
                {
                case 0:
                    mask = 100;
                    break;

                case 1:
                    mask = 122;
                    break;

                case 2:
                    mask = 122;
                    break;

                case 3:
                    mask = 43;
                    break;

                case 4:
                    mask = 40;
                    break;

                case 5:
                    mask = 76;
                    break;

                default:
                    mask = 63;
                    break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            // After a slice, the next character of packed gives the length of the following slice.
            // When the first block runs out, the second block is loaded with its own length and
            // key, and lastBlock ends the loop the next time it runs out.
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
            entryLength = 2;
            key = 41;
            offset = -1;
            lastBlock = true;
        }
        // Assigned once; the two blocks together must not produce more than 11 entries, or the
        // array index overflows.
        headerStrings = strings;
    }
}
