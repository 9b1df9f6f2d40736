/*
 * Carries the file handled by one compression step; accept passes the event to the listener's
 * compressed method and skips a null listener.
 */
package com.elrorio.zip;

import java.io.File;
import java.util.EventObject;

public class ArchiveCompressedEvent extends EventObject {
	
	private static final long serialVersionUID = -2519273170492992626L;
	private File file;
	
	public ArchiveCompressedEvent(Object source, File file)
	{
		super(source);
		this.file = file;
	}
	public File getFile()
	{
		return file;
	}
	public void accept(ArchiveListener listener)
	{
		if(listener != null)
			listener.compressed(this);
	}
}
