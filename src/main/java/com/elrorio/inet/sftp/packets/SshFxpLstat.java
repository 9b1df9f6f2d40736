/*
 * Models the SFTP request for the attributes of a file named by path. readFrom decodes a 32-bit
 * request id and then the path as an SSH string read into a Java String. writeTo emits the
 * base-class part followed by that path. accept forwards to the dispatcher's onSshFxpLstat and
 * returns whatever packet the dispatcher produces.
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
 * The response to this message will be either SSH_FXP_ATTRS (the  attributes of the file) or SSH_FXP_STATUS (one of which will specify an error).
 *
 */
public class SshFxpLstat
    extends SftpPacket
    implements Dispatchable
{

    //========================================================================
    // Class Fields

    /** SSH_FXP_LSTAT */
    public static final int TYPE = 7;


    //========================================================================
    // Class Methods

    public static SftpPacket readFrom(InputStream stream) throws IOException
    {
        long id = SshUint32.readLongFrom(stream);
        // The path is read as a String rather than raw bytes, so its character decoding is
        // whatever SshString.readStringFrom applies. writeTo uses the matching writeStringTo.
        SftpPacket result = new SshFxpLstat(SshString.readStringFrom(stream));
        result.setId(id);
        return result;
    }


    //========================================================================
    // Instance Fields

    private final String path;


    //========================================================================
    // Constructors

    public SshFxpLstat(String path)
    {
        super(TYPE);

        // Only null is checked; an empty path is stored and written as is.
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
    // Overriden: Dispatchable

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException
    {
        Assert.notNull(dispatcher);
        // This is double dispatch to the dispatcher's Lstat handler, whose returned packet is
        // passed straight back.
        return dispatcher.onSshFxpLstat(this);
    }


    //========================================================================
    // Overriden: SftpPacket

    public void writeTo(OutputStream stream) throws IOException
    {
        // The path must follow the base-class part directly, since readFrom expects it immediately
        // after the id.
        super.writeTo(stream);
        SshString.writeStringTo(path, stream);
    }


    //========================================================================
    // java.lang.Object

    public String toString()
    {
        // The path is appended unquoted, so an empty path prints as "SSH_FXP_LSTAT, path: ".
        return new StringBuffer().append("SSH_FXP_LSTAT, path: ").append(path).toString();
    }

}
