package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.FtpEventListener;

import java.util.Enumeration;

/**
 * This event is used during directory listing.
 * <p>
 * It contains the files that were retrieved.
 */
public class SftpListingEvent extends SftpEvent {

    private final Enumeration files;

    public SftpListingEvent(Sftp sftp, Enumeration files) {
		super(sftp);
        FtpEventListener.notNull(files);
        this.files = files;
    }

    /**
     * Returns the files that were retrieved.
     */
    public Enumeration getFiles() {
        return files;
    }

    @Override
    public void accept(SftpListener listener) {
        listener.dirListing(this);
    }
}
