package com.elrorio.inet.sftp.packets;

import com.elrorio.util.Checks;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Referenced classes of package com.elrorio.inet.sftp.packets:
//            Dispatchable, PacketDispatcher

public class SshFxpInit extends SftpPacket
    implements Dispatchable
{

    public static final int TYPE = 1;
    private final int version;

    public SshFxpInit(int version1)
    {
        super(1);
        version = version1;
    }

    public int getVersion()
    {
        return version;
    }

    public void writeTo(OutputStream out, String encoding)
        throws IOException
    {
        Checks.requireNonNull(out);
        SshByte.writeIntTo(type, out);
        SshUint32.writeIntTo(version, out);
    }

    public SftpPacket accept(PacketDispatcher dispatcher)
        throws IOException
    {
        Checks.requireNonNull(dispatcher);
        return dispatcher.onSshFxpInit(this);
    }

    public static SftpPacket readFrom(InputStream in, String encoding)
        throws IOException
    {
        return new SshFxpInit(SshUint32.readIntFrom(in));
    }

    public String toString()
    {
        return text + version;
    }

    private static final String text;

    static 
    {
        char ac[] = "".toCharArray();
        int i = ac.length;
        for(int j = 0; i > j; j++)
            ac[j] = (char)(ac[j] ^ ((char)(j % 5 != 0 ? ((char)(j % 5 != 1 ? ((char)(j % 5 != 2 ? ((char)(j % 5 != 3 ? '\f' : '\016')) : '\037')) : 'N')) : ')')));

        text = (new String(ac)).intern();
    }
}
