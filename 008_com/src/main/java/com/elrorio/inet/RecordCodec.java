package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Used to (de)serialize FileEntry to/from stream.
 */
public class RecordCodec implements DataCodec<FileEntry>
{
    public FileEntry read(InputStream input)
        throws IOException
    {
        boolean traced = Value.enabled;
        String name = ShortStringCodec.readBigEndianValue(HEADER, input);
        ConnectionType type = ConnectionType.valueOf(ByteCodec.readValue(input));
        boolean readOnly = BooleanCodec.readValue(input);
        boolean hidden = BooleanCodec.readValue(input);
        long size = LongCodec.readBigEndianValue(input);
        long modified = LongCodec.readBigEndianValue(input);
        FileEntry stat = new FileEntry(name, type, readOnly, hidden, size, modified);
        if (traced)
            AbstractEvent.enabled = !AbstractEvent.enabled;
        return stat;
    }

    public void write(FileEntry stat, OutputStream output)
        throws IOException
    {
        ShortStringCodec.writeBigEndianValue(stat.name, HEADER, output);
        ByteCodec.writeValue((byte)stat.type.ordinal(), output);
        BooleanCodec.writeValue(stat.readOnly, output);
        BooleanCodec.writeValue(stat.hidden, output);
        LongCodec.writeBigEndianValue(stat.size, output);
        LongCodec.writeBigEndianValue(stat.modified, output);
    }

    public static final String HEADER = decodeToString(toKeyChars(""));

    /* Helpers decoding the obfuscated string constant. */
    private static char[] toKeyChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x6e;
        return chars;
    }

    private static String decodeToString(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
