package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.i;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpInit extends SftpPacket implements Dispatchable {

    public static final int TYPE = 1;

    private final int version;

    public static SftpPacket readFrom(InputStream in, String a_srtCharSet)
            throws IOException {
        return new SshFxpInit(SshUint32.readIntFrom(in));
    }

    public SshFxpInit(int a_intVersion) {
        super(TYPE);
        version = a_intVersion;
    }

    public int getVersion() {
        return version;
    }

    public void writeTo(OutputStream out, String a_strCharSet)
            throws IOException {
        i.a(out);
        SshByte.writeIntTo(type, out);
        SshUint32.writeIntTo(version, out);
    }

    public SftpPacket accept(PacketDispatcher handler) throws IOException {
        i.a(handler);
        return handler.onSshFxpInit(this);
    }

    public String toString() {
        return "" + version;
    }
}
