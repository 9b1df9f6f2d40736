package com.elrorio;

final class	AcceptAllFilter2
	implements	FileEntryFilter
{
	AcceptAllFilter2()
	{
		super();
	}

	@Override
    public boolean	accept(
		FileEntry	file)
	{
		return	true;
	}
}
