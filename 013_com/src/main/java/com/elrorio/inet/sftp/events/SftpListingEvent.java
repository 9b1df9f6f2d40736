package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.Assert;

import java.util.Enumeration;

/**
 * Notification that a <code>dirListing()</code> command has completed.
 */
public class SftpListingEvent extends SftpEvent {

    private final Enumeration files;

    /**
     * Create an <code>SftpListingEvent</code> with a specific
     * source and file.
     *
     * @param source server.
     * @param files listed.
     */
    public SftpListingEvent(Sftp source, Enumeration files) {
        super(source);
        // A null enumeration is rejected here, so getFiles() never returns null.
        Assert.notNull(files);
        this.files = files;
    }

    /**
     * Returns list files.
     *
     * @return listed files.
     */
    public Enumeration getFiles() {
        // Returns the stored Enumeration itself, so a listener that walks it leaves it exhausted
        // for later listeners.
        return files;
    }

    /**
     * Accepts the specified <code>SftpListener</code>.
     *
     * @param listener to accept.
     */
    @Override
    public void acceptListener(SftpListener listener) {
        listener.dirListing(this);
    }
}
