package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpData
    extends SftpPacket
{

    public static final int TYPE = 103;
    private final byte data[];

    public SshFxpData(byte data1[])
    {
        this(data1, 0, data1.length);
    }

    public SshFxpData(byte data1[], int pos, int len)
    {
        super(103);
        data = new byte[len];
        System.arraycopy(data1, pos, data, 0, data.length);
    }

    public byte[] getData()
    {
        return data;
    }

    public void writeTo(OutputStream out, String encoding)
        throws IOException
    {
        super.writeTo(out, encoding);
        SshString.writeValue(data, out);
    }

    public static SftpPacket readFrom(InputStream in, String encoding)
        throws IOException
    {
        long id = SshUint32.readLongFrom(in);
        return new SshFxpData(id, SshString.readValue(in));
    }

    private SshFxpData(long id, byte data[])
    {
        this(data);
        setId(id);
    }

    public String toString()
    {
        return text;
    }

    private static final String text;

    static 
    {
        char ac[] = "".toCharArray();
        int i = ac.length;
        for(int j = 0; i > j; j++)
            ac[j] = (char)(ac[j] ^ ((char)(j % 5 != 0 ? ((char)(j % 5 != 1 ? ((char)(j % 5 != 2 ? ((char)(j % 5 != 3 ? '\023' : '\b')) : 'D')) : '.')) : '8')));

        text = (new String(ac)).intern();
    }
}
