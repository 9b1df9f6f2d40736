package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.types.SshUint64;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRead extends SftpPacket implements
        Dispatchable
{
    public static final int TYPE = 5;

    private final byte handle[];
    private final long offset;
    private final int length;

    public static SftpPacket readFrom(InputStream in, String charset)
            throws IOException
    {
        long id = SshUint32.readLongFrom(in);
        byte handle[] = SshString.readValue(in);
        long offset = SshUint64.readLongFrom(in);
        int length = SshUint32.readIntFrom(in);
        return new SshFxpRead(id, handle, offset, length);
    }

    public SshFxpRead(long id, byte handle[], long offset, int length)
    {
        this(handle, offset, length);
        setId(id);
    }

    public SshFxpRead(byte handle[], long offset, int length)
    {
        super(TYPE);
        Assert.notNull(handle);
        this.handle = handle;
        this.offset = offset;
        this.length = length;
    }

    public byte[] getHandle()
    {
        return handle;
    }

    public long getOffset()
    {
        return offset;
    }

    public int getLen()
    {
        return length;
    }

    @Override
    public void writeTo(OutputStream out, String charset)
            throws IOException
    {
        super.writeTo(out, charset);
        SshString.writeValue(handle, out);
        SshUint64.writeLongTo(offset, out);
        SshUint32.writeIntTo(length, out);
    }

    public SftpPacket accept(PacketDispatcher dispatcher)
            throws IOException
    {
        Assert.notNull(dispatcher);
        return dispatcher.onSshFxpRead(this);
    }

    @Override
    public String toString()
    {
        int guard = SftpFileAttributes.loopGuard;

        StringBuffer sb = new StringBuffer();

        sb.append(strings[0]);
        sb.append(strings[3]);
        for (int i = 0; i < handle.length; i++)
        {
            sb.append(handle[i]);
            if (i < handle.length - 1)
            {
                sb.append(' ');
            }
            if (guard != 0)
            {
                break;
            }
        }

        sb.append(strings[2]).append(offset);
        sb.append(strings[1]).append(length);
        return sb.toString();
    }

    private static final String strings[] = {
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars(""))
    };

    // XOR-decodes a string constant
    private static char[] decodeChars(String s)
    {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 0x5d);
        }
        return chars;
    }

    private static String decode(char chars[])
    {
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] = (char)((int) chars[i] ^ (i % 5 == 0 ? 115 : i % 5 == 1 ? 112 : i % 5 == 2 ? 10 : i % 5 == 3 ? 107 : 93));
        }
        return (new String(chars)).intern();
    }

}
