package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRemove extends SftpPacket implements
        Dispatchable
{
    public static final int TYPE = 13;

    private final String fileName;

    public static SftpPacket readFrom(InputStream in, String charset)
            throws IOException
    {
        long id = SshUint32.readLongFrom(in);
        String fileName = SshString.readValue(in, charset);
        return new SshFxpRemove(id, fileName);
    }

    private SshFxpRemove(long id, String fileName)
    {
        this(fileName);
        setId(id);
    }

    public SshFxpRemove(String fileName)
    {
        super(TYPE);
        Assert.notNull(fileName);
        this.fileName = fileName;
    }

    public String getFileName()
    {
        return fileName;
    }

    @Override
    public void writeTo(OutputStream out, String charset)
            throws IOException
    {
        super.writeTo(out, charset);
        SshString.writeValue(fileName, charset, out);
    }

    public SftpPacket accept(PacketDispatcher dispatcher)
            throws IOException
    {
        Assert.notNull(dispatcher);
        return dispatcher.onSshFxpRemove(this);
    }

    @Override
    public String toString()
    {
        return label + fileName;
    }

    private static final String label = decode(decodeChars(""));

    // XOR-decodes a string constant
    private static char[] decodeChars(String s)
    {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 0xf);
        }
        return chars;
    }

    private static String decode(char chars[])
    {
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] = (char)((int) chars[i] ^ (i % 5 == 0 ? 26 : i % 5 == 1 ? 112 : i % 5 == 2 ? 8 : i % 5 == 3 ? 57 : 15));
        }
        return (new String(chars)).intern();
    }

}
