/*
 * Adds an HTTP transport service to a domain unless one is already there. main parses options into
 * the static CMD and exits with status 0 only after a successful run. Help, an
 * IllegalArgumentException (which also prints usage) and any other error all fall through to exit
 * status 1. process checks the domain descriptor for an HttpServiceDescriptor and appends a new
 * one, carrying the HTTP and HTTPS switches, to the current transport services. It stores the
 * result, stopping and restarting the domain around the update only when the domain is running.
 */
package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddServiceHttpCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPTION = new PairOption("-d", "domain", false, Integer.MAX_VALUE);

    private static final PairOption HTTP_OPTION = new PairOption("-http", false, Integer.MAX_VALUE);

    private static final PairOption HTTPS_OPTION = new PairOption("-https", false, Integer.MAX_VALUE);

    private static final SingleOption HELP_OPTION = new SingleOption("-h", false, Integer.MAX_VALUE);

    private static final CommandLine CMD = new CommandLine(new Option[] {
        DOMAIN_OPTION,
        HTTP_OPTION,
        HTTPS_OPTION,
        HELP_OPTION
    });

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
            System.out.println("Error adding HTTP service: " + e.getMessage());
        }
        System.exit(1);
    }

    private static void printUsage() {
        System.out.println("Usage: js-addservicehttp [-options]");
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
        // Both switches come from getBooleanRequiredValue with "yes" as the last argument, paired
        // with a prompt asking for yes or no.
        boolean enableHttp = getBooleanRequiredValue(CMD, HTTP_OPTION, "Enable HTTP (yes|no)?: ", "yes");
        boolean enableHttps = getBooleanRequiredValue(CMD, HTTPS_OPTION, "Enable HTTPS (yes|no)?: ", "yes");
        return new AddServiceHttpCommand(getConfigFile(), domain, enableHttp, enableHttps);
    }

    private String domain;

    private boolean enableHttp;

    private boolean enableHttps;

    public AddServiceHttpCommand(String configFile, String domain, boolean enableHttp, boolean enableHttps)
        throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.enableHttp = enableHttp;
        this.enableHttps = enableHttps;
    }

    protected void process() throws Exception {
        DomainDescriptor descriptor = getDomainDescriptor(domain);
        boolean httpServiceExists = isServiceExists(descriptor, HttpServiceDescriptor.class);
        // An existing HTTP service is kept as it is, and the requested switches are ignored. The
        // command prints a notice and returns without touching the domain.
        if (httpServiceExists) {
            System.out.println("HTTP service already exists.");
            return;
        }
        System.out.println("Adding HTTP service...");
        TransportServiceDescriptor[] services = addService(descriptor.findServiceDescriptors(TRANSPORT_SERVICES),
            new HttpServiceDescriptor(enableHttp, enableHttps));
        Configuration[] configurations = descriptor.getConfigurations();
        // Only a running domain is stopped and restarted around setTransportServices. A stopped
        // domain gets the update directly and stays stopped.
        if (isDomainRunning(domain)) {
            manager.stopDomain(domain);
            manager.setTransportServices(domain, services, configurations);
            manager.startDomain(domain);
        } else {
            manager.setTransportServices(domain, services, configurations);
        }
        System.out.println("HTTP service added.");
    }
}
