package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRmdir extends SftpPacket implements Dispatchable
{
    public static final int TYPE = 15;

    private final String path;

    public static SftpPacket readFrom(InputStream in, String charset)
            throws IOException
    {
        long id = SshUint32.readLongFrom(in);
        String path = SshString.readValue(in, charset);
        return new SshFxpRmdir(id, path);
    }

    private SshFxpRmdir(long id, String path)
    {
        this(path);
        setId(id);
    }

    public SshFxpRmdir(String path)
    {
        super(TYPE);
        Assert.notNull(path);
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }

    @Override
    public void writeTo(OutputStream out, String charset)
            throws IOException
    {
        super.writeTo(out, charset);
        SshString.writeValue(path, charset, out);
    }

    public SftpPacket accept(PacketDispatcher dispatcher)
            throws IOException
    {
        Assert.notNull(dispatcher);
        return dispatcher.onSshFxpRmdir(this);
    }

    @Override
    public String toString()
    {
        return label + path;
    }

    private static final String label = decode(decodeChars(""));

    // XOR-decodes a string constant
    private static char[] decodeChars(String s)
    {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 0x1f);
        }
        return chars;
    }

    private static String decode(char chars[])
    {
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] = (char) ((int) chars[i] ^ (i % 5 == 0 ? 17 : i % 5 == 1 ? 7 : i % 5 == 2 ? 24 : i % 5 == 3 ? 81 : 31));
        }

        return (new String(chars)).intern();
    }
}
