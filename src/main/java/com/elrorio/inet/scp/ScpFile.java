package com.elrorio.inet.scp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base class for an SCP target or source file.
 */
public abstract class ScpFile {

    /**
     * @return the file name (without any directory part)
     */
    public abstract String getName();

    /**
     * @return the file length
     */
    public abstract long getLength();

    /**
     * @return true if this is a directory, or false if not
     */
    public abstract boolean isDirectory();

    /**
     * @return the last modification time
     */
    public abstract long getLastModificationDate();

    /**
     * @param date the last modification time
     */
    public abstract void setLastModificationDate(long date);

    /**
     * @return a new InputStream for this file
     *
     * @throws IOException if an I/O error occurs
     */
    public abstract InputStream getInputStream() throws IOException;

     /**
     * @return a new OutputStream for this file
     *
     * @throws IOException if an I/O error occurs
     */
    public abstract OutputStream getOutputStream() throws IOException;

    /**
     * Creates this file as a directory.
     *
     * @throws IOException if an I/O error occurs
     */
    public abstract void createDirectory() throws IOException;

    /**
     * Creates a successor of this file with the specified name.
     *
     * @param name the successor name
     */
    public abstract ScpFile createSuccessor(String name);

    /**
     * Lists the files under this directory.
     *
     * @return files under this directory.
     */
    public abstract ScpFile[] listFiles() throws IOException;
    
}
