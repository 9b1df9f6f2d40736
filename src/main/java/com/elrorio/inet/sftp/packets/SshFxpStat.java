/*
 * Represents an SFTP stat request for a single path, type code 17. readFrom reads a uint32 request
 * id and then the path string, and attaches the id to the new packet. writeTo writes the inherited
 * header followed by the path. accept routes the packet to the dispatcher's onSshFxpStat callback,
 * and toString shows only the path.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStat extends SftpPacket implements Dispatchable {
    public static final int TYPE = 17;

    private final String path;

    public SshFxpStat(String path) {
        super(TYPE);
        Assert.notNull(path);
        this.path = path;
    }

    public static SftpPacket readFrom(InputStream in)
        throws IOException {
        long id = SshUint32.readLongFrom(in);
        // The id is set after construction because the public constructor takes only the path.
        SftpPacket packet = new SshFxpStat(SshString.readStringFrom(in));
        packet.setId(id);
        return packet;
    }

    public String getPath() {
        return path;
    }

    public void writeTo(OutputStream out)
        throws IOException {
        super.writeTo(out);
        SshString.writeStringTo(path, out);
    }

    public SftpPacket accept(PacketDispatcher dispatcher)
        throws IOException {
        Assert.notNull(dispatcher);
        return dispatcher.onSshFxpStat(this);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("SSH_FXP_STAT");
        sb.append(", path: ").append(path);
        return sb.toString();
    }
}
