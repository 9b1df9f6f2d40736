/*
 * Models the SFTP request to remove a directory named by a path. readFrom decodes a 32-bit request
 * id and then the path as an SSH string, building the packet through a private constructor that
 * also sets the id. writeTo emits the base-class part followed by the path. accept forwards to the
 * dispatcher's onSshFxpRmdir, whose returned packet is passed back to the caller.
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
 * Removing Directories
 *  The SSH_FXP_RMDIR requests the server to delete the specified
 * directory.  The directory must be empty for the deletion to be
 * successful.
 *
 */
public class SshFxpRmdir
    extends SftpPacket
    implements Dispatchable
{

    //========================================================================
    // Class Fields

    /** SSH_FXP_RMDIR */
    public static final int TYPE = 15;


    //========================================================================
    // Class Methods

    public static SftpPacket readFrom(InputStream stream) throws IOException
    {
        long id = SshUint32.readLongFrom(stream);
        // The private constructor sets the id during construction, so no separate setId call is
        // needed here.
        return new SshFxpRmdir(id, SshString.readStringFrom(stream));
    }


    //========================================================================
    // Instance Fields

    private final String path;


    //========================================================================
    // Constructors

    private SshFxpRmdir(long id, String path)
    {
        // This delegates the null check and storage to the public constructor, then applies the
        // id. Only readFrom uses this form.
        this(path);
        setId(id);
    }

    public SshFxpRmdir(String path)
    {
        super(TYPE);

        // Only null is checked; the path is otherwise stored exactly as given.
        Assert.notNull(path);

        this.path = path;
    }


    //========================================================================
    // Accessors & Mutators

    public String getPath()
    {
        return path;
    }


    //========================================================================
    // Overriden: SftpPacket


    public void writeTo(OutputStream stream) throws IOException
    {
        super.writeTo(stream);
        // Only the path follows the base-class part, matching the single string readFrom reads
        // after the id.
        SshString.writeStringTo(path, stream);
    }


    //========================================================================
    // Overriden: Dispatchable

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException
    {
        Assert.notNull(dispatcher);
        // The dispatcher's Rmdir handler decides the reply, which is returned unchanged.
        return dispatcher.onSshFxpRmdir(this);
    }


    //========================================================================
    // java.lang.Object

    public String toString()
    {
        // The path is appended unquoted, so an empty path prints as "SSH_FXP_RMDIR, path: ".
        return new StringBuffer().append("SSH_FXP_RMDIR, path: ").append(path).toString();
    }

}
