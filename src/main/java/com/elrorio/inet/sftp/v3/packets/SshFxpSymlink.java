/*
 * Carries the symlink request, packet type 20, with a link path and a target path, both required
 * to be non-null. readFrom parses the id, then the link path, then the target path. writeTo emits
 * the inherited header, then the link path, then the target path, so reader and writer agree only
 * while both keep the link path before the target path. accept routes the packet to
 * PacketDispatcher3.onSshFxpSymlink.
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

public class SshFxpSymlink extends SftpPacket implements Dispatchable {

    public static final int TYPE = 20;

    public static SftpPacket readFrom(InputStream in) throws IOException {
        long id = SshUint32.readLongFrom(in);
        String linkPath = SshString.readStringFrom(in);
        String targetPath = SshString.readStringFrom(in);
        SftpPacket packet = new SshFxpSymlink(linkPath, targetPath);
        packet.setId(id);
        return packet;
    }

    private final String linkPath;
    private final String targetPath;

    /**
     * SftpClient3.symlink passes its linkPath and targetPath straight through in this order.
     */
    public SshFxpSymlink(String linkPath, String targetPath) {
        super(TYPE);
        Assert.notNull(linkPath);
        Assert.notNull(targetPath);
        this.linkPath = linkPath;
        this.targetPath = targetPath;
    }

    public String getLinkPath() {
        return linkPath;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshString.writeStringTo(linkPath, out);
        SshString.writeStringTo(targetPath, out);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Assert.notNull(dispatcher);
        // As with readlink, the dispatcher must be a PacketDispatcher3, or this cast throws
        // ClassCastException.
        return ((PacketDispatcher3) dispatcher).onSshFxpSymlink(this);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("SSH_FXP_SYMLINK");
        sb.append(", link path: ").append(linkPath);
        sb.append(", target path: ").append(targetPath);
        return sb.toString();
    }

}
