/*
 * Models the SFTP request to open a directory, identified by path, for listing. readFrom decodes a
 * 32-bit request id and then the path as an SSH string, building the packet through a private
 * constructor that also sets the id. writeTo emits the base-class part followed by the path.
 * accept forwards to the dispatcher's onSshFxpOpendir, which supplies the reply.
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
 * It just opens the directory for listing and the client MUST close the
 * handle by calling SSH_FXP_CLOSE.
 *
 */
public class SshFxpOpendir
    extends SftpPacket
    implements Dispatchable
{

    //========================================================================
    // Class Fields

    /** SSH_FXP_OPENDIR */
    public static final int TYPE = 11;


    //========================================================================
    // Class Methods

    public static SftpPacket readFrom(InputStream stream) throws IOException
    {
        long id = SshUint32.readLongFrom(stream);
        // The id is set as part of construction through the private constructor, rather than by a
        // separate setId call here.
        return new SshFxpOpendir(id, SshString.readStringFrom(stream));
    }


    //========================================================================
    // Instance Fields

    private final String path;


    //========================================================================
    // Constructors

    private SshFxpOpendir(long id, String path)
    {
        // This reuses the public constructor for the null check and storage, then sets the id.
        // Only readFrom reaches this form.
        this(path);
        setId(id);
    }    
    
    public SshFxpOpendir(String path)
    {
        super(TYPE);

        // Only null is checked; an empty path is accepted and sent as is.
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
        // Only the path follows the base-class part, matching the single string readFrom takes
        // after the id.
        SshString.writeStringTo(path, stream);
    }


    //========================================================================
    // Overriden: Dispatchable

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException
    {
        Assert.notNull(dispatcher);
        // The dispatcher's Opendir handler decides the reply, which is returned unchanged.
        return dispatcher.onSshFxpOpendir(this);
    }


    //========================================================================
    // Overriden: java.lang.Object

    public String toString()
    {
        // The path is appended unquoted, so an empty path prints nothing after the label.
        return new StringBuffer().append("SSH_FXP_OPENDIR, path: ").append(path).toString();
    }

}
