package com.elrorio.filetransfer;

final class DirectoryFilter implements EntryFilter
{

	@Override
	public boolean accept(RemoteFile entry)
	{
		return entry.isDirectory();
	}
}
