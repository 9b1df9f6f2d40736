package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.functor.UnaryPredicate;

public class ConnectionPredicate extends UnaryPredicate<ActiveConnection>
{

    public ConnectionPredicate(Connection c)
	{
		connection = c;
	}

    @Override
    public boolean evaluate(ActiveConnection ac)
	{
		return connection == ac.connection;
	}

    private final Connection connection;

}
