package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The server will respond with a SSH_FXP_STATUS or SSH_FXP_NAME
 * response.  Multiple SSH_FXP_READDIR requests may be sent on a
 * single directory handle without closing and re-opening the
 * handle, though the server might support only a single
 * SSH_FXP_READDIR request per handle at a time.  When the client
 * has retrieved all of the names, the server should return
 * SSH_FXP_STATUS with error code SSH_FX_EOF.
 *
 */
public class SshFxpReaddir
    extends SftpPacket
    implements Dispatchable
{

    //========================================================================
    // Class Fields

    /** SSH_FXP_READDIR */
    public static final int TYPE = 12;


    //========================================================================
    // Class Methods

    public static SftpPacket readFrom(InputStream stream) throws IOException
    {
        long id = SshUint32.readLongFrom(stream);
        // The id precedes the handle and is passed to the private constructor. This packet keeps
        // no state about earlier READDIR requests on the same handle.
        return new SshFxpReaddir(id, SshString.readByteArrayFrom(stream));
    }


    //========================================================================
    // Instance Fields

    private final byte[] handle;


    //========================================================================
    // Constructors

    private SshFxpReaddir(long id, byte[] handle)
    {
        // Used only by readFrom. The public constructor leaves the id to setId.
        this(handle);
        setId(id);
    }

    public SshFxpReaddir(byte[] handle)
    {
        super(TYPE);

        // A null handle is rejected here, because toString and writeTo use it without a check.
        Assert.notNull(handle);

        this.handle = handle;
    }


    //========================================================================
    // Accessors & Mutators

    public byte[] getHandle()
    {
        // Returns the stored array, not a copy.
        return handle;
    }


    //========================================================================
    // Overriden: SftpPacket


    public void writeTo(OutputStream stream) throws IOException
    {
        super.writeTo(stream);
        SshString.writeByteArrayTo(handle, stream);
    }


    //========================================================================
    // Overriden: Dispatchable

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException
    {
        Assert.notNull(dispatcher);
        return dispatcher.onSshFxpReaddir(this);
    }


    //========================================================================
    // java.lang.Object

    public String toString()
    {
        StringBuffer buffer = new StringBuffer("SSH_FXP_READDIR, handle: ");
        // Bytes print as signed decimals separated by spaces. An empty handle leaves nothing after
        // "handle: ".
        for (int ii = 0; ii < handle.length; ii++) {
            buffer.append(handle[ii]);
            if (ii < handle.length - 1) {
                buffer.append(' ');
            }
        }
        return buffer.toString();
    }

}
