/*
 * Models the SFTP version announcement, carrying just a version number. Unlike the other packets
 * it has no request id. readFrom reads only a 32-bit version. writeTo does not call the base-class
 * writeTo; it writes the type as a single byte followed by the version as a uint32. accept
 * forwards the packet to the dispatcher's onSshFxpInit.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Protocol Initialization
 *  When the file transfer protocol starts, it first sends a message to
 *  the other end of the connection announcing its version.
 *
 */
public class SshFxpInit
    extends SftpPacket
    implements Dispatchable
{

    //========================================================================
    // Class Fields

    /** SSH_FXP_INIT */
    public static final int TYPE = 1;


    //========================================================================
    // Class Methods

    public static SftpPacket readFrom(InputStream stream) throws IOException
    {
        // No id is read and setId is never called, so the version is the whole body this reader
        // consumes.
        return new SshFxpInit(SshUint32.readIntFrom(stream));
    }


    //========================================================================
    // Instance Fields

    private final int version;


    //========================================================================
    // Constructors

    public SshFxpInit(int version)
    {
        super(TYPE);

        // The version is stored as given, with no range check, so any int value is accepted.
        this.version = version;
    }


    //========================================================================
    // Accessors & Mutators

    public int getVersion()
    {
        return version;
    }


    //========================================================================
    // Overriden: SftpPacket

    public void writeTo(OutputStream stream) throws IOException
    {
        Assert.notNull(stream);

        // The inherited type field goes out as one byte, then the version as an SSH uint32. With
        // type holding 1 and version 3, the output is the five bytes 01 00 00 00 03.
        SshByte.writeIntTo(type, stream);
        SshUint32.writeIntTo(version, stream);
    }


    //========================================================================
    // Overriden: Dispatchable

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException
    {
        Assert.notNull(dispatcher);
        // The dispatcher decides the reply; this method only routes the packet and returns the
        // dispatcher's result.
        return dispatcher.onSshFxpInit(this);
    }


    //========================================================================
    // java.lang.Object

    public String toString()
    {
        // The output is the label followed by the version in decimal, e.g. "SSH_FXP_INIT, version:
        // 3".
        return new StringBuffer().append("SSH_FXP_INIT, version: ").append(version).toString();
    }

}
