package com.elrorio.inet;

import com.elrorio.inet.packet.AbstractPacket;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VersionMessage extends AbstractPacket implements PacketMarker
{

    public static final int VERSION = 1;

    public static AbstractPacket readFrom(InputStream stream, String charset)
            throws IOException
    {
        return new VersionMessage(UnsignedInt.readAsInt(stream));
    }

    private final int version;

    public VersionMessage(int version)
    {
        super(VERSION);
        this.version = version;
    }

    public int getVersion()
    {
        return version;
    }

    @Override
    public void writeTo(OutputStream stream, String charset) throws IOException
    {
        Assert.notNull(stream);
        UnsignedByte.writeUnsignedByte(typeId, stream);
        UnsignedInt.writeUnsignedInt(version, stream);
    }

    public AbstractPacket accept(RequestVisitor visitor) throws IOException
    {
        Assert.notNull(visitor);
        return visitor.visit(this);
    }

    @Override
    public String toString()
    {
        return prefix + version;
    }

    private static final String prefix = xorDecode(toXorChars(""));

    private static char[] toXorChars(String s)
    {
        char[] cs = s.toCharArray();
        if (cs.length < 2)
        {
            cs[0] ^= 0xa;
        }
        return cs;
    }

    private static String xorDecode(char[] cs)
    {
        for (int i = 0; i < cs.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 10;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
