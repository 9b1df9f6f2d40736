package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.AccessPermissionsParser;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.cli.AbstractOption;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

import java.util.Iterator;
import java.util.List;

/**
 * Command for adding a directory resource to a group.
 * An existing resource of the group with the same virtual path is replaced.
 */
@ApplicationMarker
public class AddGroupDirectoryCommand extends AbstractCommand {

    private static final String[] decodedStrings;

    static {
        String[] strings = new String[31];
        int count = 0;
        count = decodeSegment("", 2, 87, strings, count);
        decodeSegment("", 25, 102, strings, count);
        decodedStrings = strings;
    }

    private static final PairOption DOMAIN_OPT = new PairOption(decodedStrings[0], decodedStrings[23], false, Integer.MAX_VALUE);
    private static final PairOption GROUP_OPT = new PairOption(decodedStrings[19], decodedStrings[28], false, Integer.MAX_VALUE);
    private static final PairOption VIRTUAL_PATH_OPT = new PairOption(decodedStrings[11], decodedStrings[30], false, Integer.MAX_VALUE);
    private static final PairOption REALPATH_OPT = new PairOption(decodedStrings[22], decodedStrings[14], false, Integer.MAX_VALUE);
    private static final PairOption ACCESS_OPT = new PairOption(decodedStrings[1], decodedStrings[6], false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT = new SingleOption(decodedStrings[8], false, Integer.MAX_VALUE);

    private static final CommandLine CMD = new CommandLine(CollectionUtils.asList(new AbstractOption[]{
        DOMAIN_OPT,
        GROUP_OPT,
        VIRTUAL_PATH_OPT,
        REALPATH_OPT,
        ACCESS_OPT,
        HELP_OPT}));

    /**
     * Decodes one segment of length-prefixed, XOR-masked strings into the target array.
     * @return the number of strings stored in the target array so far
     */
    private static int decodeSegment(String data, int firstLength, int key, String[] target, int count) {
        int[] mask = {40, 120, 40, 23, 22, 117, 61};
        int length = data.length();
        int chunkLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            target[count++] = new String(chars).intern();
            if ((index += chunkLength) >= length) {
                return count;
            }
            chunkLength = data.charAt(index);
        }
    }

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }
            AbstractCommand command = createCommand();
            command.execute();
        } catch (Exception e) {
            System.out.println(decodedStrings[26]);
            e.printStackTrace(System.out);
        }

    }

    private static void printUsage() {
        System.out.println(decodedStrings[20]);
        System.out.println();
        System.out.println(decodedStrings[3]);
        System.out.println();
        System.out.println(decodedStrings[4]);
        System.out.println(decodedStrings[25]);
        System.out.println(decodedStrings[10]);
        System.out.println(decodedStrings[27]);
        System.out.println(decodedStrings[15]);
        System.out.println(decodedStrings[29]);
    }

    private static AbstractCommand createCommand() throws Exception {
        AbstractCommand command;
        String domain = getStringValue(CMD, DOMAIN_OPT, decodedStrings[17]);
        String groupName = getStringValue(CMD, GROUP_OPT, decodedStrings[12]);
        String vpath = getStringValue(CMD, VIRTUAL_PATH_OPT, decodedStrings[24]);
        String realpath = getStringValue(CMD, REALPATH_OPT, decodedStrings[18]);
        AccessPermissions accessPermissions;
        accessPermissions = getAccessPermissions();
        command = new AddGroupDirectoryCommand(getConfigurationFile(),
            domain, groupName, vpath, realpath, accessPermissions);
        return command;
    }

    private static AccessPermissions getAccessPermissions() throws Exception {
        AccessPermissions permissions;
        try {
            if ( CMD.isSet(ACCESS_OPT) ) {
                try {
                    String access = CMD.getOptionValue(ACCESS_OPT);
                    permissions = AccessPermissionsParser.parse(access);
                } catch (Exception e) {
                    throw new Exception(decodedStrings[2]);
                }
            } else {
                permissions = new AccessPermissions();
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
        return permissions;
    }

    private final String domain;
    private final String group;
    private final String virtualPath;
    private final String realPath;
    private final AccessPermissions accessPermissions;

    /**
     * Constructor.
     * @param configurationFile The configuration file path
     * @param domain The resource group domain name
     * @param group The resource group name
     * @param virtualPath The new resource virtual path
     * @param realPath The new resource real path
     * @param accessPermissions The new resource access permissions
     */

    public AddGroupDirectoryCommand(String configurationFile,
                                    String domain,
                                    String group,
                                    String virtualPath,
                                    String realPath,
                                    AccessPermissions accessPermissions) {

        super(configurationFile);
        this.domain = domain; this.group = group; this.virtualPath = virtualPath;
        this.realPath = realPath; this.accessPermissions = accessPermissions;
    }

    @Override
    protected void process() throws Exception {
        try {
            System.out.println(decodedStrings[5]);
            Group resourceGroup = getGroup(domain, group);
            VirtualFileDescriptor[] resources = resourceGroup.getResources();
            resourceGroup.setResources(addPath(resources));
            client.updateGroup(domain, resourceGroup);
            System.out.println(decodedStrings[21] + realPath + decodedStrings[16] + group + decodedStrings[9]);
        } catch (NoSuchGroupException nsge) {
            System.out.println(decodedStrings[7] + group + decodedStrings[13]);
        }
    }

    // Removes resources with the same virtual path, then appends the new directory resource.
    private VirtualFileDescriptor[] addPath(VirtualFileDescriptor[] files) {
        List<VirtualFileDescriptor> toReturn = CollectionUtils.toList(files);
        String s = AdminSession.currentKey();
        Iterator<VirtualFileDescriptor> iterator = toReturn.iterator();
        while (true) {
            if (iterator.hasNext()) {
                VirtualFileDescriptor temp1 = iterator.next();
                String path = temp1.getPath();
                boolean seen = virtualPath.equals(path);
                if (s != null) {
                    break;
                }
                if (seen) {
                    iterator.remove();
                }
                if (s == null) {
                    continue;
                }
            }
            toReturn.add(new VirtualLocalFileDescriptor(virtualPath, accessPermissions, realPath, true, new PgpEncryption(new PgpFileKeyProvider(), false)));
            break;
        }
        return toReturn.toArray(new VirtualFileDescriptor[toReturn.size()]);
    }

    private static Exception passThrough(Exception e) {
        return e;
    }
}
