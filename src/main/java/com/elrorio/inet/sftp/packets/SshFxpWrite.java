/*
 * Represents an SFTP write request, type code 6, made up of an opaque file handle, a 64-bit offset
 * and the data to store at that offset. readFrom reads a uint32 request id, then the handle,
 * offset and data, and attaches the id to the new packet. writeTo writes the inherited header and
 * then those three fields in the same order. accept routes the packet to onSshFxpWrite.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.types.SshUint64;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpWrite
    extends SftpPacket
    implements Dispatchable {
    public static final int TYPE = 6;

    private final byte[] handle;
    private final long offset;
    private final byte[] data;

    public static SftpPacket readFrom(InputStream in)
        throws IOException {
        long id = SshUint32.readLongFrom(in);
        SftpPacket packet = new SshFxpWrite(SshString.readByteArrayFrom(in),
            SshUint64.readLongFrom(in),
            SshString.readByteArrayFrom(in));
        packet.setId(id);
        return packet;
    }

    public SshFxpWrite(byte[] handle, long offset, byte[] data) {
        super(TYPE);
        Assert.notNull(handle);
        Assert.notNull(data);
        // The arrays are stored as given, not copied, so later changes the caller makes to them
        // show up in this packet and in what getHandle and getData return.
        this.handle = handle;
        this.offset = offset;
        this.data = data;
    }

    public byte[] getHandle() {
        return handle;
    }

    public long getOffset() {
        return offset;
    }

    public byte[] getData() {
        return data;
    }

    public void writeTo(OutputStream out)
        throws IOException {
        super.writeTo(out);
        SshString.writeByteArrayTo(handle, out);
        SshUint64.writeLongTo(offset, out);
        SshString.writeByteArrayTo(data, out);
    }

    public SftpPacket accept(PacketDispatcher dispatcher)
        throws IOException {
        Assert.notNull(dispatcher);
        return dispatcher.onSshFxpWrite(this);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("SSH_FXP_WRITE");
        sb.append(", handle: ");
        // Handle bytes print as signed decimals separated by spaces, so bytes 0x01 and 0xFF give
        // "1 -1". The data array is left out of the string.
        for (int c = 0; c < handle.length; c++) {
            sb.append(handle[c]);
            if (c < handle.length - 1) sb.append(' ');
        }
        sb.append(", offset: ").append(offset);
        return sb.toString();
    }
}
