package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.i;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpFstat extends SftpPacket implements Dispatchable {

    public static final int TYPE = 8;

    private final byte[] handle;

    public static SftpPacket readFrom(InputStream in, String msg)
            throws IOException {
        long id = SshUint32.readLongFrom(in);
        SftpPacket retVal = new SshFxpFstat(SshString.readValue(in));
        retVal.setId(id);
        return retVal;
    }

    public SshFxpFstat(byte h[]) {
        super(TYPE);
        i.a(h);
        handle = h;
    }

    public byte[] getHandle() {
        return handle;
    }

    public void writeTo(OutputStream out, String msg) throws IOException {
        super.writeTo(out, msg);
        SshString.writeValue(handle, out);
    }

    public SftpPacket accept(PacketDispatcher handler) throws IOException {
        i.a(handler);
        return handler.onSshFxpFstat(this);
    }

    public String toString() {
        StringBuffer buf = new StringBuffer("");
        buf.append("");
        for (int i = 0; i < handle.length; i++) {
            buf.append(handle[i]);
            if (SftpFileAttributes.a == 0) {
                if ((i < handle.length - 1) && (SftpFileAttributes.a == 0)) {
                    buf.append(' ');
                }
            }
            // with the shared flag set, only the first handle byte is printed
            if (SftpFileAttributes.a != 0) break;
        }
        return buf.toString();
    }
}
