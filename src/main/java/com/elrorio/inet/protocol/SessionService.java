/*
 * Declares one operation that binds a session and reports the outcome as a boolean.
 */
package com.elrorio.inet.protocol;

public interface SessionService {

	
	boolean bind(Session session);
	
	
}
