package com.elrorio.inet.mft.transport.web.multipart.impl;

import com.elrorio.inet.mft.transport.web.multipart.OutputStreamListener;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.fileupload.disk.DiskFileItem;

/**
 * A DiskFileItem whose output stream is wrapped in a MonitoredOutputStream, so the listener sees
 * every byte written into the item.
 */
public class MonitoredDiskFileItem extends DiskFileItem {

    MonitoredOutputStream out;
    OutputStreamListener listener;

    public MonitoredDiskFileItem(String fieldName,
                                 String contentType,
                                 boolean isFormField,
                                 String fileName,
                                 int sizeThreshold,
                                 File repository,
                                 OutputStreamListener listener) {
        super(fieldName, contentType, isFormField, fileName, sizeThreshold, repository);
        this.listener = listener;
    }

    /**
     * The wrapper is created once and reused; building another would call listener.start again
     * from MonitoredOutputStream's constructor and replace the progress token.
     */
    public OutputStream getOutputStream() throws IOException {
        if (out == null) {
            OutputStream os = super.getOutputStream();
            out = new MonitoredOutputStream(os, listener);
        }
        return out;
    }

}
