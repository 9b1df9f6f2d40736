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
    		decodeString(toXorChars("")),
    		decodeString(toXorChars(""))
    };
    private static final PairOption DOMAIN_OPT = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption GROUP_OPT = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption REALPATH_OPT = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption VIRTUAL_PATH_OPT = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT = new SingleOption(decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine CMD = new CommandLine(
        new Option[] { DOMAIN_OPT, GROUP_OPT, HELP_OPT, VIRTUAL_PATH_OPT, REALPATH_OPT });
    private final String domain;
    private final String group;
    private final String virtualPath;
    private final String realPath;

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
            System.out.println(strings[7] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(strings[1]);
        System.out.println();
        System.out.println(strings[5]);
        System.out.println();
        System.out.println(strings[2]);
        System.out.println(strings[0]);
        System.out.println(strings[6]);
        System.out.println(strings[3]);
        System.out.println(strings[4]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, strings[14]);
        String group = getStringValue(CMD, GROUP_OPT, strings[17]);
        String path = getStringValue(CMD, VIRTUAL_PATH_OPT, strings[16]);
        String realPath = getStringValue(CMD, REALPATH_OPT, strings[15]);
        return new AddGroupDirectoryCommand(getConfigFile(), domain, group, path, realPath);
    }

    public AddGroupDirectoryCommand(String config, String domain, String group, String virtualPath, String realPath)
        throws ManagerException {
        super(config);
        this.domain = domain;
        this.group = group;
        this.virtualPath = virtualPath;
        this.realPath = realPath;
    }

    @Override
    protected void process() throws Exception {
        try {
            System.out.println(strings[13]);
            Group realGroup = getGroup(domain, group);
            VirtualFileDescriptor[] descriptors = realGroup.getResources();
            descriptors = addPath(descriptors);
            realGroup.setResources(descriptors);
            manager.addGroup(domain, realGroup);
            System.out.println(strings[12] + realPath + strings[8] + group + strings[11]);
        }catch (NoSuchGroupException e) {
            System.out.println(strings[10] + group + strings[9]);
        }
    }

    // Replaces any resource with the same virtual path by a new local directory mapping
    private VirtualFileDescriptor[] addPath(VirtualFileDescriptor[] list) {
        int flag = AbstractCommand.loopFlag;
        List<VirtualFileDescriptor> resources = new ArrayList<VirtualFileDescriptor>(Arrays.asList(list));

        for (Iterator iterator = resources.iterator(); iterator.hasNext();) {
			VirtualFileDescriptor key = (VirtualFileDescriptor) iterator.next();
			if (virtualPath.equals(key.getPath())) {
				iterator.remove();
			}

			if (flag != 0) {
				break;
			}
		}

        AccessPermissions permissions = new AccessPermissions();
        VirtualFileDescriptor descriptor = new VirtualLocalFileDescriptor(virtualPath, permissions, realPath, true);
        resources.add(descriptor);
        return (VirtualFileDescriptor[]) resources.toArray(new VirtualFileDescriptor[resources.size()]);
    }

    // Decodes the XOR-encoded string constants
    private static char[] toXorChars(String text) {char[] chars = text.toCharArray();if (chars.length < 2) {chars[0] ^= 45;}return chars;}private static String decodeString(char[] chars) {int i = 0;int length;for (length = (chars).length; i < length; ) {chars[i] ^= (i % 5 == 0) ? 77 : (i % 5 == 1) ? 87 : (i % 5 == 2) ? 107 : (i % 5 == 3) ? 109 : 45; length = (chars).length; i++; }return new String (chars).intern();}
}
