/*
 * Lists a domain's IP access rules, or blocks or unblocks one IP mask in that list, from the
 * command line. main parses the arguments into the shared static CMD. createCommand reads the
 * domain, mask and action from CMD, giving a prompt text for each value, and execute is called on
 * the built instance. The process override reads the domain's whole rule array, changes at most
 * one rule in a mutable copy, and writes the full array back. A null ipAddress selects listing
 * instead of editing.
 */
package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.MutuallyExclusiveOption;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class IpAccessCommand extends AbstractCommand {

    private static final Option DOMAIN_OPTION = new PairOption("-d", "domain", false, Integer.MAX_VALUE);
    private static final Option IP_ADDRESS_OPTION = new PairOption("-i", "IP address", false, Integer.MAX_VALUE);
    private static final String BLOCK_OPT_VALUE = "-b";
    private static final String UNBLOCK_OPT_VALUE = "-u";
    /**
     * -b and -u form one option; createCommand compares its value with these two strings to pick
     * the action.
     */
    private static final Option ACCESS_OPTION = new MutuallyExclusiveOption(new String[]{BLOCK_OPT_VALUE, UNBLOCK_OPT_VALUE}, false, Integer.MAX_VALUE);
    private static final Option LIST_OPTION = new SingleOption("-l", false, Integer.MAX_VALUE);
    private static final Option HELP_OPTION = new SingleOption("-h", false, Integer.MAX_VALUE);

    private static final CommandLine CMD = new CommandLine(new Option[]{DOMAIN_OPTION, IP_ADDRESS_OPTION, ACCESS_OPTION, LIST_OPTION, HELP_OPTION});

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            // Help also ends with exit status 1, because after printUsage control falls through to
            // the final System.exit(1).
            if (CMD.isSet(HELP_OPTION)) {
                printUsage();
            } else {
                createCommand().execute();
                // Only a completed execute reaches status 0; each caught failure below prints
                // something and then exits with 1.
                System.exit(0);
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException shows the usage text instead of the exception message.
            printUsage();
        } catch (Exception e) {
            System.out.println("Error: " + e.getMessage());
        }
        System.exit(1);
    }

    private static IpAccessCommand createCommand() throws IOException, ManagerException {
        String domain = getStringValue(CMD, DOMAIN_OPTION, "Enter domain: ");
        // With -l the mask and action are never read, so the two-argument constructor leaves
        // ipAddress null and process lists the rules.
        if (CMD.isSet(LIST_OPTION)) {
            return new IpAccessCommand(getConfigFile(), domain);
        }

        String ipMask = getStringValue(CMD, IP_ADDRESS_OPTION, "Enter IP mask: ");
        String access = "";
        // Repeats the read until the value is exactly -b or -u; starting from the empty string
        // forces at least one read.
        while (!access.equals(BLOCK_OPT_VALUE) && !access.equals(UNBLOCK_OPT_VALUE)) {
            access = getStringValue(CMD, ACCESS_OPTION, "Set access for IP address '" + ipMask + "' (" + BLOCK_OPT_VALUE + " for block; " + UNBLOCK_OPT_VALUE + " for unblock): ");
        }
        // allowed is true only for -u, so -u unblocks and -b blocks.
        return new IpAccessCommand(getConfigFile(), domain, ipMask, UNBLOCK_OPT_VALUE.equals(access));
    }

    private static void printUsage() {
        System.out.println("Display current IP access settings or setup IP based access.");
        System.out.println();
        System.out.println("Usage: " + CMD);
        System.out.println();
        System.out.println("Options:");
        System.out.println();
        System.out.println("-d the domain name");
        System.out.println("-i the IP address");
        System.out.println("-b block specified IP address");
        System.out.println("-u unblock specified IP address");
        System.out.println("-l lists current IP access settings");
        System.out.println("-h display this help menu");
    }

    private String domain;
    /**
     * Null means list mode.
     */
    private String ipAddress;
    /**
     * True to allow (unblock) the mask, false to block it.
     */
    private boolean allowed;

    public IpAccessCommand(String configFile, String domain) throws ManagerException {
        this(configFile, domain, null, false);
    }

    public IpAccessCommand(String configFile, String domain, String ipAddress, boolean allowed) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.ipAddress = ipAddress;
        this.allowed = allowed;
    }

    protected void process() throws Exception {
        assertValidDomain(domain);
        // Copied into a LinkedList because the list from Arrays.asList has a fixed size and cannot
        // take addFirst.
        LinkedList list = new LinkedList(Arrays.asList(manager.getAccessRules(domain)));
        if (ipAddress != null) {
            System.out.println("Setting IP access...");
            IPAccessRule rule = findIpAccessRule(list, ipAddress);
            // An unknown mask can be blocked, which adds a new rule at the head of the list, but
            // unblocking it throws and nothing is written.
            if (rule == null) {
                if (allowed) {
                    throw new Exception("IP address '" + ipAddress + "' is not found in IP access list.");
                } else {
                    rule = new IPAccessRule();
                    rule.setAddressMask(ipAddress);
                    list.addFirst(rule);
                }
            }
            // For a found rule only its allowed flag changes; its position and other fields stay
            // as they were.
            rule.setAllowed(allowed);
            // The whole edited list replaces the domain's rules, not just the one rule.
            manager.setAccessRules(domain, (IPAccessRule[]) list.toArray(new IPAccessRule[list.size()]));
            System.out.println("IP address '" + ipAddress + "' was " + (!allowed ? "blocked" : "unblocked") + ".");
        } else {
            printAccessList(list);
        }
    }

    /**
     * Returns the first rule whose mask equals address exactly as a string, or null when none
     * matches or the list is empty.
     */
    private IPAccessRule findIpAccessRule(List list, String address) throws Exception {
        IPAccessRule rule;
        for (int i = 0; i < list.size(); i++) {
            rule = (IPAccessRule) list.get(i);
            if (rule.getAddressMask().equals(address)) {
                return rule;
            }
        }

        return null;
    }

    /**
     * An empty list prints only the heading line.
     */
    private void printAccessList(final List list) {
        System.out.println("Current IP access settings: ");
        IPAccessRule rule;
        for (int i = 0; i < list.size(); i++) {
            rule = (IPAccessRule) list.get(i);
            System.out.println();
            System.out.println("IP mask: " + rule.getAddressMask());
            System.out.println("Status: " + (rule.isAllowed() ? "allowed" : "denied"));
            System.out.println("Reason: " + rule.getReason());
        }
    }

    /**
     * The descriptor is discarded; the call is made so that a domain getDomainDescriptor fails on
     * stops process before any rules are read.
     */
    private void assertValidDomain(final String domain) throws Exception {
        getDomainDescriptor(domain);
    }

}
