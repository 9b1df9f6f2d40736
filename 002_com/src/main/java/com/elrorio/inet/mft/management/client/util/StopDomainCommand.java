/*
 * Command-line tool that takes a domain name from the -d option and asks the manager to stop that
 * domain. main loads the arguments into the shared CMD parser and handles -h first. It then builds
 * a StopDomainCommand from the config file and the domain, and runs it. Any exception, including
 * one from the manager, is caught in main, so the user sees only a single line with its message.
 */
package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class StopDomainCommand extends AbstractCommand
{

    private final static PairOption DOMAIN_OPT = new PairOption("-d", "domain", false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT = new SingleOption("-h", false, Integer.MAX_VALUE);

    private static final CommandLine CMD =  new CommandLine(
        new Option[]{DOMAIN_OPT, HELP_OPT}
    );

    private final String domain;

    public static void main(String[] args) {
        try
        {
            CMD.setArguments(args);

            if(CMD.isSet(HELP_OPT)) {
                printUsage();
                // The help text ends the process with status 1 before any command is created or
                // any manager is contacted.
                System.exit(1);
            }

            AbstractCommand command = createCommand();

            command.execute();
        }
        catch (Exception e)
        {
            System.out.println("Error stopping domain: " + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println("Usage: js-stopdomain [-options]");
        System.out.println();
        System.out.println("Options:");
        System.out.println();
        System.out.println("-d the domain name");
        System.out.println("-h display this help menu");
    }

    private static AbstractCommand createCommand() throws Exception
    {
        // The prompt text is passed to getStringValue together with the -d option.
        String stringValue = getStringValue(CMD, DOMAIN_OPT, "Enter domain: ");

        return new StopDomainCommand(getConfigFile(), stringValue);
    }

    public StopDomainCommand(String configFile, String domain) throws ManagerException
    {
        super(configFile);

        this.domain = domain;
    }

    protected void process() throws Exception
    {
        System.out.println("Domain " + domain + " is being stopped..");
        manager.stopDomain(domain);
        // Printed only when stopDomain returns without throwing; a failure propagates out of
        // process.
        System.out.println("Domain " + domain + " stopped");
    }

}
