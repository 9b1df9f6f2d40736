/*
 * Models the SFTP reply that carries an opaque file or directory handle as raw bytes. Unlike the
 * request packets alongside it, it does not implement Dispatchable, so it has no accept method and
 * is only built, read, written and printed. readFrom decodes a 32-bit request id and then the
 * handle as an SSH string. writeTo emits the base-class part and then the handle.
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
 * When the server cannot process the request, it will return an error
 *  message instead.
 *
 */
public class SshFxpHandle
    extends SftpPacket
{

    //========================================================================
    // Class Fields

    /** SSH_FXP_HANDLE */
    public static final int TYPE = 102;


    //========================================================================
    // Class Methods

    public static SftpPacket readFrom(InputStream stream) throws IOException
    {
        long id = SshUint32.readLongFrom(stream);
        // Reading goes through the private constructor, so the id is set as part of construction
        // instead of being left to the caller.
        return new SshFxpHandle(id, SshString.readByteArrayFrom(stream));
    }


    //========================================================================
    // Instance Fields

    private final byte[] handle;


    //========================================================================
    // Constructors

    private SshFxpHandle(long id, byte[] handle)
    {
        // This reuses the public constructor for the null check and storage, then applies the id.
        // Only readFrom can reach this form.
        this(handle);
        setId(id);
    }

    public SshFxpHandle(byte[] handle)
    {
        super(TYPE);

        // The check guards toString and writeTo, which use the handle without checking it again.
        Assert.notNull(handle);

        this.handle = handle;
    }


    //========================================================================
    // Accessors & Mutators

    public byte[] getHandle()
    {
        // This returns the stored array itself, and the constructor stored the caller's array
        // without copying, so the bytes are shared.
        return handle;
    }


    //========================================================================
    // Overriden: SftpPacket

    public void writeTo(OutputStream stream) throws IOException
    {
        super.writeTo(stream);
        // The handle is the whole body after the base-class part, matching the single SSH string
        // readFrom takes after the id.
        SshString.writeByteArrayTo(handle, stream);
    }


    //========================================================================
    // Overriden: java.lang.Object

    public String toString()
    {
        StringBuffer buffer = new StringBuffer("SSH_FXP_HANDLE");

        buffer.append(", handle: ");
        // Bytes print as signed decimals separated by single spaces. For example, {5, -1} gives
        // "handle: 5 -1".
        for (int ii = 0; ii < handle.length; ii++) {
            buffer.append(handle[ii]);
            if (ii < handle.length - 1) {
                buffer.append(' ');
            }
        }

        return buffer.toString();
    }

}
