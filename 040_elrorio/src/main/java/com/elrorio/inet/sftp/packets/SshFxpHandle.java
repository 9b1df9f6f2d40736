package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.i;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpHandle extends SftpPacket {

    public static final int TYPE = 102;

    private final byte[] handle;

    public static SftpPacket readFrom(InputStream in, String a_srtCharSet)
            throws IOException {
        long id = SshUint32.readLongFrom(in);
        return new SshFxpHandle(id, SshString.readValue(in));
    }

    private SshFxpHandle(long id, byte h[]) {
        this(h);
        setId(id);
    }

    public SshFxpHandle(byte h[]) {
        super(102);
        i.a(h);
        handle = h;
    }

    public byte[] getHandle() {
        return handle;
    }

    public void writeTo(OutputStream out, String a_strCharSet)
            throws IOException {
        super.writeTo(out, a_strCharSet);
        SshString.writeValue(handle, out);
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
