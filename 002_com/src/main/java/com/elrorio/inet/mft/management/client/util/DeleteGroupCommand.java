/*
 * Command-line tool that removes one group from a domain through the manager inherited from
 * AbstractCommand. main parses the arguments into the shared static CMD. If -h is given it prints
 * usage and exits with status 1; otherwise it builds the command from the -d and -g values and
 * calls execute. process, reached from execute, first scans the domain's groups and calls
 * deleteGroup only when a group with that exact name is found, so a missing group is reported
 * instead of being sent to the server.
 */
package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class DeleteGroupCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPT = new PairOption("-d", "domain", false, Integer.MAX_VALUE);
    private static final PairOption GROUP_OPT = new PairOption("-g", "group", false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT = new SingleOption("-h", false, Integer.MAX_VALUE);

    private static final CommandLine CMD = new CommandLine(new Option[]{
        DOMAIN_OPT,
        GROUP_OPT,
        HELP_OPT
    });

    private final String domain;
    private final String group;

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }

            createCommand().execute();
        } catch (Exception e) {
            System.out.println("Error deleting group: " + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println("Usage: js-delgroup [-options]");
        System.out.println();
        System.out.println("Options:");
        System.out.println();
        System.out.println("-d the domain name");
        System.out.println("-g the groupname");
        System.out.println("-h display this help menu");
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, "Enter domain name: ");
        String group = getStringValue(CMD, GROUP_OPT, "Enter group: ");
        return new DeleteGroupCommand(getConfigFile(), domain, group);
    }

    public DeleteGroupCommand(String configFile, String domain, String group) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.group = group;
    }

    protected void process() throws Exception {
        System.out.println("Group is being deleted...");
        if (groupExists()) {
            manager.deleteGroup(domain, group);
            System.out.println("Group '" + group + "' deleted.");
        } else {
            System.out.println("Group '" + group + "' does not exist.");
        }
    }

    private boolean groupExists() throws Exception {
        Group[] groups = manager.getGroups(domain);
        for (int i = 0; i < groups.length; i++) {
            // The match is exact and case-sensitive. An empty array from getGroups yields false,
            // so nothing is deleted and only the "does not exist" message appears.
            if (groups[i].getName().equals(group)) {
                return true;
            }
        }
        return false;
    }
}
