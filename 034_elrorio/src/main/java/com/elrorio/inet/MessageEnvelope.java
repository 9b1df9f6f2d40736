package com.elrorio.inet;


import com.elrorio.util.io.BytesIo;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;

import java.io.ByteArrayOutputStream;

public final class MessageEnvelope
{
    private final Session connection;
    private long sequence;
    private final byte[] nameBytes;
    private final byte[] valueBytes;

    public MessageEnvelope(Session connection, byte[] nameBytes, byte[] valueBytes)
    {
        Assert.notNull(connection);
        this.connection = connection;
        Assert.notNull(nameBytes);
        this.nameBytes = nameBytes;
        Assert.notNull(valueBytes);
        this.valueBytes = valueBytes;
    }

    public MessageEnvelope(Session connection, String name, byte[] valueBytes)
    {
        this(connection, StringTools.encode(name, strings[3]), valueBytes);
    }

    public Session getConnection()
    {
        return connection;
    }

    public long getSequence()
    {
        return sequence;
    }

    public void setSequence(long sequence)
    {
        this.sequence = sequence;
    }

    public byte[] getNameBytes()
    {
        return nameBytes;
    }

    public String getName()
    {
        return StringTools.decode(nameBytes, strings[3]);
    }

    public byte[] getValueBytes()
    {
        return valueBytes;
    }

    public Packet toMessage()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try
        {
            BytesIo.writeBytes(nameBytes, out);
            BytesIo.writeBytes(valueBytes, out);
            Packet result = new Packet(connection, out.toByteArray());
            result.setSequence(sequence);
            return result;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString()
    {
        return strings[2] + sequence + strings[0] + getName() + strings[1] + HexFormat.formatData(valueBytes);
    }

    private static final String[] strings = {
            xorDecode(toXorChars("")), 
            xorDecode(toXorChars("")), 
            xorDecode(toXorChars("")), 
            xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String s)
    {
        char[] cs = s.toCharArray();
        if (cs.length < 2)
        {
            cs[0] ^= 0x59;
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
                    key = 4;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 89;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
