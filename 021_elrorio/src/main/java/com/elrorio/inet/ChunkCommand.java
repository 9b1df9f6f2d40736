package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class ChunkCommand extends Packet {

    private final byte[] data;
    private final long offset;
    private final byte[] payload;

    private static final String[] names;

    public ChunkCommand(Session connection, long channel, byte[] data, long offset, byte[] payload)
    {
        super(connection, channel);
        Assert.notNull(data);
        this.data = data;
        Assert.greaterOrEqual(offset, 0L, names[0]);
        this.offset = offset;
        Assert.notNull(payload);
        this.payload = payload;
    }

    public ChunkCommand(Session connection, byte[] data, long offset, byte[] payload)
    {
        this(connection, nextRequestId(connection), data, offset, payload);

    }

    public byte[] getData()
    {
        return data;

    }

    public long getOffset()
    {
        return offset;

    }

    public byte[] getPayload()
    {
        return payload;

    }

    public String getName()
    {
        return names[7];
    }

    public String getParametersString()
    {
        return names[5] + requestId + names[3] + HexFormat.formatData(data) + names[2] + offset + names[1] + payload.length + names[6] + HexFormat.formatData(payload, 0, previewLength(payload.length)) + names[4];
    }

    protected void accept(EventHandler handler)
    {
        ((ChunkCommandHandler)handler).handle(this);

    }

    private static char[] toXorChars(String value)
    {
        final char[] chars = value.toCharArray();
        if (chars.length < (2 + 0))
            chars[0] ^= (0x19 + 0);
        return chars;

    }


    // Decodes an obfuscated string constant.
    private static String fromXorChars(char[] data)
    {
        for (int i = 0, count = data.length; count > i; i++)
        {
            final char[] cryptedCharArray = data;
            final int cryptedCharIndex = i;
            final char cryptedChar = cryptedCharArray[cryptedCharIndex];
            final int crypt;
            switch (i % 5)
            {

                case 0:
                    crypt = 0x2b;
                    break;

                case 1:
                    crypt = 8;
                    break;

                case 2:
                    crypt = 41;
                    break;

                case 3:
                    crypt = 0x1d;
                    break;

                default:
                    crypt = 0x19;
                    break;

            }
            cryptedCharArray[cryptedCharIndex] = (char)(cryptedChar ^ crypt);
        }

        return new String(data).intern();

    }

    static
    {
        names = new String[]
                {
                        fromXorChars(toXorChars("")),
                        fromXorChars(toXorChars("")),
                        fromXorChars(toXorChars("")),
                        fromXorChars(toXorChars("")),
                        fromXorChars(toXorChars("")),
                        fromXorChars(toXorChars("")),
                        fromXorChars(toXorChars("")),
                        fromXorChars(toXorChars(""))
                };
    }
}
