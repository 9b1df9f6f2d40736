package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpReaddir extends SftpPacket implements
        Dispatchable
{
    public static final int TYPE = 12;

    private final byte handle[];

    public static SftpPacket readFrom(InputStream in, String charset)
            throws IOException
    {
        long id = SshUint32.readLongFrom(in);
        byte handle[] = SshString.readValue(in);
        return new SshFxpReaddir(id, handle);
    }

    private SshFxpReaddir(long id, byte handle[])
    {
        this(handle);
        setId(id);
    }

    public SshFxpReaddir(byte handle[])
    {
        super(TYPE);
        Assert.notNull(handle);
        this.handle = handle;
    }

    public byte[] getHandle()
    {
        return handle;
    }

    @Override
    public void writeTo(OutputStream out, String charset)
            throws IOException
    {
        super.writeTo(out, charset);
        SshString.writeValue(handle, out);
    }

    public SftpPacket accept(PacketDispatcher dispatcher)
            throws IOException
    {
        Assert.notNull(dispatcher);
        return dispatcher.onSshFxpReaddir(this);
    }

    @Override
    public String toString()
    {
        return label + handle;
    }

    private static final String label = decode(decodeChars(""));

    // XOR-decodes a string constant
    private static char[] decodeChars(String s)
    {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 0x11);
        }
        return chars;
    }

    private static String decode(char chars[])
    {
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] = (char)((int) chars[i] ^ (i % 5 == 0 ? 3 : i % 5 == 1 ? 67 : i % 5 == 2 ? 41 : i % 5 == 3 ? 96 : 17));
        }
        return (new String(chars)).intern();
    }

}
