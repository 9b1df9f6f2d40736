package com.elrorio.inet;

import com.elrorio.util.Preconditions;

public class TypeCodec
{

    public final MessageCodec4 codec;
    public final Class type;
    private static final String[] strings;

    static
    {
        // the texts are packed into one string, each segment followed by the length of the next one
        String packed = "";
        String[] result = new String[2];
        int count = 0;
        int segmentLength = '\r';
        int position = -1;
        while (true)
        {
            position++;
            result[count++] = unmask(packed.substring(position, position + segmentLength).toCharArray());
            if ((position += segmentLength) >= packed.length())
            {
                break;
            }
            segmentLength = packed.charAt(position);
        }
        strings = result;
    }

    public TypeCodec(MessageCodec4 codec, Class type)
    {
        Preconditions.requireNonNull(codec);
        this.codec = codec;
        Preconditions.requireNonNull(type);
        this.type = type;
    }

    @Override
    public String toString()
    {
        return strings[0] + codec +
               strings[1] + type +
               '}';
    }

    // texts are stored XOR-masked
    private static String unmask(char[] chars)
    {
        int[] masks = {108, 12, 11, 50, 2, 100, 56};
        int i = 0;
        do
        {
            chars[i] = (char) (chars[i] ^ (61 ^ masks[i % 7]));
            i++;
        }
        while (i < chars.length);
        return new String(chars).intern();
    }
}
