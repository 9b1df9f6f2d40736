package com.elrorio.filetransfer;

public interface EntryFilter
{
	public boolean accept(RemoteFile file);
}
