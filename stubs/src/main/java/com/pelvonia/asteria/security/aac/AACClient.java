package com.pelvonia.asteria.security.aac;

// Written from its callers: FlowEngine (holds the engine's client), TimerComponent and
// UserManagerAdapter (check a user's password with getUser), RepositoryUtil; the web API
// controllers (ControllerBase, AccountController, ConnectionController: the users, domains, roles
// and attributes, asked as the login user).
// A stand-in: the real client signs users in at the AAC server, and no part holds it. This one
// refuses every sign-in and lookup.

import com.pelvonia.asteria.security.aac.client.AACException;
import com.pelvonia.asteria.soap.ASOAPException;
import com.pelvonia.asteria.soap.ASOAPFaultException;

/**
 * The client of the access control (AAC) server, as a stand-in that refuses: no AAC server is
 * reachable from this build, so every sign-in and user lookup fails with AACException.
 */
public class AACClient {

	public AACClient() {
	}

	/**
	 * Signs the user in with the password.
	 * @throws AACException always: no AAC server to ask
	 */
	public User getUser(String canonicalName, Password password) throws AACException {
		throw new AACException("No AAC server: sign-in of " + canonicalName + " refused");
	}

	/**
	 * Looks the user up.
	 * @throws AACException always: no AAC server to ask
	 */
	public User getUser(String canonicalName) throws AACException {
		throw new AACException("No AAC server: user " + canonicalName + " unknown");
	}

	/**
	 * Whether the user exists, asked as the login user.
	 * @throws ASOAPException always: no AAC server to ask
	 */
	public boolean existUser(User loginUser, String canonicalName)
			throws ASOAPException, ASOAPFaultException {
		throw new ASOAPException("No AAC server: user " + canonicalName + " unknown");
	}

	/**
	 * Looks the user up, as the login user.
	 * @throws ASOAPException always: no AAC server to ask
	 */
	public User getUser(User loginUser, String canonicalName)
			throws ASOAPException, ASOAPFaultException, RoleException {
		throw new ASOAPException("No AAC server: user " + canonicalName + " unknown");
	}

	/**
	 * Reads an attribute of a domain (monitor.util.contract.ContractUtil reads the contract account
	 * from the root domain).
	 * @throws AACException always: no AAC server to ask
	 */
	public String getDomainAttribute(String domain, String name) throws AACException {
		throw new AACException("No AAC server: attribute " + name + " of domain " + domain + " unknown");
	}

	/**
	 * Whether the user of the domain exists, asked as the login user.
	 * @throws ASOAPException always: no AAC server to ask
	 */
	public boolean existUser(User loginUser, String domain, String userName) throws ASOAPException, ASOAPFaultException {
		throw refused("user " + domain + "/" + userName);
	}

	/**
	 * Creates the user in the domain with the password.
	 * @throws ASOAPException always: no AAC server to ask
	 */
	public User createUser(User loginUser, String domain, String userName, Password password) throws ASOAPException, ASOAPFaultException {
		throw refused("create user " + domain + "/" + userName);
	}

	/**
	 * Removes the user.
	 * @throws ASOAPException always: no AAC server to ask
	 */
	public void removeUser(User loginUser, String userName) throws ASOAPException, ASOAPFaultException {
		throw refused("remove user " + userName);
	}

	/**
	 * Sets the user's password.
	 * @throws ASOAPException always: no AAC server to ask
	 */
	public void changePassword(User loginUser, String userName, Password password) throws ASOAPException, ASOAPFaultException {
		throw refused("password of " + userName);
	}

	/**
	 * Sets the user's home directory.
	 * @throws ASOAPException always: no AAC server to ask
	 */
	public void setHomeDirectory(User loginUser, String userName, String homeDirectory) throws ASOAPException, ASOAPFaultException {
		throw refused("home directory of " + userName);
	}

	/**
	 * Gives the user the role.
	 * @throws ASOAPException always: no AAC server to ask
	 */
	public void addRole(User loginUser, String userName, String role) throws ASOAPException, ASOAPFaultException {
		throw refused("role of " + userName);
	}

	/**
	 * Takes the role from the user.
	 * @throws ASOAPException always: no AAC server to ask
	 */
	public void removeRole(User loginUser, String userName, String role) throws ASOAPException, ASOAPFaultException {
		throw refused("role of " + userName);
	}

	/**
	 * Sets the user's attribute.
	 * @throws ASOAPException always: no AAC server to ask
	 */
	public void setAttribute(User loginUser, String userName, String name, Object value) throws ASOAPException, ASOAPFaultException {
		throw refused("attribute of " + userName);
	}

	/**
	 * Removes the user's attribute.
	 * @throws ASOAPException always: no AAC server to ask
	 */
	public void removeAttribute(User loginUser, String userName, String name) throws ASOAPException, ASOAPFaultException {
		throw refused("attribute of " + userName);
	}

	/**
	 * The canonical names of the users of the domain.
	 * @throws ASOAPException always: no AAC server to ask
	 */
	public String[] getUserList(User loginUser, String domain) throws ASOAPException, ASOAPFaultException {
		throw refused("users of " + domain);
	}

	/**
	 * The canonical names of the users of the domain and its subdomains, down to the depth.
	 * @throws ASOAPException always: no AAC server to ask
	 */
	public String[] getUserList(User loginUser, String domain, int depth) throws ASOAPException, ASOAPFaultException {
		throw refused("users of " + domain);
	}

	/**
	 * Whether the domain exists.
	 * @throws ASOAPException always: no AAC server to ask
	 */
	public boolean existGroup(User loginUser, String domain) throws ASOAPException, ASOAPFaultException {
		throw refused("domain " + domain);
	}

	/**
	 * Creates the domain, with the password of its administrator.
	 * @throws ASOAPException always: no AAC server to ask
	 */
	public Group createGroup(User loginUser, String domain, Password password) throws ASOAPException, ASOAPFaultException {
		throw refused("create domain " + domain);
	}

	/**
	 * Removes the domain.
	 * @throws ASOAPException always: no AAC server to ask
	 */
	public void removeGroup(User loginUser, String domain) throws ASOAPException, ASOAPFaultException {
		throw refused("remove domain " + domain);
	}

	/**
	 * The domain.
	 * @throws ASOAPException always: no AAC server to ask
	 */
	public Group getGroup(User loginUser, String domain) throws ASOAPException, ASOAPFaultException {
		throw refused("domain " + domain);
	}

	/**
	 * The canonical names of the subdomains of the domain.
	 * @throws ASOAPException always: no AAC server to ask
	 */
	public String[] getGroupList(User loginUser, String domain) throws ASOAPException, ASOAPFaultException {
		throw refused("subdomains of " + domain);
	}

	/**
	 * Sets the domain's attribute.
	 * @throws ASOAPException always: no AAC server to ask
	 */
	public void setGroupAttribute(User loginUser, String domain, String name, Object value) throws ASOAPException, ASOAPFaultException {
		throw refused("attribute of " + domain);
	}

	/**
	 * Removes the domain's attribute.
	 * @throws ASOAPException always: no AAC server to ask
	 */
	public void removeGroupAttribute(User loginUser, String domain, String name) throws ASOAPException, ASOAPFaultException {
		throw refused("attribute of " + domain);
	}

	/**
	 * Gives the domain the role.
	 * @throws ASOAPException always: no AAC server to ask
	 */
	public void addGroupRole(User loginUser, String domain, String role) throws ASOAPException, ASOAPFaultException {
		throw refused("role of " + domain);
	}

	/**
	 * Takes every role from the domain.
	 * @throws ASOAPException always: no AAC server to ask
	 */
	public void removeGroupRoleAll(User loginUser, String domain) throws ASOAPException, ASOAPFaultException {
		throw refused("roles of " + domain);
	}

	/**
	 * Forgets what the client has cached of the server.
	 */
	public void clear() {
	}

	private static ASOAPException refused(String what) {
		return new ASOAPException("No AAC server: " + what + " refused");
	}

	/**
	 * Ends the client's use of the server.
	 */
	public void terminate() {
	}
}
