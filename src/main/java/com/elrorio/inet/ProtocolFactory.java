package com.elrorio.inet;

public class ProtocolFactory implements Resolver
{
	public TransferMonitor resolve()
	{
		return new CongestionWindow();
	}
}
