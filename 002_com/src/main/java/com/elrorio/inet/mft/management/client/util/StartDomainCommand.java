/*
 * Starts one named domain through manager. main parses CMD, createCommand reads the domain from -d
 * or by prompt, and execute is called on the built command, whose process override asks manager to
 * start the domain.
 */
package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class StartDomainCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPT = new PairOption("-d", "domain", false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT = new SingleOption("-h", false, Integer.MAX_VALUE);

    private static final CommandLine CMD = new CommandLine(new Option[]{DOMAIN_OPT, HELP_OPT});

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                // -h prints usage and exits with status 1 without starting anything.
                System.exit(1);
            }
            createCommand().execute();
        } catch (Exception e) {
            // Failures are only printed; main then returns normally without an exit status.
            System.out.println("Error starting domain: " + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println("Usage: js-startdomain [-options]");
        System.out.println();
        System.out.println("Options:");
        System.out.println();
        System.out.println("-d the domain name");
        System.out.println("-h display this help menu");
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, "Enter domain: ");
        return new StartDomainCommand(getConfigFile(), domain);
    }

    private final String domain;

    public StartDomainCommand(final String configFile, final String domain) throws ManagerException {
        super(configFile);
        this.domain = domain;
    }

    protected void process() throws Exception {
        System.out.println("Domain " + domain + " is being started..");
        manager.startDomain(domain);
        // Printed only if startDomain returns without throwing.
        System.out.println("Domain " + domain + " started");
    }

}
