package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SshFxpName extends SftpPacket
{
    public static final int TYPE = 104;

    private final List names = new ArrayList();

    public static SftpPacket readFrom(InputStream in, String charset)
            throws IOException
    {
        int guard = SftpFileAttributes.loopGuard;
        long id = SshUint32.readLongFrom(in);
        List names = new ArrayList();
        for (int i = 0, limit = SshUint32.readIntFrom(in); i < limit; i++)
        {
            names.add(SftpName.readFrom(in, charset));
            if (guard != 0)
            {
                break;
            }
        }
        SftpPacket packet = new SshFxpName(names);
        packet.setId(id);
        return packet;
    }

    public SshFxpName(List names)
    {
        super(TYPE);
        Assert.notNull(names);
        this.names.addAll(names);
    }

    public SftpName[] getNames()
    {
        return (SftpName[]) names.toArray(new SftpName[0]);
    }

    @Override
    public void writeTo(OutputStream out, String charset)
            throws IOException
    {
        int guard = SftpFileAttributes.loopGuard;
        super.writeTo(out, charset);
        new SshUint32(names.size()).writeTo(out);
        for (SftpName name : (List<SftpName>) names)
        {
            name.writeTo(out, charset);
            if (guard != 0)
            {
                break;
            }
        }
    }

    @Override
    public String toString()
    {
        int guard = SftpFileAttributes.loopGuard;
        StringBuffer sb = new StringBuffer();
        sb.append(strings[0]).append(strings[2]);
        for (int i = 0; i < names.size(); i++)
        {
            sb.append(names.get(i));
            if (i < names.size() - 1)
            {
                sb.append(strings[1]);
            }
            if (guard != 0)
            {
                break;
            }
        }

        return sb.toString();
    }

    private static final String[] strings = new String[] {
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
            chars[0] = (char) (chars[0] ^ 0x2b);
        }
        return chars;
    }

    private static String decode(char chars[])
    {
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] = (char) ((int) chars[i] ^ (i % 5 == 0 ? 6 : i % 5 != 1 ? ((int) (i % 5 == 2 ? 35 : i % 5 == 3 ? 27 : 43)) : 68));
        }

        return (new String(chars)).intern();
    }

}
