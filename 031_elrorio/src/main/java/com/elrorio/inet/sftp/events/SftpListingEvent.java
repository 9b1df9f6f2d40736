/*
 * Event that delivers a directory listing as an Enumeration, which accept hands to
 * SftpListener.dirListing.
 */
package com.elrorio.inet.sftp.events;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.Sftp;

import java.util.Enumeration;

/**
 * SFTP directory listing event.
 *
 * @see SftpListener#dirListing(SftpListingEvent)
 */
public class SftpListingEvent extends SftpEvent {

    private final Enumeration files;

    public SftpListingEvent(Sftp sftp, Enumeration files) {
        super(sftp);
        Preconditions.checkNotNull(files);
        this.files = files;
    }

    /**
     * Returns the very Enumeration given to the constructor, so a listener that consumes it leaves
     * nothing for later readers.
     */
    public Enumeration getFiles() {
        return files;
    }

    @Override
    public void accept(SftpListener listener) {
        listener.dirListing(this);
    }
}
