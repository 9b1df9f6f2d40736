/*
 * Extends the stat request for a path name with AttributePresenceFlags2 sent after the base
 * fields. readFrom reads the request id, path and flags in that sequence and assigns the id
 * through setId. writeTo writes the base fields first and the flags last, mirroring that read
 * order so an encoded request decodes to the same values.
 */
package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.SshFxpStat;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStat2 extends SshFxpStat {

    public static SftpPacket readFrom(InputStream in) throws IOException {
        long msgId = SshUint32.readLongFrom(in);
        String pathname = SshString.readStringFrom(in);
        AttributePresenceFlags2 flags = (AttributePresenceFlags2) AttributePresenceFlags2.readFrom(in);
        SftpPacket packet = new SshFxpStat2(pathname, flags);
        packet.setId(msgId);
        return packet;
    }

    private final AttributePresenceFlags2 flags;

    public SshFxpStat2(String pathname, AttributePresenceFlags2 flags) {
        super(pathname);
        // Flags are null-checked before assignment, since writeTo and toString dereference the
        // field without a check.
        Assert.notNull(flags);
        this.flags = flags;
    }

    public AttributePresenceFlags2 getFlags() {
        return flags;
    }

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        flags.writeTo(out);
    }

    public String toString() {
        StringBuffer str = new StringBuffer();
        str.append(super.toString());
        str.append(", flags: ").append(flags);
        return str.toString();
    }
}
