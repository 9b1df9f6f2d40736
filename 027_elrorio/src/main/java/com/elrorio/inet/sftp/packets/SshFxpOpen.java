package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.file.JAcl;
import com.elrorio.inet.file.JFileOpenFlags;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpOpen extends SftpPacket implements Dispatchable
{
    public static final int TYPE = 3;

    protected final String fileName;
    protected final JFileOpenFlags flags;
    protected final JAcl.Mask accessType;
    protected final SftpFileAttributes attrs;

    public static SftpPacket readFrom(InputStream in, String charset)
            throws IOException
    {
        long id = SshUint32.readLongFrom(in);
        String fileName = SshString.readValue(in, charset);
        SftpFileOpenFlags flags = SftpFileOpenFlags.readFrom(in, charset);
        SftpFileAttributes attrs = SftpFileAttributes.readFrom(in, charset);
        SftpPacket packet = new SshFxpOpen(fileName, flags.asOpenFlags(), flags.asAccessType(), attrs);
        packet.setId(id);
        return packet;
    }

    public SshFxpOpen(String fileName, JFileOpenFlags flags, JAcl.Mask accessType, SftpFileAttributes attrs)
    {
        super(TYPE);
        Assert.notNull(fileName);
        Assert.notNull(flags);
        Assert.notNull(accessType);
        Assert.notNull(attrs);
        this.fileName = fileName;
        this.flags = flags;
        this.accessType = accessType;
        this.attrs = attrs;
    }

    public String getFileName()
    {
        return fileName;
    }

    public JFileOpenFlags getFlags()
    {
        return flags;
    }

    public JAcl.Mask getAccessType()
    {
        return accessType;
    }

    public SftpFileAttributes getAttrs()
    {
        return attrs;
    }

    @Override
    public void writeTo(OutputStream out, String charset)
            throws IOException
    {
        super.writeTo(out, charset);
        SshString.writeValue(fileName, charset, out);
        SftpFileOpenFlags.writeFlagsTo(flags, accessType, out);
        attrs.writeTo(out, charset);
    }

    public SftpPacket accept(PacketDispatcher dispatcher)
            throws IOException
    {
        Assert.notNull(dispatcher);
        return dispatcher.onSshFxpOpen(this);
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(strings[2]);
        sb.append(strings[3]).append(fileName);
        sb.append(strings[4]).append(flags);
        sb.append(strings[0]).append(accessType);
        sb.append(strings[1]).append(attrs);
        return sb.toString();
    }

    private static final String[] strings = new String[] {
            decode(decodeChars("")),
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
            chars[0] = (char) (chars[0] ^ 0x7e);
        }
        return chars;
    }

    private static String decode(char chars[])
    {
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] = (char) ((int) chars[i] ^ (i % 5 == 0 ? 127 : i % 5 != 1 ? ((int) (i % 5 == 2 ? 55 : i % 5 == 3 ? 35 : 126)) : 57));
        }
        return (new String(chars)).intern();
    }

}
