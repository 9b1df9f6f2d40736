/*
 * Builds a new domain from command-line options, registers it with the manager and then starts it.
 * main parses the arguments into the shared static CMD and prints usage when -h is given.
 * Otherwise createCommand gathers the domain name, log directory and datastore directory, and the
 * command is run. process builds the descriptor through createDomainDescriptor, adds it and starts
 * the domain, so the domain must be added before it is started. Any exception during parsing,
 * lookup or the manager calls ends in a single printed error line.
 */
package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ReportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.StatisticsServiceDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddDomainCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPT = new PairOption("-d", "domain", false, Integer.MAX_VALUE);

    private static final PairOption LOG_DIRECTORY_OPT = new PairOption("-ld", "log directory", false, Integer.MAX_VALUE);

    private static final PairOption DATASTORE_DIRECTORY_OPT = new PairOption("-ds", "datastore directory", false, Integer.MAX_VALUE);

    private static final SingleOption HELP_OPT = new SingleOption("-h", false, Integer.MAX_VALUE);

    /**
     * The parser is static and shared, so the one setArguments call in main sets the state that
     * createCommand reads for each option afterwards.
     */
    private static final CommandLine CMD = new CommandLine(new Option[] {
        DOMAIN_OPT,
        LOG_DIRECTORY_OPT,
        DATASTORE_DIRECTORY_OPT,
        HELP_OPT
    });

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            // Help cuts off everything else: usage is printed and the process exits with status 1
            // before any value is read or any manager call is made.
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }
            createCommand().execute();
        } catch (Exception e) {
            // Only the exception message is printed, and main then returns normally without
            // calling System.exit.
            System.out.println("Error adding domain: " + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println("Usage: js-adddomain [-options]");
        System.out.println();
        System.out.println("Options:");
        System.out.println();
        System.out.println("-d the domain name");
        System.out.println("-ld log directory");
        System.out.println("-ds user datastore directory");
        System.out.println("-h display this help menu");
    }

    /**
     * Values are read in the order domain, log directory, datastore directory, each through
     * getStringValue with its option and a prompt text. The config file path comes from
     * getConfigFile and is handed to the base constructor.
     */
    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, "Enter domain name: ");
        String logDir = getStringValue(CMD, LOG_DIRECTORY_OPT, "Enter log directory (e.g. c:\\logs): ");
        String datastoreDir = getStringValue(CMD, DATASTORE_DIRECTORY_OPT, "Enter user datastore directory (e.g. c:\\users): ");
        return new AddDomainCommand(getConfigFile(), domain, logDir, datastoreDir);
    }

    private final String domain;

    private final String logDirectory;

    private final String datastoreDir;

    public AddDomainCommand(String configFile, String domain, String logDirectory,
        String datastoreDir) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.logDirectory = logDirectory;
        this.datastoreDir = datastoreDir;
    }

    protected void process() throws Exception {
        System.out.println("Creating '" + domain + "' domain...");
        DomainDescriptor descriptor = createDomainDescriptor();
        // addDomain has to succeed before startDomain, because the domain is started by name. If
        // addDomain throws, nothing is started and the final message is not printed.
        manager.addDomain(descriptor);
        manager.startDomain(domain);
        System.out.println("Domain '" + domain + "' created.");
    }

    private DomainDescriptor createDomainDescriptor() {
        // The descriptor carries eleven service descriptors. The file store takes the datastore
        // directory and the file log takes the log directory, while every other service is created
        // with its no-argument constructor.
        DomainDescriptor descriptor = new DomainDescriptor(domain, "");
        descriptor.addServiceDescriptor(new FileStoreServiceDescriptor(datastoreDir));
        descriptor.addServiceDescriptor(new FileLogServiceDescriptor(logDirectory, "Daily", 0L));
        descriptor.addServiceDescriptor(new AccountAuthenticationServiceDescriptor());
        descriptor.addServiceDescriptor(new StatisticsServiceDescriptor());
        descriptor.addServiceDescriptor(new ReportServiceDescriptor());
        descriptor.addServiceDescriptor(new ResourceServiceDescriptor());
        descriptor.addServiceDescriptor(new EventServiceDescriptor());
        descriptor.addServiceDescriptor(new IPAccessServiceDescriptor());
        descriptor.addServiceDescriptor(new DirectoryMonitorServiceDescriptor());
        descriptor.addServiceDescriptor(new PasswordServiceDescriptor());
        descriptor.addServiceDescriptor(new AccountTemplateServiceDescriptor());
        return descriptor;
    }
}
