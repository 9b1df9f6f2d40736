/*
 * Adds or replaces one virtual directory mapping in an existing group. main parses options into
 * the static CMD, prints usage on -h, and createCommand reads the domain, group, virtual path and
 * real path. process fetches the group with getGroup, rewrites its resource array through addPath
 * and sends the whole group back with addGroup. A missing group only produces a printed message.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class AddGroupDirectoryCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPT = new PairOption("-d", "domain", false, Integer.MAX_VALUE);

    private static final PairOption GROUP_OPT = new PairOption("-g", "group", false, Integer.MAX_VALUE);

    private static final PairOption REALPATH_OPT = new PairOption("-r", "real directory path", false, Integer.MAX_VALUE);

    private static final PairOption VIRTUAL_PATH_OPT = new PairOption("-p", "path", false, Integer.MAX_VALUE);

    private static final SingleOption HELP_OPT = new SingleOption("-h", false, Integer.MAX_VALUE);

    private static final CommandLine CMD = new CommandLine(new Option[] {
        DOMAIN_OPT,
        GROUP_OPT,
        HELP_OPT,
        VIRTUAL_PATH_OPT, REALPATH_OPT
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
            System.out.println("Error adding group path: " + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println("Usage: js-addgroupdir [-options]");
        System.out.println();
        System.out.println("Options:");
        System.out.println();
        System.out.println("-d the domain name");
        System.out.println("-g the groupname");
        System.out.println("-r the real directory path");
        System.out.println("-p the path");
        System.out.println("-h display this help menu");
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, "Enter domain name: ");
        String group = getStringValue(CMD, GROUP_OPT, "Enter group name: ");
        String virtualPath = getStringValue(CMD, VIRTUAL_PATH_OPT, "Enter the virtual path (e.g. /home): ");
        String realPath = getStringValue(CMD, REALPATH_OPT, "Enter the real directory path (e.g. c:\\home): ");
        return new AddGroupDirectoryCommand(getConfigFile(), domain, group, virtualPath, realPath);
    }

    private final String domain;

    private final String group;

    private final String virtualPath;

    private final String realPath;

    public AddGroupDirectoryCommand(String configFile, String domain, String group, String virtualPath,
        String realPath) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.group = group;
        this.virtualPath = virtualPath;
        this.realPath = realPath;
    }

    protected void process() throws Exception {
        try {
            System.out.println("Adding directory...");
            // getGroup throws NoSuchGroupException for an unknown group, which skips the update
            // and the success line. Other exceptions leave process and reach main's catch.
            Group myGroup = getGroup(domain, group);
            myGroup.setResources(addPath(myGroup.getResources()));
            // The updated group is written back through addGroup with all of its resources, not
            // just the new path.
            manager.addGroup(domain, myGroup);
            System.out.println("Directory '" + realPath + "' was added to group '" + group + "'.");
        } catch (AbstractCommand.NoSuchGroupException e) {
            System.out.println("The group '" + group + "' does not exist.");
        }
    }

    /**
     * The input array is copied into a new ArrayList first, because the fixed-size list from
     * Arrays.asList alone would reject the remove and add calls below.
     */
    private VirtualFileDescriptor[] addPath(VirtualFileDescriptor[] resources) {
        List files = new ArrayList(Arrays.asList(resources));
        Iterator iterator = files.iterator();
        while (iterator.hasNext()) {
            VirtualFileDescriptor file = (VirtualFileDescriptor) iterator.next();
            // Every resource whose path equals the requested virtual path is dropped, so the new
            // mapping replaces any old one instead of duplicating it. For resources with paths
            // /home and /pub and a virtual path /pub, the result is /home followed by the new /pub
            // entry. An empty input yields an array holding only the new entry.
            if (virtualPath.equals(file.getPath())) {
                iterator.remove();
            }
        }
        // The new entry always goes to the end of the array, with a fresh AccessPermissions and
        // the same trailing true flag that AddGroupCommand uses.
        VirtualFileDescriptor newPath = new VirtualLocalFileDescriptor(virtualPath, new AccessPermissions(), realPath, true);
        files.add(newPath);
        return (VirtualFileDescriptor[]) files.toArray(new VirtualFileDescriptor[files.size()]);
    }
}
