package com.elrorio.inet;

import com.elrorio.util.Preconditions;

/**
 * Describes a legacy message: its name, the codec that reads and writes it and its implementation class.
 */
public class MessageDescriptor
{

    public final String name;
    public final LegacyMessageCodec codec;
    public final Class type;
    private static final String[] strings;

    static
    {
        // the texts are packed into one string, each segment followed by the length of the next one
        String packed = "";
        String[] result = new String[3];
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

    public MessageDescriptor(String name, LegacyMessageCodec codec, Class type)
    {
        Preconditions.requireNonNull((Object) name);
        this.name = name;
        Preconditions.requireNonNull(codec);
        this.codec = codec;
        Preconditions.requireNonNull(type);
        this.type = type;
    }

    @Override
    public String toString()
    {
        return strings[0] + name + '\'' +
               strings[2] + codec +
               strings[1] + type +
               '}';
    }

    // texts are stored XOR-masked
    private static String unmask(char[] chars)
    {
        int[] masks = {45, 34, 41, 4, 8, 63, 66};
        int i = 0;
        do
        {
            chars[i] = (char) (chars[i] ^ (25 ^ masks[i % 7]));
            i++;
        }
        while (i < chars.length);
        return new String(chars).intern();
    }

}
