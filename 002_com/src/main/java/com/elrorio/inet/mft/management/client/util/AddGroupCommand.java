/*
 * Adds a group with one virtual directory to a domain. main parses the options into the static CMD
 * and stops with usage on -h. createCommand reads the domain, group, virtual path and real path,
 * and turns the -f flag into the replaceExisting setting. process first looks the group up through
 * groupExists. Unless -f was given and the group is found, it builds the group with a single
 * resource and sends it to the manager's addGroup.
 */
package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddGroupCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPT = new PairOption("-d", "domain", false, Integer.MAX_VALUE);

    private static final PairOption GROUP_OPT = new PairOption("-g", "group", false, Integer.MAX_VALUE);

    private static final SingleOption FORCE_OPT = new SingleOption("-f", false, Integer.MAX_VALUE);

    private static final PairOption PATH_OPT = new PairOption("-r", "real directory", false, Integer.MAX_VALUE);

    private static final PairOption VIRTUAL_PATH_OPT = new PairOption("-p", "virtual path", false, Integer.MAX_VALUE);

    private static final SingleOption HELP_OPT = new SingleOption("-h", false, Integer.MAX_VALUE);

    private static final CommandLine CMD = new CommandLine(new Option[] {
        DOMAIN_OPT,
        GROUP_OPT,
        FORCE_OPT,
        PATH_OPT,
        HELP_OPT,
        VIRTUAL_PATH_OPT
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
            System.out.println("Error adding group: " + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println("Usage: js-addgroup [-options]");
        System.out.println();
        System.out.println("Options:");
        System.out.println();
        System.out.println("-d the domain name");
        System.out.println("-g the groupname");
        System.out.println("-r the real directory path");
        System.out.println("-p the virtual path");
        System.out.println("-f force exit success if group already exists");
        System.out.println("-h display this help menu");
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, "Enter domain name: ");
        String group = getStringValue(CMD, GROUP_OPT, "Enter group name: ");
        String virtualPath = getStringValue(CMD, VIRTUAL_PATH_OPT, "Enter the virtual path (e.g. /home): ");
        String realPath = getStringValue(CMD, PATH_OPT, "Enter the real directory path (e.g. c:\\home): ");
        // The flag is inverted. Without -f, replaceExisting is true and an existing group is sent
        // to addGroup again. With -f, an existing group is left untouched and the command ends
        // without an error.
        boolean replaceExisting = !CMD.isSet(FORCE_OPT);
        return new AddGroupCommand(getConfigFile(), domain, group, virtualPath, realPath, replaceExisting);
    }

    private final String domain;

    private final String group;

    private final String virtualPath;

    private final String directory;

    private final boolean replaceExisting;

    public AddGroupCommand(String configFile, String domain, String group, String virtualPath, String directory,
        boolean replaceExisting) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.group = group;
        this.directory = directory;
        this.virtualPath = virtualPath;
        this.replaceExisting = replaceExisting;
    }

    protected void process() throws Exception {
        // groupExists is evaluated first in the condition, so the lookup happens on every run,
        // even when replaceExisting is true and its answer cannot change the outcome.
        if (groupExists() && !replaceExisting) {
            System.out.println("Group already exist. Exiting...");
            return;
        }
        System.out.println("Adding group...");
        // The new group holds only this one resource, built with a fresh AccessPermissions.
        // Nothing an existing group of the same name had is carried into the Group object sent to
        // addGroup.
        VirtualFileDescriptor resource =
            new VirtualLocalFileDescriptor(virtualPath, new AccessPermissions(), directory, true);
        Group group = new Group(this.group, new VirtualFileDescriptor[] {resource});
        manager.addGroup(domain, group);
        System.out.println("The group '" + this.group + "' added.");
    }

    /**
     * Existence is tested by calling getGroup and treating NoSuchGroupException as absent. Any
     * other exception from the lookup propagates out of process to main's catch.
     */
    private boolean groupExists() throws Exception {
        try {
            getGroup(domain, group);
            return true;
        } catch (AbstractCommand.NoSuchGroupException e) {
            return false;
        }
    }
}
