/*
 * Command-line entry point that collects an SFTP listener's domain, host, port, authentication
 * type and optional key, then adds an SFTP service descriptor to the domain's transport services.
 * main parses the arguments into the shared static CMD, createCommand reads the values from it,
 * and process updates the domain through the inherited manager. A running domain is stopped before
 * its transport services are replaced and started again afterwards, so the new list is applied
 * while the domain is down.
 */
package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddServiceSftpCommand extends AbstractCommand {
	/**
	 * The option objects and CMD are shared statics, so main must call setArguments before
	 * createCommand reads any of them.
	 */
	private static final PairOption DOMAIN_OPT = new PairOption("-d", "domain", false, Integer.MAX_VALUE);
	private static final PairOption HOST_OPT = new PairOption("-host", "host", false, Integer.MAX_VALUE);
	private static final PairOption PORT_OPT = new PairOption("-p", "port", false, Integer.MAX_VALUE);
	private static final PairOption AUTHENTICATION_OPT = new PairOption("-a", "authentication type", false, Integer.MAX_VALUE);
	private static final PairOption KEY_OPT = new PairOption("-k", "key", false, Integer.MAX_VALUE);
	
	private static final SingleOption HELP_OPT = new SingleOption("-h", false, Integer.MAX_VALUE);
	
	private static final CommandLine CMD = new CommandLine(
		new Option[] {DOMAIN_OPT, HOST_OPT, PORT_OPT, AUTHENTICATION_OPT, HELP_OPT, KEY_OPT});

	public static void main(String[] argv) {
		try {
			CMD.setArguments(argv);
			// Help prints the usage text and exits with status 1 before any domain is touched.
			if (CMD.isSet(HELP_OPT)) {
				printUsage();
				System.exit(1);
			}
			createCommand().execute();
		} catch (Exception e) {
			System.out.println("Error adding SFTP service: " + e.getMessage());
			System.exit(1);
		}
	}

	private static void printUsage() {
		System.out.println("Usage: js-addservicesftp [-options]");
		System.out.println();

		System.out.println("Options:");
		System.out.println();
		System.out.println("-d the domain name");
		System.out.println("-host host address");
		System.out.println("-p port");
		System.out.println("-a authentication type (password, publickey, password OR publickey, password AND publickey)");
		System.out.println("-k server key");
		System.out.println("-h display this help menu");
	}
	
	private static AbstractCommand createCommand() throws Exception {
		String domain = getStringValue(CMD, DOMAIN_OPT, "Enter domain name: ");
		String host = getStringValue(CMD, HOST_OPT, "Enter host: ");
		// The Long from getLongValue is narrowed with intValue, so a value outside the int range
		// wraps here instead of being rejected.
		int port = getLongValue(CMD, PORT_OPT, 
			"Enter port (e.g. 22): ", new Long(22)).intValue();
		String authentication = getStringValue(CMD, AUTHENTICATION_OPT, 
			"Enter authentication type (password/publickey/password OR publickey/password AND publickey): ");
		// The key is optional; when -k is absent, an empty string is what reaches getKey in
		// process.
		String key = CMD.isSet(KEY_OPT)? CMD.getOptionValue(KEY_OPT) : "";
		
		return new AddServiceSftpCommand(getConfigFile(), domain, host, port, 
			authentication, key);
	}
	
	private String domain;
	private String host;
	private int port;
	private String authentication;
	private String key;
	
	public AddServiceSftpCommand(String configFile, String domain, String host, int port, String authentication, String key) throws ManagerException {
		super(configFile);
		this.domain = domain;
		this.host = host;
		this.port = port;
		this.authentication = authentication;
		this.key = key;
	}
	
	protected void process() throws Exception {
		System.out.println("Adding SFTP service...");

		DomainDescriptor domainDescriptor = getDomainDescriptor(domain);
		// The running state is recorded before stopping, so that only a domain that was running is
		// started again at the end.
		boolean isRunning = isDomainRunning(domain);
		if (isRunning) {
			manager.stopDomain(domain);
		}
		
		// The domain's current transport services and the new SFTP descriptor both go to
		// addService, and the whole resulting array, not just the new entry, is what
		// setTransportServices receives.
		TransportServiceDescriptor[] transportServices = addService(
			domainDescriptor.findServiceDescriptors(TRANSPORT_SERVICES), 
			new SftpServiceDescriptor(host, port, authentication, getKey(key)));
		
		// The domain's configurations are sent back unchanged with the new transport list.
		Configuration[] configs = domainDescriptor.getConfigurations();
		
		manager.setTransportServices(domain, transportServices, configs);
		if (isRunning) {
			manager.startDomain(domain);
		}
		
		System.out.println("SFTP service added.");
	}		
}
