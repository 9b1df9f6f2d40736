/*
 * Represents an SFTP status reply, type code 101, carrying a numeric code. readFrom reads a uint32
 * request id and a uint32 code, and uses the private constructor to attach that id. The public
 * constructor does not set an id. writeTo writes the inherited header followed by the code.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStatus extends SftpPacket {
    public static final int TYPE = 101;

    protected final int code;

    public static SftpPacket readFrom(InputStream in)
            throws IOException {
        long id = SshUint32.readLongFrom(in);
        return new SshFxpStatus(id, SshUint32.readIntFrom(in));
    }

    private SshFxpStatus(long id, int code) {
        this(code);
        setId(id);
    }

    public SshFxpStatus(int code) {
        super(TYPE);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void writeTo(OutputStream out)
            throws IOException {
        super.writeTo(out);
        SshUint32.writeIntTo(code, out);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("SSH_FXP_STATUS");
        sb.append(", code: ").append(code);
        return sb.toString();
    }
}
