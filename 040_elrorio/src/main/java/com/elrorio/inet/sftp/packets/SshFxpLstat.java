package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.i;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpLstat extends SftpPacket implements Dispatchable {

    public static final int TYPE = 7;

    private final String path;

    public static SftpPacket readFrom(InputStream in, String msg) throws IOException {
        long id = SshUint32.readLongFrom(in);
        SftpPacket retVal = new SshFxpLstat(SshString.readValue(in, msg));
        retVal.setId(id);
        return retVal;
    }

    public SshFxpLstat(String ph) {
        super(TYPE);
        i.a((Object) ph);
        path = ph;
    }

    public String getPath() {
        return path;
    }

    public void writeTo(OutputStream out, String msg) throws IOException {
        super.writeTo(out, msg);
        SshString.writeValue(path, msg, out);
    }

    public SftpPacket accept(PacketDispatcher handler) throws IOException {
        i.a(handler);
        return handler.onSshFxpLstat(this);
    }

    public String toString() {
        return "" + path;
    }
}
