package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.AccessPermissionsParser;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.cli.AbstractOption;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

@ClassMarker
public class AddGroupDirectoryCommand extends AbstractCommand {

    private static final String[] messages;

    // Decodes the string table used for the options and the console output.
    static {
        String[] as = new String[31];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 5;
        int position = -1;
        int key = 96;
        boolean secondPart = false;
        while (true) {
            position++;
            String segment = data.substring(position, position + segmentLength);
            char[] chars = segment.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 105;
                    break;
                case 5:
                    mask = 1;
                    break;
                default:
                    mask = 109;
                    break;
                }
                chars[index] ^= key ^ mask;
                index++;
            } while (index < chars.length);
            as[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            dataLength = data.length();
            segmentLength = 11;
            position = -1;
            key = 119;
        }

        messages = as;
    }

    private static final PairOption DOMAIN_OPT = new PairOption(messages[3],
            messages[26], false, Integer.MAX_VALUE);
    private static final PairOption GROUP_OPT = new PairOption(messages[28],
            messages[0], false, Integer.MAX_VALUE);
    private static final PairOption VIRTUAL_PATH_OPT = new PairOption(
            messages[10], messages[13], false, Integer.MAX_VALUE);
    private static final PairOption REALPATH_OPT = new PairOption(messages[25],
            messages[14], false, Integer.MAX_VALUE);
    private static final PairOption ACCESS_OPT = new PairOption(messages[8],
            messages[23], false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT = new SingleOption(messages[20],
            false, Integer.MAX_VALUE);
    private static final CommandLine CMD = new CommandLine(
            CollectionUtil.asArray(new AbstractOption[] { DOMAIN_OPT, GROUP_OPT,
                    VIRTUAL_PATH_OPT, REALPATH_OPT, ACCESS_OPT, HELP_OPT }));

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        try {
            CMD.setArguments(args);

            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }

            AbstractCommand cmd = createCommand();
            cmd.execute();
        } catch (Exception e) {
            System.out.println(messages[24]);
            e.printStackTrace(System.out);
        }
    }

    private static void printUsage() {
        System.out.println(messages[5]);
        System.out.println();
        System.out.println(messages[11]);
        System.out.println();
        System.out.println(messages[19]);
        System.out.println(messages[21]);
        System.out.println(messages[6]);
        System.out.println(messages[16]);
        System.out.println(messages[1]);
        System.out.println(messages[22]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, messages[9]);
        String group = getStringValue(CMD, GROUP_OPT, messages[12]);
        String virtualPath = getStringValue(CMD, VIRTUAL_PATH_OPT, messages[2]);
        String realPath = getStringValue(CMD, REALPATH_OPT, messages[15]);
        AccessPermissions permissions = getAccessPermissions();
        return new AddGroupDirectoryCommand(getConfigurationFile(), domain,
                group, virtualPath, realPath, permissions);
    }

    private static AccessPermissions getAccessPermissions() throws Exception {
        try {
            if (!CMD.isSet(ACCESS_OPT)) {
                return new AccessPermissions();
            }
        } catch (Exception e) {
            throw asException(e);
        }
        try {
            return AccessPermissionsParser.parse(CMD.getOptionValue(ACCESS_OPT));
        } catch (Exception e) {
            throw new Exception(messages[17]);
        }
    }

    private final String domain;
    private final String group;
    private final String virtualPath;
    private final String realPath;
    private final AccessPermissions accessPermissions;

    public AddGroupDirectoryCommand(String configurationFile, String domain,
            String group, String virtualPath, String realPath,
            AccessPermissions accessPermissions) {
        super(configurationFile);
        this.domain = domain;
        this.group = group;
        this.virtualPath = virtualPath;
        this.realPath = realPath;
        this.accessPermissions = accessPermissions;
    }

    @Override
    protected void process() throws Exception {
        try {
            System.out.println(messages[7]);
            Group group = getGroup(domain, this.group);
            group.setResources(addPath(group.getResources()));
            client.updateGroup(domain, group);
            System.out.println(messages[4] + realPath + messages[18]
                    + this.group + messages[27]);
        } catch (AbstractCommand.NoSuchGroupException e) {
            System.out.println(new StringBuilder().append(messages[29]).append(
                    this.group).append(messages[30]).toString());
        }
    }

    private VirtualFileDescriptor[] addPath(VirtualFileDescriptor[] descriptors) {
        List<VirtualFileDescriptor> list = CollectionUtil.listOf(descriptors);
        boolean flag = ControlFlags.isEnabled();
        Iterator iterator = list.iterator();
        while (true) {
            if (iterator.hasNext()) {
                VirtualFileDescriptor descriptor = (VirtualFileDescriptor) iterator
                        .next();
                boolean flag2 = virtualPath.equals(descriptor.getPath());
                if (!flag) {
                    break;
                }
                if (flag2) {
                    iterator.remove();
                }
                continue;
            }
            list.add(new VirtualLocalFileDescriptor(virtualPath, accessPermissions,
                    realPath, true, new PgpEncryption(new PgpFileKeyProvider(),
                            false)));
            break;
        }
        return (VirtualFileDescriptor[]) list
                .toArray(new VirtualFileDescriptor[list.size()]);
    }

    private static Exception asException(Exception exception) {
        return exception;
    }
}
