/*
 * Models the SFTP request asking the server to resolve a path. readFrom decodes a 32-bit request
 * id and the path as an SSH string, building the packet through a private constructor that also
 * sets the id. writeTo emits the base-class part followed by the path. accept forwards to the
 * dispatcher's onSshFxpRealpath and returns its result.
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
 * The server will respond with a SSH_FXP_NAME packet containing only one name and a dummy attributes value.
 *
 */
public class SshFxpRealpath
    extends SftpPacket
    implements Dispatchable
{

    //========================================================================
    // Class Fields

    /** SSH_FXP_REALPATH */
    public static final int TYPE = 16;


    //========================================================================
    // Class Methods

    public static SftpPacket readFrom(InputStream stream) throws IOException
    {
        long id = SshUint32.readLongFrom(stream);
        // The id is set during construction by the private constructor instead of by a later setId
        // call.
        return new SshFxpRealpath(id, SshString.readStringFrom(stream));
    }


    //========================================================================
    // Instance Fields

    private final String path;


    //========================================================================
    // Constructors

    private SshFxpRealpath(long id, String path)
    {
        // This delegates the null check and storage to the public constructor, then sets the id.
        // Only readFrom uses this form.
        this(path);
        setId(id);
    }

    public SshFxpRealpath(String path)
    {
        super(TYPE);

        // Only null is checked; an empty or relative path is stored unchanged.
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
        // The path alone follows the base-class part, matching the one string readFrom reads after
        // the id.
        SshString.writeStringTo(path, stream);
    }


    //========================================================================
    // Overriden: Dispatchable

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException
    {
        Assert.notNull(dispatcher);
        // The dispatcher's Realpath handler builds the reply, which is passed back unchanged.
        return dispatcher.onSshFxpRealpath(this);
    }


    //========================================================================
    // java.lang.Object

    public String toString()
    {
        // The path is appended unquoted; an empty path prints nothing after the label.
        return new StringBuffer().append("SSH_FXP_REALPATH, path: ").append(path).toString();
    }

}
