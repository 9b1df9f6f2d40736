package com.elrorio.ftpapplet;

import java.io.File;
import java.util.EventObject;

/**
 * An event carrying a file and a byte length.
 */
@SuppressWarnings("serial")
public class FileEvent extends EventObject {

    /** The attached file. */
    private File file = null;

    /** The attached byte length. */
    private long bytes = 0;

    /** {@inheritDoc} */
    public FileEvent( Object source ) {
	super( source );
    }

    /**
     * Creates a new event.
     * 
     * @param file
     *            attached
     * @param bytes
     *            attached
     */
    public FileEvent( File file, long bytes ) {
	this( new Object() );
	this.file = file;
	this.bytes = bytes;
    }

    /** Returns the <code>file</code> value. */
    public File getFile() {
	return file;
    }

    /** Returns the <code>bytes</code> value. */
    public long getBytes() {
	return bytes;
    }
}
