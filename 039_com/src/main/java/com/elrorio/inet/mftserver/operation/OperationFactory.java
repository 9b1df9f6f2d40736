package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.net.connection.Connection;

public interface OperationFactory {
	
	AdminSession createFromConnection(Connection connection) throws Exception;
	
	/**
	 * Creates an operation from an operation name. 
	 * @param operationName
	 * @return the created session
	 * @throws Exception If the operation cannot be created.
	 */
	AdminSession createByName(String operationName) throws Exception;
}
