package com.elrorio.util;

/**
 * Reads and writes only the name. parse stores the whole entry, spaces included, and format
 * returns it unchanged.
 */
public final class NameFormat implements FileInfoFormat {
    
    /** @see FileInfoFormat#format */
    public String format(FileInfo fileInfo) {

        // assertion
        Assert.notNull(fileInfo);

        // return name
        return fileInfo.getName();

    }

    /** @see FileInfoFormat#parse */
    public FileInfo parse(String entry) {

        // create file info object
        FileInfo fileInfo = new FileInfo();

        // set its name
        fileInfo.setName(entry);

        // return file info
        return fileInfo;

    }
    
}
