/*
 * Exception raised when a named SFTP file or directory is absent; it keeps that name so callers
 * can read it back.
 */
package com.elrorio.inet.sftp;

public class SftpFileNotFoundException extends SftpException{

    private String filename;

    public SftpFileNotFoundException(String filename) {
        super("File or directory " + filename + " not found");
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }
}
