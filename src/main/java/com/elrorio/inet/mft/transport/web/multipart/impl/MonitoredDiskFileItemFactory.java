package com.elrorio.inet.mft.transport.web.multipart.impl;

import com.elrorio.inet.mft.transport.web.multipart.OutputStreamListener;
import com.elrorio.util.Assert;

import java.io.File;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

/**
 * Factory that creates MonitoredDiskFileItem instances, handing each the same listener together
 * with the factory's size threshold and repository.
 */
public class MonitoredDiskFileItemFactory extends DiskFileItemFactory {

    private OutputStreamListener listener;

    /**
     * Uses the library defaults for threshold and repository; CommonsMultipartResolver sets the
     * repository afterwards.
     */
    public MonitoredDiskFileItemFactory(OutputStreamListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
    }

    public MonitoredDiskFileItemFactory(int sizeThreshold, File repository, OutputStreamListener listener) {
        super(sizeThreshold, repository);
        Assert.notNull(listener);
        this.listener = listener;
    }

    /**
     * Threshold and repository are read when each item is created, so they must be set before
     * parsing begins.
     */
    public FileItem createItem(String fieldName, String contentType, boolean isFormField, String fileName) {
        return new MonitoredDiskFileItem(fieldName, contentType, isFormField, fileName, getSizeThreshold(), getRepository(), listener);
    }

}
