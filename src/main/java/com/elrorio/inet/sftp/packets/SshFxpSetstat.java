/*
 * Represents an SFTP set-attributes request, type code 9, carrying a path and a set of file
 * attributes. readFrom reads a uint32 request id, then the path string, then the attributes, and
 * attaches the id to the new packet. writeTo writes the inherited header and then the path and
 * attributes in that same order. accept passes the packet to a PacketDispatcher through
 * onSshFxpSetstat.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpSetstat extends SftpPacket implements Dispatchable {
    public static final int TYPE = 9;

    private final String path;
    private final SftpFileAttributes attrs;

    public static SftpPacket readFrom(InputStream in)
        throws IOException {
        long id = SshUint32.readLongFrom(in);
        // Java evaluates constructor arguments left to right, so the path is read from the stream
        // before the attributes, matching the order writeTo uses.
        SftpPacket packet = new SshFxpSetstat(SshString.readStringFrom(in),
            SftpFileAttributes.readFrom(in));
        packet.setId(id);
        return packet;
    }

    public SshFxpSetstat(String path, SftpFileAttributes attrs) {
        super(TYPE);
        Assert.notNull(path);
        Assert.notNull(attrs);
        this.path = path;
        this.attrs = attrs;
    }

    public String getPath() {
        return path;
    }

    public SftpFileAttributes getAttrs() {
        return attrs;
    }

    public void writeTo(OutputStream out)
        throws IOException {
        super.writeTo(out);
        SshString.writeStringTo(path, out);
        attrs.writeTo(out);
    }

    public SftpPacket accept(PacketDispatcher interpreter)
        throws IOException {
        Assert.notNull(interpreter);
        return interpreter.onSshFxpSetstat(this);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("SSH_FXP_SETSTAT");
        sb.append(", path: ").append(path);
        sb.append(", attributes: ").append(attrs);
        return sb.toString();
    }
}
