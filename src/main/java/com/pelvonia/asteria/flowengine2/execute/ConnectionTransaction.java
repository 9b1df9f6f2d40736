/*
 * Transaction bound to one Connection, named after the connection's entry and recording the user
 * name.
 */
package com.pelvonia.asteria.flowengine2.execute;

import com.pelvonia.asteria.connection.Connection;
import com.pelvonia.asteria.flowengine2.transaction.AbstractExtendedTransaction;

public abstract class ConnectionTransaction extends AbstractExtendedTransaction {

	private String _username;
	protected Connection _con;

	protected ConnectionTransaction(String username, Connection con, int recoveryPolicy, int priority) {
		// con must be non-null, because its entry name is read before anything is stored.
		super(con.getEntry().getName(), recoveryPolicy, priority);
		_username = username;
		_con      = con;
	}

	public String getUserName() {
		return _username;
	}

	public Connection getConnection() {
		return _con;
	}
}
