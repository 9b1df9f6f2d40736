package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.Assert;

import java.util.Enumeration;

public class SftpListingEvent extends SftpEvent {

    private final Enumeration files;

    public SftpListingEvent(Sftp source, Enumeration files) {
        super(source);
        Assert.notNull(files);
        this.files = files;
    }


    public Enumeration getFiles() {
        return files;
    }


    @Override
    public void acceptListener(SftpListener listener) {
        listener.dirListing(this);
    }
}
