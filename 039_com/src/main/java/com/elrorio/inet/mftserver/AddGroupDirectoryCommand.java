package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PermissionsFormat;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.cli.AbstractOption;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

import java.util.Iterator;
import java.util.List;

@SourceMarker
public class AddGroupDirectoryCommand extends AbstractCommand {

    private static final String[] messages;

    static {
        String[] decoded = new String[31];
        int count = decodeBlock("", '&', 53, decoded, 0);
        decodeBlock("", ')', 103, decoded, count);
        messages = decoded;
    }

    private final String domain;
    private final String group;
    private final String virtualPath;
    private final String realPath;
    private final AccessPermissions accessPermissions;
    private static final PairOption DOMAIN_OPT = new PairOption(messages[19], messages[15], false, Integer.MAX_VALUE);
    private static final PairOption GROUP_OPT = new PairOption(messages[24], messages[27], false, Integer.MAX_VALUE);
    private static final PairOption VIRTUAL_PATH_OPT = new PairOption(messages[13], messages[20], false, Integer.MAX_VALUE);
    private static final PairOption REALPATH_OPT = new PairOption(messages[21], messages[9], false, Integer.MAX_VALUE);
    private static final PairOption ACCESS_OPT = new PairOption(messages[14], messages[29], false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT = new SingleOption(messages[10], false, Integer.MAX_VALUE);
    private static final CommandLine CMD = new CommandLine(CollectionUtil.asArray(new AbstractOption[]{DOMAIN_OPT, GROUP_OPT, VIRTUAL_PATH_OPT, REALPATH_OPT, ACCESS_OPT, HELP_OPT}));

    // Each block holds entries prefixed by their length; the first entry's length is passed in.
    private static int decodeBlock(String data, int firstLength, int key, String[] out, int start) {
        int count = start;
        int dataLength = data.length();
        int entryLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            out[count++] = decode(data.substring(index, index + entryLength), key);
            if ((index += entryLength) >= dataLength) {
                break;
            }
            entryLength = data.charAt(index);
        }
        return count;
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 69;
                    break;
                case 1:
                    mask = 3;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 4;
                    break;
                case 4:
                    mask = 113;
                    break;
                case 5:
                    mask = 96;
                    break;
                default:
                    mask = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }
            createCommand().execute();
        } catch (Exception e) {
            System.out.println(messages[18]);
            e.printStackTrace(System.out);
        }
    }

    private static void printUsage() {
        System.out.println(messages[5]);
        System.out.println();
        System.out.println(messages[26]);
        System.out.println();
        System.out.println(messages[2]);
        System.out.println(messages[22]);
        System.out.println(messages[12]);
        System.out.println(messages[3]);
        System.out.println(messages[30]);
        System.out.println(messages[16]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, messages[25]);
        String group = getStringValue(CMD, GROUP_OPT, messages[23]);
        String virtualPath = getStringValue(CMD, VIRTUAL_PATH_OPT, messages[6]);
        String realPath = getStringValue(CMD, REALPATH_OPT, messages[17]);
        AccessPermissions accessPermissions = getAccessPermissions();
        return new AddGroupDirectoryCommand(getConfigurationFile(), domain, group, virtualPath, realPath, accessPermissions);
    }

    private static AccessPermissions getAccessPermissions() throws Exception {
        try {
            if (CMD.isSet(ACCESS_OPT)) {
                AccessPermissions accessPermissions = null;
                try {
                    accessPermissions = PermissionsFormat.parse(CMD.getOptionValue(ACCESS_OPT));
                    return accessPermissions;
                } catch (Exception e) {
                    throw new Exception(messages[0]);
                }
            }
            return new AccessPermissions();
        } catch (Exception e) {
            throw unwrapException(e);
        }
    }

    private static Exception unwrapException(Exception e) {
        return e;
    }

    public AddGroupDirectoryCommand(String config, String domain, String group, String virtualPath, String realPath, AccessPermissions accessPermissions) {
        super(config);
        this.domain = domain;
        this.group = group;
        this.virtualPath = virtualPath;
        this.realPath = realPath;
        this.accessPermissions = accessPermissions;
    }

    @Override
    protected void process() throws Exception {
        try {
            System.out.println(messages[8]);
            Group grp = getGroup(domain, group);
            grp.setResources(addPath(grp.getResources()));
            client.updateGroup(domain, grp);
            System.out.println(messages[1] + realPath + messages[28] + group + messages[4]);
        } catch (NoSuchGroupException e) {
            System.out.println(messages[11] + group + messages[7]);
        }
    }

    private VirtualFileDescriptor[] addPath(VirtualFileDescriptor[] descriptors) {
        List paths = CollectionUtil.listOf(descriptors);
        boolean stop = FlowFlags.isSet();
        for (Iterator it = paths.iterator(); it.hasNext(); ) {
            VirtualFileDescriptor path = (VirtualFileDescriptor) it.next();
            boolean matches = virtualPath.equals(path.getPath());
            if (stop) {
                return (VirtualFileDescriptor[]) paths.toArray(new VirtualFileDescriptor[paths.size()]);
            }
            if (matches) {
                it.remove();
            }
        }
        paths.add(new VirtualLocalFileDescriptor(virtualPath, accessPermissions, realPath, true, new PgpEncryption(new PgpFileKeyProvider(), false)));
        return (VirtualFileDescriptor[]) paths.toArray(new VirtualFileDescriptor[paths.size()]);
    }
}
