package com.elrorio.inet.sftp.packets;

import com.elrorio.util.Checks;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Referenced classes of package com.elrorio.inet.sftp.packets:
//            Dispatchable, PacketDispatcher, SftpFileAttributes

public class SshFxpFsetstat extends SftpPacket
    implements Dispatchable
{

    public static final int TYPE = 10;
    private final byte handle[];
    private final SftpFileAttributes attrs;

    public SshFxpFsetstat(byte handle1[], SftpFileAttributes attrs1)
    {
        super(10);
        Checks.requireNonNull(handle1);
        Checks.requireNonNull(attrs1);
        handle = handle1;
        attrs = attrs1;
    }

    public byte[] getHandle()
    {
        return handle;
    }

    public SftpFileAttributes getAttrs()
    {
        return attrs;
    }

    public void writeTo(OutputStream out, String encoding)
        throws IOException
    {
        super.writeTo(out, encoding);
        SshString.writeValue(handle, out);
        attrs.writeTo(out, encoding);
    }

    public SftpPacket accept(PacketDispatcher dispatcher)
        throws IOException
    {
        Checks.requireNonNull(dispatcher);
        return dispatcher.onSshFxpFsetstat(this);
    }

    public static SftpPacket readFrom(InputStream in, String encoding)
        throws IOException
    {
        long id = SshUint32.readLongFrom(in);
        byte handle1[] = SshString.readValue(in);
        SftpFileAttributes attrs1 = SftpFileAttributes.readFrom(in, encoding);
        SftpPacket packet = new SshFxpFsetstat(handle1, attrs1);
        packet.setId(id);
        return packet;
    }

    public String toString()
    {
        boolean earlyExit = SftpFileAttributes.earlyExit;
        StringBuffer text = new StringBuffer();
        text.append(labels[1]);
        text.append(labels[0]);
        for(int i = 0; i < handle.length;)
        {
            text.append(handle[i]);
            if(earlyExit)
                return text.toString();
            
            if(i < handle.length - 1)
                text.append(' ');
            if(!earlyExit)
                i++;
        }

        text.append(labels[2]).append(attrs);
        return text.toString();
    }

    private static final String labels[];

    static 
    {
        String as[] = new String[3];
        char ac[] = "".toCharArray();
        int i = ac.length;
        for(int j = 0; i > j; j++)
            ac[j] = (char)(ac[j] ^ ((char)(j % 5 != 0 ? ((char)(j % 5 != 1 ? ((char)(j % 5 != 2 ? ((char)(j % 5 != 3 ? 'h' : '\021')) : '?')) : '9')) : 'h')));

        as[0] = (new String(ac)).intern();
        ac = "".toCharArray();
        i = ac.length;
        for(int k = 0; i > k; k++)
            ac[k] = (char)(ac[k] ^ ((char)(k % 5 != 0 ? ((char)(k % 5 != 1 ? ((char)(k % 5 != 2 ? ((char)(k % 5 != 3 ? 'h' : '\021')) : '?')) : '9')) : 'h')));

        as[1] = (new String(ac)).intern();
        ac = "".toCharArray();
        i = ac.length;
        for(int l = 0; i > l; l++)
            ac[l] = (char)(ac[l] ^ ((char)(l % 5 != 0 ? ((char)(l % 5 != 1 ? ((char)(l % 5 != 2 ? ((char)(l % 5 != 3 ? 'h' : '\021')) : '?')) : '9')) : 'h')));

        as[2] = (new String(ac)).intern();
        labels = as;
    }
}
