/*
 * Models the SFTP request for the attributes of a file named by an open handle rather than by a
 * path. Its only payload is the handle bytes. readFrom takes a 32-bit request id and then the
 * handle as an SSH string, and writeTo emits the base-class part followed by the handle. accept
 * passes the packet to the dispatcher's onSshFxpFstat and returns its result.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The response to this message will be either SSH_FXP_ATTRS (the attributes
 * of the file) or SSH_FXP_STATUS (one of which will specify an error).
 *
 */
public class SshFxpFstat
    extends SftpPacket
    implements Dispatchable
{

    //========================================================================
    // Class Fields

    /** SSH_FXP_FSTAT */
    public static final int TYPE = 8;


    //========================================================================
    // Class Methods

    public static SftpPacket readFrom(InputStream stream) throws IOException
    {
        long id = SshUint32.readLongFrom(stream);
        // The handle is read inside the constructor call, after the id, which matches the order
        // writeTo relies on. setId then attaches the id, since the constructor has no parameter
        // for it.
        SftpPacket result = new SshFxpFstat(SshString.readByteArrayFrom(stream));
        result.setId(id);
        return result;
    }


    //========================================================================
    // Instance Fields

    private final byte[] handle;


    //========================================================================
    // Constructors

    public SshFxpFstat(byte[] handle)
    {
        super(TYPE);

        // The handle is checked before storage, because toString reads handle.length and writeTo
        // serialises it without checking again.
        Assert.notNull(handle);

        this.handle = handle;
    }


    //========================================================================
    // Accessors & Mutators

    public byte[] getHandle()
    {
        // This hands out the stored array itself. The constructor also keeps the caller's array
        // without copying, so caller and packet share the same bytes.
        return handle;
    }


    //========================================================================
    // Overriden: Dispatchable

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException
    {
        Assert.notNull(dispatcher);
        // The dispatcher's reply packet is returned as is; this class adds no handling of its own.
        return dispatcher.onSshFxpFstat(this);
    }


    //========================================================================
    // Overriden: SftpPacket

    public void writeTo(OutputStream stream) throws IOException
    {
        // Only the handle follows the base-class part, so this body must stay in step with
        // readFrom, which reads exactly one SSH string after the id.
        super.writeTo(stream);
        SshString.writeByteArrayTo(handle, stream);
    }


    //========================================================================
    // java.lang.Object

    public String toString()
    {
        StringBuffer buffer = new StringBuffer("SSH_FXP_FSTAT");

        buffer.append(", handle: ");
        // Bytes render as signed decimals separated by spaces. For example, {0, 127, -128} prints
        // "0 127 -128".
        for (int ii = 0; ii < handle.length; ii++) {
            buffer.append(handle[ii]);
            if (ii < handle.length - 1) {
                buffer.append(' ');
            }
        }

        return buffer.toString();
    }

}
