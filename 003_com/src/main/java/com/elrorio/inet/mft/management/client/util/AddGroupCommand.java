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

    private static final PairOption  DOMAIN_OPT       = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption  GROUP_OPT        = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption FORCE_OPT        = new SingleOption(decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption  PATH_OPT         = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption  VIRTUAL_PATH_OPT = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT         = new SingleOption(decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine CMD              = new CommandLine(new Option[]{DOMAIN_OPT, GROUP_OPT,
                                                                               FORCE_OPT, PATH_OPT, HELP_OPT, VIRTUAL_PATH_OPT,});

    private final String             domain;

    private final String             group;

    private final String             virtualPath;

    private final String             directory;

    private final boolean            replaceExisting;

    private static final String[] messages = new String[]{
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
    };
        
    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }
            createCommand().execute();
        } catch (Exception e) {
            System.out.println(messages[16] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(messages[7]);
        System.out.println();
        System.out.println(messages[6]);
        System.out.println();
        System.out.println(messages[1]);
        System.out.println(messages[5]);
        System.out.println(messages[4]);
        System.out.println(messages[0]);
        System.out.println(messages[3]);
        System.out.println(messages[2]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, messages[10]);
        String group = getStringValue(CMD, GROUP_OPT, messages[11]);
        String virtualPath = getStringValue(CMD, VIRTUAL_PATH_OPT, messages[8]);
        String dir = getStringValue(CMD, PATH_OPT, messages[9]);
        boolean replaceExisting = !CMD.isSet(FORCE_OPT);
        return new AddGroupCommand(getConfigFile(), domain, group, virtualPath, dir, replaceExisting);
    }

    public AddGroupCommand(String confFile, String domain, String group, String virtualPath, String directory, boolean replaceExisting) throws ManagerException {
        super(confFile);
        this.domain = domain;
        this.group = group;
        this.directory = directory;
        this.virtualPath = virtualPath;
        this.replaceExisting = replaceExisting;
    }

    @Override
    protected void process() throws Exception {
        if (groupExists() && !replaceExisting) {
            System.out.println(messages[15]);
            return;
        }
        System.out.println(messages[13]);
        VirtualLocalFileDescriptor descriptor = new VirtualLocalFileDescriptor(virtualPath, new AccessPermissions(), directory, true);
        Group group = new Group(this.group, new VirtualFileDescriptor[] {descriptor});
        manager.addGroup(domain, group);
        System.out.println(messages[12] + this.group + messages[14]);
    }

    private boolean groupExists() throws Exception {
        try {
            getGroup(domain, group);
            return true;
        } catch (NoSuchGroupException e) {
            return false;
        }
    }
    
    private static char[] xorChars(String str) {
        char[] args = str.toCharArray();
        if (args.length <2) {
            args[0] ^='A';
        }
        return args;
    }

    // Reverses the cyclic five-value XOR applied to the string constants.
    private static String decodeString(char[] args) {
        for (int i = 0, length = args.length; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 65;
                    break;
            }
            args[i] = ((char)(args[i] ^ key));
        }
        return new String(args).intern();
    }
}
