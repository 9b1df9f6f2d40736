/*
 * Event carrying a directory listing as a non-null Enumeration, delivered to listeners through
 * dirListing.
 */
package com.elrorio.inet.sftp.events;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.Sftp;

import java.util.Enumeration;

public class SftpListingEvent extends SftpEvent
{
    private final Enumeration files;

    public SftpListingEvent(Sftp sftp,
                            Enumeration files)
    {
        super(sftp);
        Preconditions.requireNonNull( files );
        this.files = files;
    }

    /**
     * Returns the same Enumeration held since construction; it is stateful, so elements one caller
     * reads are gone for the next.
     */
    public Enumeration getFiles()
    {
        return files;
    }

    @Override
    public void accept(SftpListener sftpListener)
    {
        sftpListener.dirListing( this );
    }
}
