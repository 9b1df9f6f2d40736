/*
 * Represents data packet type 103, which carries a byte payload. readFrom reads the id and a
 * length-prefixed byte string. The constructors copy the payload into a new array, and writeTo
 * appends it after the SftpPacket output.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpData extends SftpPacket {

    public static final int TYPE = 103;
    private final byte[] data;

    public static SftpPacket readFrom(InputStream in) throws IOException {
        long id = SshUint32.readLongFrom(in);
        byte[] data = SshString.readByteArrayFrom(in);
        SftpPacket result = new SshFxpData(id, data);
        return result;
    }

    private SshFxpData(long id, byte[] data) {
        this(data);
        setId(id);
    }

    public SshFxpData(byte[] data) {
        // data.length is read here, so a null array throws NullPointerException.
        this(data, 0, data.length);
    }

    /**
     * Copies count bytes from offset into a new array, so later changes to the caller's array do
     * not affect the packet. With a 10-byte source, offset 2 and count 4, indices 2 to 5 are
     * copied. A range past the end throws IndexOutOfBoundsException.
     */
    public SshFxpData(byte[] data, int offset, int count) {
        super(TYPE);
        this.data = new byte[count];
        System.arraycopy(data, offset, this.data, 0, this.data.length);
    }

    public byte[] getData() {
        return data;
    }

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshString.writeByteArrayTo(data, out);
    }

    public String toString() {
        return "SSH_FXP_DATA";
    }
}
