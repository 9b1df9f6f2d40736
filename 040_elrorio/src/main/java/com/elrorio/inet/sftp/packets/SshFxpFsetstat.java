package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.i;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpFsetstat extends SftpPacket implements Dispatchable {

    public static final int TYPE = 10;

    private final byte[] handle;
    private final SftpFileAttributes attrs;

    public static SftpPacket readFrom(InputStream in, String msg)
            throws IOException {
        long id = SshUint32.readLongFrom(in);
        byte h[] = SshString.readValue(in);
        SftpFileAttributes a = SftpFileAttributes.readFrom(in, msg);
        SshFxpFsetstat retVal = new SshFxpFsetstat(h, a);
        retVal.setId(id);
        return retVal;
    }

    public SshFxpFsetstat(byte h[], SftpFileAttributes a) {
        super(TYPE);
        i.a(h);
        i.a(a);
        handle = h;
        attrs = a;
    }

    public byte[] getHandle() {
        return handle;
    }

    public SftpFileAttributes getAttrs() {
        return attrs;
    }

    public void writeTo(OutputStream out, String msg) throws IOException {
        super.writeTo(out, msg);
        SshString.writeValue(handle, out);
        attrs.writeTo(out, msg);
    }

    public SftpPacket accept(PacketDispatcher handler) throws IOException {
        i.a(handler);
        return handler.onSshFxpFsetstat(this);
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("");
        buf.append("");
        for (int i = 0; i < handle.length; i++) {
            buf.append(handle[i]);
            if (SftpFileAttributes.a == 0) {
                if ((i < handle.length - 1) && (SftpFileAttributes.a == 0)) {
                    buf.append(' ');
                }
            }
            // with the shared flag set, only the first handle byte is printed
            if (SftpFileAttributes.a != 0) return buf.toString();
        }
        buf.append("").append(attrs);
        return buf.toString();
    }
}
