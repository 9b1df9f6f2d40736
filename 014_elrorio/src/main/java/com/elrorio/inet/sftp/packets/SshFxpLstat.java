package com.elrorio.inet.sftp.packets;

import com.elrorio.util.Checks;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Referenced classes of package com.elrorio.inet.sftp.packets:
//            Dispatchable, PacketDispatcher

public class SshFxpLstat extends SftpPacket
    implements Dispatchable
{

    public static final int TYPE = 7;
    private final String path;

    public SshFxpLstat(String path1)
    {
        super(7);
        Checks.requireNonNull((Object) path1);
        path = path1;
    }

    public String getPath()
    {
        return path;
    }

    public void writeTo(OutputStream out, String encoding)
        throws IOException
    {
        super.writeTo(out, encoding);
        SshString.writeValue(path, encoding, out);
    }

    public SftpPacket accept(PacketDispatcher dispatcher)
        throws IOException
    {
        Checks.requireNonNull(dispatcher);
        return dispatcher.onSshFxpLstat(this);
    }

    public static SftpPacket readFrom(InputStream in, String encoding)
        throws IOException
    {
        long id = SshUint32.readLongFrom(in);
        SftpPacket packet = new SshFxpLstat(SshString.readValue(in, encoding));
        packet.setId(id);
        return packet;
    }

    public String toString()
    {
        return text + path;
    }

    private static final String text;

    static 
    {
        char ac[] = "".toCharArray();
        int i = ac.length;
        for(int j = 0; i > j; j++)
            ac[j] = (char)(ac[j] ^ ((char)(j % 5 != 0 ? ((char)(j % 5 != 1 ? ((char)(j % 5 != 2 ? ((char)(j % 5 != 3 ? 'M' : 'C')) : 'w')) : ',')) : '_')));

        text = (new String(ac)).intern();
    }
}
