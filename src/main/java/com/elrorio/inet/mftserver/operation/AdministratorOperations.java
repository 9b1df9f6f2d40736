package com.elrorio.inet.mftserver.operation;

public interface AdministratorOperations {

	/**
	 * Creates an administrator from the Administrator object.
	 * 
	 * @param administrator - the object with the administrator info.
	 * @param withPassword - password flag.
	 * @return the created Administrator
	 * @throws OperationException If the operation fails.
	 */
	Administrator createAdministrator(com.elrorio.inet.mft.Administrator administrator, boolean withPassword) throws OperationException;

	/**
	 * Modifies an already existing administrator based on the given Administrator object.
	 * 
	 * @param name - the administrator to update
	 * @param administrator - the administrator to be used in modification
	 * @param updatePwd - whether to update the password
	 * @return the updated Administrator.
	 * @throws OperationException If the operation fails.
	 */
	Administrator updateAdministrator(Administrator name, com.elrorio.inet.mft.Administrator administrator, boolean updatePwd) throws OperationException;

	/**
	 * Changes the password of the specified administrator.
	 * 
	 * @param name
	 * @param newPassword
	 * @throws OperationException If the operation fails.
	 */
	void changePassword(Administrator name, String newPassword) throws OperationException;
}
