package com.elrorio;

public interface	FileEntryFilter
{
	public static final	FileEntryFilter	ACCEPT_ALL	= new AcceptAllFilter2();

	boolean	accept(
			FileEntry file);
}
