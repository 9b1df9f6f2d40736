package com.elrorio.util.net;

import com.elrorio.util.functor.UnaryProcedure;

public class ConnectionCloser extends UnaryProcedure<Connection> {

	@Override
	public void evaluate(Connection connection) {
		connection.close();
	}
}
