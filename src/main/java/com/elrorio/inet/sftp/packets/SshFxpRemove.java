/*
 * Models the SFTP request to delete a file named by a path string. readFrom decodes a 32-bit
 * request id and then the file name as an SSH string, building the packet through a private
 * constructor that also sets the id. writeTo emits the base-class part followed by the name.
 * accept forwards to the dispatcher's onSshFxpRemove and returns the packet it produces.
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
 * Removes the file with filename.
 *
 */
public class SshFxpRemove
    extends SftpPacket
    implements Dispatchable
{

    //========================================================================
    // Class Fields

    /** SSH_FXP_REMOVE */
    public static final int TYPE = 13;


    //========================================================================
    // Class Methods

    public static SftpPacket readFrom(InputStream stream) throws IOException
    {
        long id = SshUint32.readLongFrom(stream);
        // Construction goes through the private constructor, so the id is applied there rather
        // than by the caller.
        return new SshFxpRemove(id, SshString.readStringFrom(stream));
    }


    //========================================================================
    // Instance Fields

    private final String fileName;


    //========================================================================
    // Constructors

    private SshFxpRemove(long id, String fileName)
    {
        // This reuses the public constructor for the null check and storage, then sets the id.
        // Only readFrom reaches this form.
        this(fileName);
        setId(id);
    }

    public SshFxpRemove(String fileName)
    {
        super(TYPE);

        // Only null is checked; an empty name is accepted and written as an empty SSH string.
        Assert.notNull(fileName);

        this.fileName = fileName;
    }


    //========================================================================
    // Accessors & Mutators

    public String getFileName()
    {
        return fileName;
    }


    //========================================================================
    // Overriden: SftpPacket

    public void writeTo(OutputStream stream) throws IOException
    {
        super.writeTo(stream);
        // The file name is the whole body after the base-class part, matching what readFrom reads
        // after the id.
        SshString.writeStringTo(fileName, stream);
    }


    //========================================================================
    // Overriden: Dispatchable

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException
    {
        Assert.notNull(dispatcher);
        // The reply comes from the dispatcher's Remove handler and is returned unchanged.
        return dispatcher.onSshFxpRemove(this);
    }


    //========================================================================
    // java.lang.Object

    public String toString()
    {
        // The name is appended unquoted after the label "filename: ".
        return new StringBuffer().append("SSH_FXP_REMOVE, filename: ").append(fileName).toString();
    }

}
