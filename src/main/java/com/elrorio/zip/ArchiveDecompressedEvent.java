/*
 * Carries the file written by one extraction step; accept passes the event to the listener's
 * decompressed method and skips a null listener.
 */
package com.elrorio.zip;

import java.io.File;
import java.util.EventObject;

public class ArchiveDecompressedEvent extends EventObject {
	
	private static final long serialVersionUID = -2669016231815638504L;
	private File file;
	
	public ArchiveDecompressedEvent(Object source, File file)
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
			listener.decompressed(this);
	}
}
