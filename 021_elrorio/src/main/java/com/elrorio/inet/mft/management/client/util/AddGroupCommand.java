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

    private static final String[] strings = {
    		decodeString(toXorChars("")),
    		decodeString(toXorChars("")),
    		decodeString(toXorChars("")),
    		decodeString(toXorChars("")),
    		decodeString(toXorChars("")),
    		decodeString(toXorChars("")),
    		decodeString(toXorChars("")),
    		decodeString(toXorChars("")),
    		decodeString(toXorChars("")),
    		decodeString(toXorChars("")),
    		decodeString(toXorChars("")),
    		decodeString(toXorChars("")),
    		decodeString(toXorChars("")),
    		decodeString(toXorChars("")),
    		decodeString(toXorChars("")),
    		decodeString(toXorChars("")),
    		decodeString(toXorChars(""))
    };

    private static final PairOption DOMAIN_OPT = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption GROUP_OPT = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption FORCE_OPT = new SingleOption(decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption PATH_OPT = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption VIRTUAL_PATH_OPT = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT = new SingleOption(decodeString(toXorChars("")), false, Integer.MAX_VALUE);

    private static final CommandLine CMD = new CommandLine(
        new Option[] { DOMAIN_OPT, GROUP_OPT, FORCE_OPT, PATH_OPT, HELP_OPT, VIRTUAL_PATH_OPT });

    private final String domain;
    private final String group;
    private final String virtualPath;
    private final String directory;
    private final boolean replaceExisting;

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }

            AbstractCommand command = createCommand();
            command.execute();
        } catch (Exception e) {
            System.out.println(strings[0] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(strings[15]);
        System.out.println();
        System.out.println(strings[12]);
        System.out.println();
        System.out.println(strings[16]);
        System.out.println(strings[13]);
        System.out.println(strings[11]);
        System.out.println(strings[10]);
        System.out.println(strings[14]);
        System.out.println(strings[9]);

    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, strings[6]);
        String group = getStringValue(CMD, GROUP_OPT, strings[7]);
        String virtualPath = getStringValue(CMD, VIRTUAL_PATH_OPT, strings[5]);
        String directory = getStringValue(CMD, PATH_OPT, strings[8]);
        return new AddGroupCommand(getConfigFile(), domain, group, virtualPath, directory, !CMD.isSet(FORCE_OPT));
    }

    public AddGroupCommand(String config, String domain, String group, String virtualPath, String directory,
        boolean replace) throws ManagerException {
        super(config);
        this.domain = domain;
        this.group = group;
        this.directory = directory;
        this.virtualPath = virtualPath;
        this.replaceExisting = replace;
    }

    @Override
    protected void process() throws Exception {
        if (groupExists() && !replaceExisting) {
            System.out.println(strings[4]);
            return;
        }

        System.out.println(strings[3]);
        VirtualLocalFileDescriptor descriptor = new VirtualLocalFileDescriptor(virtualPath, new AccessPermissions(),
            directory, true);
        Group group = new Group(this.group, new VirtualFileDescriptor[] {descriptor });
        manager.addGroup(domain, group);
        System.out.println(strings[1] + this.group + strings[2]);
    }

    private boolean groupExists() throws Exception {
        try {
            getGroup(domain, group);
        } catch (NoSuchGroupException e) {
            return false;
        }

        return true;
    }

    // Decodes the XOR-encoded string constants
    private static char[] toXorChars(String text) {char[] chars = text.toCharArray();if (chars.length < 2) {chars[0] ^= 24;}return chars;}private static String decodeString(char[] chars) {int i = 0;int length;for (length = (chars).length; i < length; ) {chars[i] ^= (i % 5 == 0) ? 78 : (i % 5 == 1) ? 51 : (i % 5 == 2) ? 68 : (i % 5 == 3) ? 31 : 24; length = (chars).length; i++; }return new String (chars).intern();}
}
