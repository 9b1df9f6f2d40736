package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.Debug;

import java.util.Enumeration;

/**
 * Directory listing event.
 */
public class SftpListingEvent extends SftpEvent {
    private final Enumeration files;


    /**
     * Constructs an <code>SftpListingEvent</code>.
     * @param source the <code>Sftp</code> source.
     * @param files the directory files' listing.
     * @throws NullPointerException if either <code>source</code> or <code>files</code> is <code>null</code>.
     */
    public SftpListingEvent(Sftp source, Enumeration files) {
        super(source);
        Debug.checkNotNull(files);
        this.files = files;
    }

    /**
     * Returns directory files listing.
     * @return the directory files listing.
     */
    public Enumeration getFiles() {
        return files;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void accept(SftpListener listener) {
        listener.dirListing(this);
    }
}
