package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.functor.UnaryPredicate;

public class LocalAddressPortPredicate extends UnaryPredicate<ActiveConnection>
{

    public LocalAddressPortPredicate(String la, int lp)
	{
		localAddress = la;
		localPort = lp;
	}

    @Override
    public boolean evaluate(ActiveConnection ac)
	{
		return ac.connection.getLocalAddress().equals(localAddress) && ac.connection.getLocalPort() == localPort;
	}

    private final String localAddress;
	private final int localPort;
}
