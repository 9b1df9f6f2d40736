package com.elrorio.inet.protocol;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.event.EventContext;

/**
 * The data channel session interface. May be used for sending / receiving data.
 */
public interface Session extends EventContext,
	GetSessionsEvent.Handler, CloseSessionsEvent.Handler {
		
	
	/**
	 * Get current data channel.
	 * 
	 * @return the data channel.
	 */
	Connection getConnection();

	/**
	 * Sets the data channel for the session. 
	 *  
	 * @param connection
	 */
	void setConnection(Connection connection);

	/**
	 * Close the session.
	 */
	void close();
	
	/**
	 * Determines if this session is closed.
	 * 
	 * @return <code>true</code> if session is closed
	 */
	boolean isClosed();
	
	
}
