package com.elrorio.inet.sftp.packets;

import com.elrorio.util.Checks;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpHandle extends SftpPacket
{

    public static final int TYPE = 102;
    private final byte handle[];

    public SshFxpHandle(byte handle1[])
    {
        super(102);
        Checks.requireNonNull(handle1);
        handle = handle1;
    }

    public byte[] getHandle()
    {
        return handle;
    }

    public void writeTo(OutputStream out, String encoding)
        throws IOException
    {
        super.writeTo(out, encoding);
        SshString.writeValue(handle, out);
    }

    public static SftpPacket readFrom(InputStream in, String encoding)
        throws IOException
    {
        long id = SshUint32.readLongFrom(in);
        return new SshFxpHandle(id, SshString.readValue(in));
    }

    private SshFxpHandle(long id, byte handle1[])
    {
        this(handle1);
        setId(id);
    }

    public String toString()
    {
        boolean earlyExit = SftpFileAttributes.earlyExit;
        StringBuffer text = new StringBuffer(labels[0]);
        text.append(labels[1]);
        for(int i = 0; i < handle.length;)
        {
            text.append(handle[i]);
            if(earlyExit)
                break;
            
            if(i < handle.length - 1)
                text.append(' ');
            if(!earlyExit)
                i++;
        }

        return text.toString();
    }

    private static final String labels[];

    static 
    {
        String as[] = new String[2];
        char ac[] = "".toCharArray();
        int i = ac.length;
        for(int j = 0; i > j; j++)
            ac[j] = (char)(ac[j] ^ ((char)(j % 5 != 0 ? ((char)(j % 5 != 1 ? ((char)(j % 5 != 2 ? ((char)(j % 5 != 3 ? 'S' : 'k')) : 'k')) : '>')) : 'Q')));

        as[0] = (new String(ac)).intern();
        ac = "".toCharArray();
        i = ac.length;
        for(int k = 0; i > k; k++)
            ac[k] = (char)(ac[k] ^ ((char)(k % 5 != 0 ? ((char)(k % 5 != 1 ? ((char)(k % 5 != 2 ? ((char)(k % 5 != 3 ? 'S' : 'k')) : 'k')) : '>')) : 'Q')));

        as[1] = (new String(ac)).intern();
        labels = as;
    }
}
