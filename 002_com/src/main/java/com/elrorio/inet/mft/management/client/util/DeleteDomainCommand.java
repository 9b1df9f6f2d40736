/*
 * Command-line entry point that deletes one named domain through the inherited manager, with the
 * name read from -d through getStringValue and its prompt. main parses the shared CMD,
 * createCommand builds the command, and process asks the manager to delete the domain.
 */
package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class DeleteDomainCommand extends AbstractCommand {
	private static final PairOption DOMAIN_OPT = new PairOption("-d", "domain", false, Integer.MAX_VALUE);
	
	private static final SingleOption HELP_OPT = new SingleOption("-h", false, Integer.MAX_VALUE);
	
	private static final CommandLine CMD = new CommandLine(
		new Option[] {DOMAIN_OPT, HELP_OPT});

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
			System.out.println("Error deleting domain: " + e.getMessage());
		}
	}

	private static void printUsage() {
		System.out.println("Usage: js-deldomain [-options]");
		System.out.println();

		System.out.println("Options:");
		System.out.println();
		System.out.println("-d the domain name");
		System.out.println("-h display this help menu");
	}
	
	private static AbstractCommand createCommand() throws Exception {
		String domain = getStringValue(CMD, DOMAIN_OPT, "Enter domain: ");
		
		return new DeleteDomainCommand(getConfigFile(), domain);
	}
	
	private final String domain;
	
	public DeleteDomainCommand(String configFile, String domain) throws ManagerException {
		super(configFile);
		this.domain = domain;
	}

	/**
	 * The final message is reached only when deleteDomain returns without throwing; an exception
	 * goes up to the handler in main.
	 */
	protected void process() throws Exception {
		System.out.println("Domain " + domain + " is being deleted..");
		manager.deleteDomain(domain);
		System.out.println("Domain " + domain + " deleted.");
	}
}
