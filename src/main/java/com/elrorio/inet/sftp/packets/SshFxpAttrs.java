/*
 * Represents packet type 105, which carries one attribute block. readFrom starts at the request
 * id, reads the attributes and then sets the id. writeTo lets SftpPacket write its part first and
 * then appends the attributes.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpAttrs extends SftpPacket {

    public static final int TYPE = 105;
    private final SftpFileAttributes attrs;

    /**
     * The id is read before the attributes and assigned after construction, because the public
     * constructor takes no id.
     */
    public static SftpPacket readFrom(InputStream in) throws IOException {
        long id = SshUint32.readLongFrom(in);
        SftpPacket result = new SshFxpAttrs(SftpFileAttributes.readFrom(in));
        result.setId(id);
        return result;
    }

    public SshFxpAttrs(SftpFileAttributes attrs) {
        super(TYPE);
        Assert.notNull(attrs);
        this.attrs = attrs;
    }

    public SftpFileAttributes getAttrs() {
        return attrs;
    }

    /**
     * Attributes follow the base packet fields, matching the order readFrom expects.
     */
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        attrs.writeTo(out);
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("SSH_FXP_ATTRS");
        buf.append(", attributes: ").append(attrs);
        return buf.toString();
    }
}
