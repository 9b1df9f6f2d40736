/*
 * Command-line entry point that adds a WebDAV transport service to a domain, with HTTP and HTTPS
 * each switched on or off. main parses the arguments into the static CMD, createCommand turns them
 * into a command, and process leaves the domain alone when it already has a WebDAV descriptor,
 * otherwise rebuilds its transport service list. A running domain is stopped around the update and
 * restarted in a finally block, so it comes back up even if setting the services throws.
 */
package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddServiceWebdavCommand extends AbstractCommand {
	private static final PairOption DOMAIN_OPTION = new PairOption("-d", "domain", false, Integer.MAX_VALUE);
	private static final PairOption HTTP_OPTION = new PairOption("-http", false, Integer.MAX_VALUE);
	private static final PairOption HTTPS_OPTION	= new PairOption("-https", false, Integer.MAX_VALUE);
	
	private static final SingleOption HELP_OPTION = new SingleOption("-h", false, Integer.MAX_VALUE);
	
	private static final CommandLine CMD = new CommandLine(new Option[]{
		DOMAIN_OPTION, HTTP_OPTION, HTTPS_OPTION, HELP_OPTION});
	
	/**
	 * The exit status is 0 only after execute completes; help, usage errors and other failures all
	 * fall through to the exit with status 1.
	 */
	public static void main(String[] args) {
		try {
			CMD.setArguments(args);
			if (CMD.isSet(HELP_OPTION)) {
				printUsage();
			} else {
				createCommand().execute();
				System.exit(0);
			}
		} catch (IllegalArgumentException e) {
			printUsage();
		} catch (Exception e) {
			System.out.println("Error adding WebDAV service: " + e.getMessage());
		}
		System.exit(1);
	}
	
	private static void printUsage() {
		System.out.println("Usage: js-addservicewebdav [-options]");
		System.out.println();

		System.out.println("Options:");
		System.out.println();
		System.out.println("-d the domain name");
		System.out.println("-http enable http (true|false)");
		System.out.println("-https enable https (true|false)");
		System.out.println("-h display this help menu");
	}
	
	private static AbstractCommand createCommand() throws Exception {
		String domain = getStringValue(CMD, DOMAIN_OPTION, "Enter domain name: ");
		boolean enableHttp = getBooleanRequiredValue(CMD, HTTP_OPTION, "Enable HTTP (yes|no)?: ", "yes");
		boolean enableHttps = getBooleanRequiredValue(CMD, HTTPS_OPTION, "Enable HTTPS (yes|no)?: ", "yes");

		return new AddServiceWebdavCommand(getConfigFile(), domain, enableHttp, enableHttps);
	}
	
	private String domain;
	private boolean enableHttp;
	private boolean enableHttps;	
	
	public AddServiceWebdavCommand(String configFile, String domain, boolean enableHttp, boolean enableHttps) throws ManagerException {
		super(configFile);
		this.domain = domain;
		this.enableHttp = enableHttp;
		this.enableHttps = enableHttps;
	}
	
	protected void process() throws Exception {
		DomainDescriptor domainDescriptor = getDomainDescriptor(domain);
		// The existence check runs before anything is printed or stopped, so a repeated run leaves
		// the domain and its running state untouched.
		if (isServiceExists(domainDescriptor, WebDavServiceDescriptor.class)) {
			System.out.println("WebDAV service already exists.");
			return;
		}
		
		System.out.println("Adding WebDAV service...");
		TransportServiceDescriptor[] transportServices = addService(
			domainDescriptor.findServiceDescriptors(TRANSPORT_SERVICES), 
			new WebDavServiceDescriptor(enableHttp, enableHttps));
		
		// The configurations are read from the same descriptor as the transport list, so both
		// reflect the domain as it was fetched at the start.
		Configuration[] configs = domainDescriptor.getConfigurations();

		if (isDomainRunning(domain)) {
			manager.stopDomain(domain);
			try {
				manager.setTransportServices(domain, transportServices, configs);
			} finally {
				manager.startDomain(domain);
			}
		} else {
			manager.setTransportServices(domain, transportServices, configs);
		}
		
		System.out.println("WebDAV service added.");
	}
}
