/*
 * Models the SFTP request to create a directory at a path with the given attributes. readFrom
 * decodes a 32-bit request id, the path as an SSH string and then an SftpFileAttributes block.
 * writeTo emits the base-class part, the path and the attributes in that same order. accept
 * forwards to the dispatcher's onSshFxpMkdir, which returns the reply packet.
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
 * Requests creation of a directory. The attributes specify the permissions
 * to use for the new directory.
 *
 */
public class SshFxpMkdir
    extends SftpPacket
    implements Dispatchable
{

    //========================================================================
    // Class Fields

    /** SSH_FXP_MKDIR */
    public static final int TYPE = 14;


    //========================================================================
    // Class Methods

    public static SftpPacket readFrom(InputStream stream) throws IOException
    {
        long id = SshUint32.readLongFrom(stream);
        // Java evaluates arguments left to right, so the path is read before the attributes. That
        // matches the order writeTo produces.
        SftpPacket result = new SshFxpMkdir(SshString.readStringFrom(stream),
                SftpFileAttributes.readFrom(stream));
        result.setId(id);
        return result;
    }


    //========================================================================
    // Instance Fields

    private final String path;
    private final SftpFileAttributes attrs;


    //========================================================================
    // Constructors

    public SshFxpMkdir(String path, SftpFileAttributes attrs)
    {
        super(TYPE);

        Assert.notNull(path);
        // Both fields are checked before storage, because writeTo calls attrs.writeTo and toString
        // appends both fields without checks of their own.
        Assert.notNull(attrs);

        this.path = path;
        this.attrs = attrs;
    }


    //========================================================================
    // Accessors & Mutators

    public String getPath()
    {
        return path;
    }

    public SftpFileAttributes getAttrs()
    {
        // This returns the attributes object the constructor received, with no copy made. Any
        // change made through it, if it is mutable, shows up in the next writeTo.
        return attrs;
    }


    //========================================================================
    // Overriden: Dispatchable

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException
    {
        Assert.notNull(dispatcher);
        // The dispatcher's Mkdir handler produces the reply, which is returned unchanged.
        return dispatcher.onSshFxpMkdir(this);
    }


    //========================================================================
    // Overriden: SftpPacket

    public void writeTo(OutputStream stream) throws IOException
    {
        super.writeTo(stream);
        SshString.writeStringTo(path, stream);
        // The attributes must come last, after the path, because readFrom parses them only once
        // the path string has been consumed.
        attrs.writeTo(stream);
    }


    //========================================================================
    // java.lang.Object

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append("SSH_FXP_MKDIR");

        buffer.append(", path: ").append(path);

        // The attributes render through their own toString.
        buffer.append(", attributes: ").append(attrs);

        return buffer.toString();
    }

}
