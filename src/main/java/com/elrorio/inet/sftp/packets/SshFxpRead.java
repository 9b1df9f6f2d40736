/*
 * Models the SFTP request to read len bytes starting at offset from the file behind an open
 * handle. readFrom decodes a 32-bit request id, the handle as an SSH string, a 64-bit offset and a
 * 32-bit length. writeTo emits the base-class part, then handle, offset and length in that same
 * order. Of the two public constructors, one also sets the request id. accept forwards the packet
 * to the dispatcher's onSshFxpRead.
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

/**
 * Requests read.
 *
 */
public class SshFxpRead
    extends SftpPacket
    implements Dispatchable
{

    //========================================================================
    // Class Fields

    /** SSH_FXP_READ */
    public static final int TYPE = 5;


    //========================================================================
    // Class Methods

    public static SftpPacket readFrom(InputStream stream) throws IOException
    {
        long id = SshUint32.readLongFrom(stream);
        // Arguments are evaluated left to right, so handle, offset and length are consumed in
        // exactly the order writeTo emits them. Swapping these reads would break the wire order.
        return new SshFxpRead(id, SshString.readByteArrayFrom(stream),
                SshUint64.readLongFrom(stream), SshUint32.readIntFrom(stream));
    }


    //========================================================================
    // Instance Fields

    private final byte[] handle;
    /**
     * This is the byte position in the file, carried as an SSH uint64.
     */
    private final long offset;
    /**
     * This is the requested byte count, carried as an SSH uint32. No range is enforced, so zero or
     * negative values are stored and sent as given.
     */
    private final int len;


    //========================================================================
    // Constructors

    public SshFxpRead(long id, byte[] handle, long offset, int len)
    {
        // The id is set after the three-argument constructor has checked and stored the payload.
        // For example, new SshFxpRead(7, h, 0, 4096) asks for the first 4096 bytes under request
        // id 7.
        this(handle, offset, len);
        setId(id);
    }

    public SshFxpRead(byte[] handle, long offset, int len)
    {
        super(TYPE);

        // Only the handle is checked; offset and len are primitives and take any value.
        Assert.notNull(handle);

        this.handle = handle;
        this.offset = offset;
        this.len = len;
    }


    //========================================================================
    // Accessors & Mutators

    public byte[] getHandle()
    {
        return handle;
    }

    public long getOffset()
    {
        return offset;
    }

    public int getLen()
    {
        return len;
    }


    //========================================================================
    // Overriden: Dispatchable

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException
    {
        Assert.notNull(dispatcher);
        return dispatcher.onSshFxpRead(this);
    }


    //========================================================================
    // Overriden: SftpPacket

    public void writeTo(OutputStream stream) throws IOException
    {
        super.writeTo(stream);

        SshString.writeByteArrayTo(handle, stream);
        // The offset is written as eight big-endian bytes and len as four. For example, offset
        // 4096 becomes 00 00 00 00 00 00 10 00.
        SshUint64.writeLongTo(offset, stream);
        SshUint32.writeIntTo(len, stream);
    }


    //========================================================================
    // java.lang.Object

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append("SSH_FXP_READ");
        buffer.append(", handle: ");
        // Handle bytes print as space-separated signed decimals. For example, {9, -3} gives
        // "handle: 9 -3".
        for (int ii = 0; ii < handle.length; ii++) {
            buffer.append(handle[ii]);
            if (ii < handle.length - 1) {
                buffer.append(' ');
            }
        }

        // The offset and length print as plain decimals after the handle.
        buffer.append(", offset: ").append(offset);
        buffer.append(", len: ").append(len);

        return buffer.toString();
    }

}
