/*
 * Event carrying an enumeration of directory entries from an Sftp source; accept routes it to the
 * listener's dirListing method.
 */
package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.Preconditions;

import java.util.Enumeration;

public class SftpListingEvent extends SftpEvent {

    private final Enumeration files;

    public SftpListingEvent(Sftp sftp, Enumeration files) {
        super(sftp);
        Preconditions.checkNotNull(files);
        this.files = files;
    }

    /**
     * Returns the stored enumeration itself, and an Enumeration cannot be rewound, so every caller
     * shares one reading position.
     */
    public Enumeration getFiles() {
        return files;
    }

    @Override
    public void accept(SftpListener listener) {
        listener.dirListing(this);
    }
}
