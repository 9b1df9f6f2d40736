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

    private static final PairOption  DOMAIN_OPT       = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption  GROUP_OPT        = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption  REALPATH_OPT     = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption  VIRTUAL_PATH_OPT = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT         = new SingleOption(decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine CMD              = new CommandLine(new Option[]{DOMAIN_OPT, GROUP_OPT, HELP_OPT, VIRTUAL_PATH_OPT, REALPATH_OPT});

    private final String             domain;

    private final String             group;

    private final String             virtualPath;

    private final String             realPath;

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
            System.out.println(messages[6] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(messages[13]);
        System.out.println();
        System.out.println(messages[12]);
        System.out.println();
        System.out.println(messages[11]);
        System.out.println(messages[17]);
        System.out.println(messages[16]);
        System.out.println(messages[15]);
        System.out.println(messages[14]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, messages[9]);
        String group = getStringValue(CMD, GROUP_OPT, messages[8]);
        String virtualPath = getStringValue(CMD, VIRTUAL_PATH_OPT, messages[7]);
        String realPath = getStringValue(CMD, REALPATH_OPT, messages[10]);
        return new AddGroupDirectoryCommand(getConfigFile(), domain, group, virtualPath, realPath);
    }

    public AddGroupDirectoryCommand(String confFile, String domain, String group, String virtualPath, String realPath) throws ManagerException {
        super(confFile);
        this.domain = domain;
        this.group = group;
        this.virtualPath = virtualPath;
        this.realPath = realPath;
    }

    @Override
    protected void process() throws Exception {
        try {
            System.out.println(messages[5]);
            Group group = getGroup(domain, this.group);
            VirtualFileDescriptor[] descriptors = addPath(group.getResources());
            group.setResources(descriptors);
            manager.addGroup(domain, group);
            System.out.println(messages[2] + realPath + messages[3] + this.group + messages[0]);
        } catch (NoSuchGroupException e) {
            System.out.println(messages[1] + this.group + messages[4]);
        }
    }

    private VirtualFileDescriptor[] addPath(VirtualFileDescriptor[] resources) {
        boolean breakEarly = AbstractCommand.breakEarly;
        List<VirtualFileDescriptor> descriptors = new ArrayList<VirtualFileDescriptor>(Arrays.asList(resources));
        Iterator iterator = descriptors.iterator();
        while (iterator.hasNext()) {
            VirtualFileDescriptor descriptor = (VirtualFileDescriptor)iterator.next();
            if (virtualPath.equals(descriptor.getPath())) {
                iterator.remove();
            }
            if (breakEarly) {
                break;
            }
        }
        descriptors.add(new VirtualLocalFileDescriptor(virtualPath, new AccessPermissions(), realPath, true));
        return descriptors.toArray(new VirtualFileDescriptor[descriptors.size()]);
    }
    
    private static char[] xorChars(String str) {
        char[] args = str.toCharArray();
        if (args.length <2) {
            args[0] ^='\034';
        }
        return args;
    }

    // Reverses the cyclic five-value XOR applied to the string constants.
    private static String decodeString(char[] args) {
        for (int i = 0, length = args.length; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 28;
                    break;
            }
            args[i] = ((char)(args[i] ^ key));
        }
        return new String(args).intern();
    }
}
