/*
 * Command-line entry point that creates a user account in a domain, with a single root directory
 * mapped to a real path. main parses the shared CMD, and createCommand gathers the domain, login
 * and root directory plus an optional name, password, email and group. process checks for an
 * existing login, checks the password against the domain's password rules, builds the Account and
 * hands it to manager.addAccount. The password rules come from the domain's
 * PasswordServiceDescriptor, or from a newly constructed one when the domain has none.
 */
package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddUserCommand extends AbstractCommand {
	private static final PairOption DOMAIN_OPT = new PairOption("-d", "domain", false, Integer.MAX_VALUE);
	private static final PairOption FULL_NAME_OPT = new PairOption("-n", "full name", false, Integer.MAX_VALUE);
	private static final PairOption USER_OPT = new PairOption("-u", "user", false, Integer.MAX_VALUE);
	private static final PairOption PASSWORD_OPT = new PairOption("-p", "account password", false, Integer.MAX_VALUE);
	private static final PairOption PATH_OPT = new PairOption("-r", "root directory", false, Integer.MAX_VALUE);
	private static final PairOption EMAIL_OPT = new PairOption("-e", "email address", false, Integer.MAX_VALUE);
	private static final PairOption GROUP_OPT = new PairOption("-g", "the group", false, Integer.MAX_VALUE);
	/**
	 * -f takes no value; whether it is present alone changes how an existing login is handled in
	 * process.
	 */
	private static final SingleOption FORCE_OPT = new SingleOption("-f", false, Integer.MAX_VALUE);
	
	private static final SingleOption HELP_OPT = new SingleOption("-h", false, Integer.MAX_VALUE);
	
	private static final CommandLine CMD = new CommandLine(
		new Option[] {DOMAIN_OPT, USER_OPT, PASSWORD_OPT, EMAIL_OPT, GROUP_OPT, FORCE_OPT, HELP_OPT, PATH_OPT, FULL_NAME_OPT});

	public static void main(String[] argv) {
		try {
			CMD.setArguments(argv);
			// Help exits with status 1 after printing usage, the same status as a failure; only a
			// completed execute exits with 0.
			if (CMD.isSet(HELP_OPT)) {
				printUsage();
			} else {
				createCommand().execute();
				System.exit(0);
			}
		} catch (IllegalArgumentException e) {
			printUsage();
		} catch (Exception e) {
			System.out.println("Error adding user account: " + e.getMessage());
		}
		System.exit(1);
	}

	private static void printUsage() {
		System.out.println("Usage: js-adduser [-options]");
		System.out.println();

		System.out.println("Options:");
		System.out.println();
		System.out.println("-d the domain name");
		System.out.println("-u the username");
		System.out.println("-n full name");
		System.out.println("-p the account password");
		System.out.println("-r the user home directory");
		System.out.println("-e email address");
		System.out.println("-g the group");
		System.out.println("-f force exit success if user already exists");
		System.out.println("-h display this help menu");
	}

	private static AbstractCommand createCommand() throws Exception {
		String domain = getStringValue(CMD, DOMAIN_OPT, "Enter domain name: ");
		// Optional text options default to empty strings, except the group, which defaults to null
		// and is passed to setGroupName as such.
		String fullName = CMD.isSet(FULL_NAME_OPT)? CMD.getOptionValue(FULL_NAME_OPT) : "";
		String login = getStringValue(CMD, USER_OPT, "Enter login: ");
		// An absent -p gives an empty password, which still has to pass verifyPassword before the
		// account is created.
		String password = CMD.isSet(PASSWORD_OPT)? CMD.getOptionValue(PASSWORD_OPT) : "";
		String rootDirectory = getStringValue(
			CMD, PATH_OPT, "Enter the real directory path (e.g. c:\\home): ");
		String email = CMD.isSet(EMAIL_OPT)? CMD.getOptionValue(EMAIL_OPT) : "";
		String group = CMD.isSet(GROUP_OPT)? CMD.getOptionValue(GROUP_OPT) : null;
		// replaceExisting is the inverse of -f: with -f, process returns early for an existing
		// login; without it, process goes on to addAccount for that login.
		boolean replaceExisting = !CMD.isSet(FORCE_OPT);
		
		return new AddUserCommand(
			getConfigFile(), domain, fullName, login, password.toCharArray(), rootDirectory, email, group, replaceExisting);
	}
	
	private final String domain;
	private final String fullName;
	private final String login;
	private final char[] password;
	private final String rootDirectory;
	private final String email;
	private final String group;
	private final boolean replaceExisting;
	
	public AddUserCommand(String configFile, String domain, String fullName, String login, char[] password, String rootDirectory, String email, String group, boolean replaceExisting) throws ManagerException {
		super(configFile);
		this.domain = domain;
		this.fullName = fullName;
		this.login = login;
		this.password = password;
		this.rootDirectory = rootDirectory;
		this.email = email;
		this.group = group;
		this.replaceExisting = replaceExisting;
	}
	
	protected void process() throws Exception {
		// accountExist runs first, so with -f an existing login skips the password check and makes
		// no change; process returns normally and main then exits with 0.
		if (accountExist() && !replaceExisting) {
			System.out.println("User account already exist. Exiting...");
			return;
		}
		
		verifyPassword();
		
		System.out.println("Adding user account...");
		// The account gets a single resource, the virtual root "/" mapped to rootDirectory with a
		// default AccessPermissions.
		VirtualFileDescriptor resources = 
			new VirtualLocalFileDescriptor(
				"/", new AccessPermissions(), rootDirectory, true);
		
		Account account = new Account(
			fullName, 	
			login, 
			password, 
			new VirtualFileDescriptor[] {resources}, 
			null);
		
		account.setGroupName(group);
		account.setEmailAddress(email);
		// Email file transfer and password changing are switched on for every account this command
		// creates.
		account.setEmailFileTransferAllowed(true);
		account.setPasswordChangingAllowed(true);

		manager.addAccount(domain, account);
		System.out.println("The account '" + login + "' added.");
	}
	
	/**
	 * The login is matched with equals, so the match is case-sensitive; a domain with no accounts
	 * yields false.
	 */
	private boolean accountExist() throws ManagerException {
		Account[] accounts = manager.getAccounts(domain);
		
		for (int i = 0; i < accounts.length; i++) {
			if (accounts[i].getLogin().equals(login)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * The rule checks run in a fixed order on the same char array; if one throws, the remaining
	 * checks are skipped and no account is added, and main prints that exception's message.
	 */
	private void verifyPassword() throws Exception {
		PasswordServiceDescriptor passwordServiceDescriptor = getPasswordServiceDescriptor();
		passwordServiceDescriptor.assertLengthValid(password);
		passwordServiceDescriptor.assertUppercaseIncluded(password);
		passwordServiceDescriptor.assertLowercaseIncluded(password);
		passwordServiceDescriptor.assertNumericIncluded(password);
		passwordServiceDescriptor.assertNonAlphaNumericIncluded(password);
	}
	
	private PasswordServiceDescriptor getPasswordServiceDescriptor() throws Exception {
		DomainDescriptor domainDescriptor = findDomainDescriptor();
		// A null result falls back to a default-constructed PasswordServiceDescriptor, so
		// verifyPassword always has a descriptor to check against.
		PasswordServiceDescriptor passwordServiceDescriptor = (PasswordServiceDescriptor) domainDescriptor.findServiceDescriptor(PasswordServiceDescriptor.class);
		return passwordServiceDescriptor != null ? passwordServiceDescriptor : new PasswordServiceDescriptor();
	}
	
	/**
	 * All domains are scanned for an exact, case-sensitive name match; when none matches, a
	 * ManagerException ends process before the account is built.
	 */
	private DomainDescriptor findDomainDescriptor() throws ManagerException {
		DomainDescriptor[] domains = manager.getAllDomains();
		for (int i = 0; i < domains.length; i++) {
			if (domain.equals(domains[i].getName())) {
				return domains[i];
			}
		}
		throw new ManagerException("Domain '" + domain + "' not found.");
	}
}
