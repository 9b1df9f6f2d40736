package com.elrorio.inet.mft;

import com.elrorio.inet.mft.subsystems.NameSet;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class SubsystemRequest implements Request<SubsystemRequestHandler> {

	private final String name;
	private final String path;
	private final VirtualFile vfs;
	private NameSet subsystems;

	public SubsystemRequest(String name, String path, VirtualFile vfs)
	{
		Assert.notNull(name);
		this.name = name;
		Assert.notNull(path);
		this.path = path;
		Assert.notNull(vfs);
		this.vfs = vfs;
	}

	@Override
	public boolean accept(SubsystemRequestHandler handler, EventContext eventContext)
			throws Request.RequestException {
		handler.handle(this, eventContext);
		return true;
	}

	@Override
	public void onNotHandled()
			throws Request.RequestException
	{
		throw new Request.RequestNotHandledException(this);
	}

	public String getName()
	{
		return name;
	}

	public String getPath()
	{
		return path;
	}

	public VirtualFile getVfs()
	{
		return vfs;
	}

	public NameSet getSubsystems()
	{
		return subsystems;
	}

	public void setSubsystems(String ... names)
	{
		subsystems = new NameSet(names);
	}
}
