package com.elrorio.inet.codec;

import com.elrorio.util.Preconditions;

import java.util.Arrays;

public class CodecDescriptor
{
    public CodecDescriptor(String name, BodyCodec codec, Class... classes)
    {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull(codec);
        this.codec = codec;
        Preconditions.checkNotNull(classes);
        this.classes = classes;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append(labels[0]).append(name).append('\'').append(labels[2]).append(codec).append(labels[1]).
                append(Arrays.toString(classes)).append('}');
        return builder.toString();
    }

    public final String name;
    public final BodyCodec codec;
    public final Class[] classes;
    private static final String[] labels;
    static
    {
        // labels are packed as chunks, each preceded by its length and masked per character
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0014';
        int position = -1;
        while (true)
        {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 104;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 89;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (54 ^ mask));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) >= packedLength)
                break;
            chunkLength = packed.charAt(position);
        }
        labels = decoded;
    }
}
