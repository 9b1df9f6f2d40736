package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.functor.UnaryPredicate;

public class RemoteAddressPredicate extends UnaryPredicate<ActiveConnection>
{

    public RemoteAddressPredicate(String a)
	{
		remoteAddress = a;
	}

    @Override
    public boolean evaluate(ActiveConnection ac)
	{
		return ac.connection.getRemoteAddress().equals(remoteAddress);
	}

    private final String remoteAddress;
}
