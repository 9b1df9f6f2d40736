package com.elrorio.inet.ftp;

import java.util.Enumeration;

/**
 * Contains information relating to an FTP directory listing event.<br>
 * <br>
 * The Ftp class fires FtpListingEvents to notify interested parties of directory
 * listing events.<br>
 * It will only notify interested parties that have implemented the
 * FtpListener interface<br>
 * and have registered seperately with the Ftp class via addFtpListener().
 * 
 * Instance of this class represents files of a particular directory. If you 
 * want to know the content of this you can use <code>getListing()</code>.
 * 
 */
public class FtpListingEvent extends FtpEvent {
    
    /** Directory Listing. */
    private Enumeration listing;

    /**
     * Constructs an FtpListingEvent with the specified source Ftp component.
     * 
     * @param source
     *            the source Object (typically this)
     * @param listing
     *            an Enumeration of the directory listing entries.
     */
    public FtpListingEvent(Object source, Enumeration listing) {
        // The Enumeration is stored as given, not copied.
        super(source);
        this.listing = listing;
    }

    /**
     * Return contents of directory from server.
     * 
     * @return The directory listing entries as an
     *         {@link java.util.Enumeration Enumeration}
     */
    public Enumeration getListing() {
        // Every listener gets the same Enumeration, and it can be walked only once, so a listener
        // that consumes it leaves nothing for the next.
        return listing;
    }

    /**
     * Allows the target FtpListener to accept the event.
     * 
     * @param l
     *            the FtpListener handling this event
     */
    public void accept(FtpListener l) {
        // A null listener is ignored.
        if (l != null) {
            l.listing(this);
        }
    }
}
