/*
 * Adds an FTP transport service to an existing domain. main parses options into the static CMD and
 * prints usage on -h. createCommand collects the domain, host, port, type and an optional key.
 * process reads the domain descriptor and stops the domain if it is running. It then appends the
 * new FTP descriptor to the domain's current transport services, stores the combined list through
 * setTransportServices, and restarts the domain only if it had been running.
 */
package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddServiceFtpCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPT = new PairOption("-d", "domain", false, Integer.MAX_VALUE);

    private static final PairOption HOST_OPT = new PairOption("-host", "host", false, Integer.MAX_VALUE);

    private static final PairOption PORT_OPT = new PairOption("-p", "service ftp port", false, Integer.MAX_VALUE);

    private static final PairOption TYPE_OPT = new PairOption("-t", "ftp type", false, Integer.MAX_VALUE);

    private static final PairOption KEY_OPT = new PairOption("-k", "ftps key", false, Integer.MAX_VALUE);

    private static final SingleOption HELP_OPT = new SingleOption("-h", false, Integer.MAX_VALUE);

    private static final CommandLine CMD = new CommandLine(new Option[] {
        DOMAIN_OPT,
        HOST_OPT,
        PORT_OPT,
        TYPE_OPT,
        KEY_OPT,
        HELP_OPT
    });

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }
            createCommand().execute();
        } catch (Exception e) {
            System.out.println("Error adding FTP service: " + e.getMessage());
            // Failures exit with status 1, the same status as the help path. A successful run
            // returns from main without an explicit exit.
            System.exit(1);
        }
    }

    private static void printUsage() {
        System.out.println("Usage: js-addserviceftp [-options]");
        System.out.println();
        System.out.println("Options:");
        System.out.println();
        System.out.println("-d the domain name");
        System.out.println("-host host address");
        System.out.println("-p port");
        System.out.println("-t ftp type (regular, explicit SSL, forced explicit SSL, implicit SSL)");
        System.out.println("-k server key");
        System.out.println("-h display this help menu");
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, "Enter domain name: ");
        String host = getStringValue(CMD, HOST_OPT, "Enter host: ");
        // The port is read as a Long, with 21 as the default passed to getLongValue, and narrowed
        // to int with intValue.
        int port = getLongValue(CMD, PORT_OPT, "Enter port (e.g. 21): ", new Long(21L))
            .intValue();
        String type = getStringValue(CMD, TYPE_OPT, "Enter service type (regular/explicit SSL/forced explicit SSL/implicit SSL): ");
        // The key option is optional: when -k is absent an empty string is passed on. process
        // converts the key through getKey before it reaches the descriptor.
        String key = CMD.isSet(KEY_OPT) ? CMD.getOptionValue(KEY_OPT) : "";
        return new AddServiceFtpCommand(getConfigFile(), domain, host, port, type, key);
    }

    private final String domain;

    private final String host;

    private final int port;

    private final String type;

    private final String key;

    public AddServiceFtpCommand(String configFile, String domain, String host, int port, String type,
        String key) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.host = host;
        this.port = port;
        this.type = type;
        this.key = key;
    }

    protected void process() throws Exception {
        System.out.println("Adding FTP service...");
        DomainDescriptor descriptor = getDomainDescriptor(domain);
        // The running state is captured once, before stopping, so the restart below happens only
        // for a domain that was running at the start.
        boolean running = isDomainRunning(domain);
        if (running) {
            manager.stopDomain(domain);
        }
        FtpServiceDescriptor serviceDescriptor = new FtpServiceDescriptor(host, port, type, getKey(key));
        // addService combines the domain's existing transport services with the new FTP
        // descriptor. The domain's configurations are passed back to the manager unchanged.
        TransportServiceDescriptor[] newServices =
            addService(descriptor.findServiceDescriptors(TRANSPORT_SERVICES), serviceDescriptor);
        // If setTransportServices throws, the exception leaves process before the restart, so a
        // domain stopped above stays stopped.
        manager.setTransportServices(domain, newServices, descriptor.getConfigurations());
        if (running) {
            manager.startDomain(domain);
        }
        System.out.println("FTP service added.");
    }
}
