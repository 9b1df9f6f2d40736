package com.elrorio.ftpapplet;

import com.elrorio.Preconditions2;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.ftpapplet.config.SiteProfile;

import java.util.Map;

public class ClassNameTransferFactory
	implements TransferFactory
{

	private final Map<String, String> classNames;

	public ClassNameTransferFactory(Map<String, String> classNames)
	{
		Preconditions2.requireNonNull(classNames);
		this.classNames = classNames;
	}

	@Override
	public FileTransfer create(SiteProfile profile)
		throws AppletException
	{
		try
		{
			return loadFactory(profile).create(profile);
		}
		catch(Exception e)
		{
			throw new AppletException(e);
		}
	}

	private TransferFactory loadFactory(SiteProfile profile)
		throws Exception
	{
		String className = classNames.get(profile.getProtocol());
		return (TransferFactory)Class.forName(className).newInstance();
	}
}
