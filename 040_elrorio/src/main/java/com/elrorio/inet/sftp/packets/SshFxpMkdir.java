package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.i;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpMkdir extends SftpPacket implements Dispatchable {

    public static final int TYPE = 14;
    private final String path;
    private final SftpFileAttributes attrs;

    public static SftpPacket readFrom(InputStream in, String msg)
            throws IOException {
        long id = SshUint32.readLongFrom(in);
        SftpPacket retVal = new SshFxpMkdir(SshString.readValue(in, msg),
                SftpFileAttributes.readFrom(in, msg));
        retVal.setId(id);
        return retVal;
    }

    public SshFxpMkdir(String ph, SftpFileAttributes a) {
        super(TYPE);
        i.a((Object) ph);
        i.a(a);
        path = ph;
        attrs = a;
    }

    public String getPath() {
        return path;
    }

    public SftpFileAttributes getAttrs() {
        return attrs;
    }

    public void writeTo(OutputStream out, String msg) throws IOException {
        super.writeTo(out, msg);
        SshString.writeValue(path, msg, out);
        attrs.writeTo(out, msg);
    }

    public SftpPacket accept(PacketDispatcher handler) throws IOException {
        i.a(handler);
        return handler.onSshFxpMkdir(this);
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        String l_srtLog = "";

        for (int i = 0; i < l_srtLog.length(); i++)
            buf.append(l_srtLog.charAt(i));
        l_srtLog = "";
        for (int i = 0; i < l_srtLog.length(); i++)
            buf.append(l_srtLog.charAt(i));
        buf.append(path);
        l_srtLog = "";
        for (int i = 0; i < l_srtLog.length(); i++)
            buf.append(l_srtLog.charAt(i));
        buf.append(attrs);

        return buf.toString();
    }
}
