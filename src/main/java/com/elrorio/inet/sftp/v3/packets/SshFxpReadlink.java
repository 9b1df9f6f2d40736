/*
 * Builds, parses and prints the readlink request, packet type 19, which carries one path. readFrom
 * reads the request id and then the path, while writeTo emits the inherited header and then the
 * path, so the two must keep the same field order. accept hands the packet to
 * PacketDispatcher3.onSshFxpReadlink.
 */
package com.elrorio.inet.sftp.v3.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.Dispatchable;
import com.elrorio.inet.sftp.packets.PacketDispatcher;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpReadlink extends SftpPacket implements Dispatchable {

    public static final int TYPE = 19;

    public static SftpPacket readFrom(InputStream in) throws IOException {
        long id = SshUint32.readLongFrom(in);
        String path = SshString.readStringFrom(in);
        SftpPacket packet = new SshFxpReadlink(path);
        packet.setId(id);
        return packet;
    }

    private final String path;

    public SshFxpReadlink(String path) {
        super(TYPE);
        Assert.notNull(path);
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshString.writeStringTo(path, out);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Assert.notNull(dispatcher);
        // Any dispatcher that is not a PacketDispatcher3 makes this cast throw ClassCastException.
        return ((PacketDispatcher3) dispatcher).onSshFxpReadlink(this);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("SSH_FXP_READLINK");
        sb.append(", path: ").append(path);
        return sb.toString();
    }

}
