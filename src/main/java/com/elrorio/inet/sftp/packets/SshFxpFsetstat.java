/*
 * Models the SFTP request that sets attributes through an open file handle, holding the raw handle
 * bytes and an SftpFileAttributes value. readFrom decodes, in order, a 32-bit request id, the
 * handle as an SSH string and then the attributes. writeTo emits the base-class part followed by
 * the handle and attributes in that same order. accept hands the packet to the dispatcher's
 * onSshFxpFsetstat and returns whatever packet the dispatcher gives back.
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
 * Sets the attributes of the file referenced by an open handle.
 *
 */
public class SshFxpFsetstat
    extends SftpPacket
    implements Dispatchable
{

    //========================================================================
    // Class Fields

    /** SSH_FXP_FSETSTAT */
    public static final int TYPE = 10;


    //========================================================================
    // Class Methods

    public static SftpPacket readFrom(InputStream stream) throws IOException
    {
        // The id is read first and kept aside because the constructor takes only the payload;
        // setId attaches it once the packet exists.
        long id = SshUint32.readLongFrom(stream);
        byte[] handle = SshString.readByteArrayFrom(stream);
        SftpFileAttributes attrs = SftpFileAttributes.readFrom(stream);

        SftpPacket result = new SshFxpFsetstat(handle, attrs);
        result.setId(id);
        return result;
    }


    //========================================================================
    // Instance Fields

    private final byte[] handle;
    private final SftpFileAttributes attrs;


    //========================================================================
    // Constructors

    public SshFxpFsetstat(byte[] handle, SftpFileAttributes attrs)
    {
        super(TYPE);

        // Both values are checked before they are stored, because writeTo and toString dereference
        // both fields without checks of their own.
        Assert.notNull(handle);
        Assert.notNull(attrs);

        this.handle = handle;
        this.attrs = attrs;
    }


    //========================================================================
    // Accessors & Mutators

    public byte[] getHandle()
    {
        // This returns the stored array itself, not a copy. The constructor also keeps the
        // caller's array without copying, so changing its bytes changes what writeTo sends.
        return handle;
    }

    public SftpFileAttributes getAttrs()
    {
        return attrs;
    }


    //========================================================================
    // Overriden: Dispatchable

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException
    {
        // This is double dispatch: the dispatcher method for this packet kind is chosen here, and
        // the packet it returns is passed back unchanged.
        Assert.notNull(dispatcher);
        return dispatcher.onSshFxpFsetstat(this);
    }


    //========================================================================
    // Overriden: SftpPacket

    public void writeTo(OutputStream stream) throws IOException
    {
        // The base-class part goes first. The handle and attributes must follow in the order
        // readFrom reads them, or a round trip would misparse the attributes.
        super.writeTo(stream);
        SshString.writeByteArrayTo(handle, stream);
        attrs.writeTo(stream);
    }


    //========================================================================
    // java.lang.Object

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append("SSH_FXP_FSETSTAT");

        buffer.append(", handle: ");
        // Each handle byte prints as a signed decimal, with single spaces between them. For
        // example, bytes {1, -2, 3} give "handle: 1 -2 3", and an empty handle leaves nothing
        // after the label.
        for (int ii = 0; ii < handle.length; ii++) {
            buffer.append(handle[ii]);
            if (ii < handle.length - 1) {
                buffer.append(' ');
            }
        }

        buffer.append(", attributes: ").append(attrs);

        return buffer.toString();
    }

}
