/*
 * Models the SFTP reply that carries a list of SftpName entries. readFrom decodes a 32-bit request
 * id, a 32-bit count and then that many SftpName records. writeTo emits the base-class part, the
 * count and each name in list order. The packet keeps its own copy of the list, which getNames
 * exposes as a fresh array. It is not Dispatchable, so it has no accept method.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Carries a list of file names, as returned for SSH_FXP_READDIR and
 * SSH_FXP_REALPATH requests.
 *
 */
public class SshFxpName
    extends SftpPacket
{

    //========================================================================
    // Class Fields

    /** SSH_FXP_NAME */
    public static final int TYPE = 104;


    //========================================================================
    // Class Methods

    public static SftpPacket readFrom(InputStream stream) throws IOException
    {
        long id = SshUint32.readLongFrom(stream);

        List names = new ArrayList();
        // nameCount is read once, in the loop initialiser, before any name is read. A count of
        // zero or less runs the loop no times and leaves the list empty.
        for (int ii = 0, nameCount = SshUint32.readIntFrom(stream); ii < nameCount; ii++) {
            names.add(SftpName.readFrom(stream));
        }

        SftpPacket result = new SshFxpName(names);
        result.setId(id);

        return result;
    }


    //========================================================================
    // Instance Fields

    private final List names = new ArrayList();


    //========================================================================
    // Constructors

    public SshFxpName(List names)
    {
        super(TYPE);

        Assert.notNull(names);
        // The elements are copied into the packet's own list, so later changes to the caller's
        // list do not alter this packet. The elements themselves are not copied, and each must be
        // an SftpName for getNames and writeTo to work.
        this.names.addAll(names);
    }


    //========================================================================
    // Accessors & Mutators

    public SftpName[] getNames()
    {
        // A new array is built on every call, so callers may reorder or clear it freely. An
        // element that is not an SftpName makes toArray throw ArrayStoreException.
        return (SftpName[]) names.toArray(new SftpName[0]);
    }


    //========================================================================
    // Overriden: SftpPacket

    public void writeTo(OutputStream stream) throws IOException
    {
        // The count written next is taken from names.size() at write time, so it matches the
        // number of entries the loop then writes.
        super.writeTo(stream);

        // nameCount
        new SshUint32(names.size()).writeTo(stream);

        // names
        for (Iterator iterator = names.iterator(); iterator.hasNext();) {
            ((SftpName) iterator.next()).writeTo(stream);
        }
    }


    //========================================================================
    // java.lang.Object

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append("SSH_FXP_NAME").append(", ");

        // Entries are joined with "; " and each renders through its own toString. With no entries,
        // the text ends at "SSH_FXP_NAME, ".
        for (int ii = 0; ii < names.size(); ii++) {
            buffer.append(names.get(ii));
            if (ii < names.size() - 1) {
                buffer.append("; ");
            }
        }

        return buffer.toString();
    }

}
