/*
 * Command-line entry point that maps a virtual path in an existing account to a real directory.
 * createCommand reads the domain, account name, virtual path and real path from the shared CMD.
 * process fetches the account, replaces its resource list with one in which any entry at the same
 * virtual path is dropped and the new mapping is appended, and writes the account back with
 * manager.setAccount. A missing account is reported with a message rather than as an error.
 */
package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class AddUserDirectoryCommand extends AbstractCommand {
	private static final PairOption DOMAIN_OPT = 
		new PairOption("-d", "domain", false, Integer.MAX_VALUE);
	private static final PairOption USER_OPT = 
		new PairOption("-u", "user", false, Integer.MAX_VALUE);
	private static final PairOption REALPATH_OPT = 
		new PairOption("-r", "real directory path", false, Integer.MAX_VALUE);
	private static final PairOption VIRTUAL_PATH_OPT = 
		new PairOption("-p", "path", false, Integer.MAX_VALUE);
	
	private static final SingleOption HELP_OPT = 
		new SingleOption("-h", false, Integer.MAX_VALUE);
	
	private static final CommandLine CMD = new CommandLine(
		new Option[] {DOMAIN_OPT, USER_OPT, HELP_OPT, VIRTUAL_PATH_OPT, REALPATH_OPT});

	public static void main(String[] argv) {
		try {
			CMD.setArguments(argv);
			// Help and failures end with exit status 1; only a completed execute exits with 0.
			if (CMD.isSet(HELP_OPT)) {
				printUsage();
			} else {
				createCommand().execute();
				System.exit(0);
			}
		} catch (IllegalArgumentException e) {
			printUsage();
		} catch (Exception e) {
			System.out.println("Error adding account path: " + e.getMessage());
		}
		System.exit(1);
	}

	private static void printUsage() {
		System.out.println("Usage: js-adduserdir [-options]");
		System.out.println();

		System.out.println("Options:");
		System.out.println();
		System.out.println("-d the domain name");
		System.out.println("-u the username");
		System.out.println("-r the real directory path");
		System.out.println("-p the path");
		System.out.println("-h display this help menu");
	}

	private static AbstractCommand createCommand() throws Exception {
		String domain = getStringValue(CMD, DOMAIN_OPT, "Enter domain name: ");
		String account = getStringValue(CMD, USER_OPT, "Enter account name: ");
		
		String virtualPath = getStringValue(
			CMD, VIRTUAL_PATH_OPT, "Enter the virtual path (e.g. /home): ");
			
		String realPath = getStringValue(
			CMD, REALPATH_OPT, "Enter the real directory path (e.g. c:\\home): ");
		
		return new AddUserDirectoryCommand(
			getConfigFile(), domain, account, virtualPath, realPath);
	}
	
	private final String domain;
	private final String account;
	private final String virtualPath;
	private final String realPath;
	
	public AddUserDirectoryCommand(String configFile, String domain, String account, String virtualPath, String realPath) throws ManagerException {
		super(configFile);
		this.domain = domain;
		this.account = account;
		this.virtualPath = virtualPath;
		this.realPath = realPath;
	}
	
	protected void process() throws Exception {
		try {
			// getAccount signals a missing account with NoSuchAccountException, which is caught
			// below, so the command ends with a message instead of an error.
			Account acc = getAccount(domain, account);
			
			System.out.println("Adding directory...");
			// The fetched account is changed in place and then sent whole to setAccount, so its
			// other settings are written back as they were fetched.
			acc.setResources(addPath(acc.getResources()));

			manager.setAccount(domain, acc);
			
			System.out.println("Directory '" + realPath + "' was added to account '" + account + "'.");
		} catch (NoSuchAccountException e) {
			System.out.println("The account '" + account + "' does not exist.");
		}
	}
	
	/**
	 * Rebuilds the resources so each virtual path appears once. Example: with entries "/" and
	 * "/home", adding "/home" removes the old "/home" and appends the new one, giving "/" followed
	 * by the new "/home"; a replaced entry therefore moves to the end of the list.
	 */
	private VirtualFileDescriptor[] addPath(VirtualFileDescriptor[] paths) {
		// Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before the
		// iterator removes entries.
		List pathList = new ArrayList(Arrays.asList(paths));
		Iterator iter = pathList.iterator();
		while (iter.hasNext()) {
			// The paths are compared as exact strings, so "/home" and "/home/" count as different
			// virtual paths and both would be kept.
			if (virtualPath.equals(((VirtualFileDescriptor) iter.next()).getPath())) {
				iter.remove();
			}
		}
		pathList.add(
			new VirtualLocalFileDescriptor(
				virtualPath, new AccessPermissions(), realPath, true));
		
		return (VirtualFileDescriptor[]) pathList.toArray(
			new VirtualFileDescriptor[pathList.size()]);		
	}}
