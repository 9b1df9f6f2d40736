package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.AccessPermissionsParser;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.ActionAnnotation;
import com.elrorio.util.MapBuilder;
import com.elrorio.util.cli.AbstractOption;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

@ActionAnnotation
public class AddGroupDirectoryCommand extends AbstractCommand {
    private static final String[] strings;

    static {
        // Decodes the class's string table: each segment is prefixed by its length and XOR-masked
        String[] decoded = new String[31];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = '\u0002';
        int position = -1;
        int key = 3;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 72;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 84;
                        break;
                    case 3:
                        mask = 108;
                        break;
                    case 4:
                        mask = 1;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 70;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = '\u000b';
            position = -1;
            key = 88;
            lastPart = true;
        }
        strings = decoded;
    }

    private static final PairOption DOMAIN_OPT = new PairOption(strings[25], strings[26], false, Integer.MAX_VALUE);
    private static final PairOption GROUP_OPT = new PairOption(strings[11], strings[30], false, Integer.MAX_VALUE);
    private static final PairOption VIRTUAL_PATH_OPT = new PairOption(strings[3], strings[7], false, Integer.MAX_VALUE);
    private static final PairOption REALPATH_OPT = new PairOption(strings[23], strings[27], false, Integer.MAX_VALUE);
    private static final PairOption ACCESS_OPT = new PairOption(strings[19], strings[28], false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT;
    private static final CommandLine CMD;

    static {

        HELP_OPT = new SingleOption(strings[0], false, Integer.MAX_VALUE);
        CMD = new CommandLine(MapBuilder.listOf(new AbstractOption[]{
                DOMAIN_OPT, GROUP_OPT, VIRTUAL_PATH_OPT, REALPATH_OPT, ACCESS_OPT, HELP_OPT
        }));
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
            System.out.println(strings[17]);
            e.printStackTrace(System.out);
        }
    }

    private static void printUsage() {
        System.out.println(strings[14]);
        System.out.println();
        System.out.println(strings[21]);
        System.out.println();
        System.out.println(strings[5]);
        System.out.println(strings[4]);
        System.out.println(strings[12]);
        System.out.println(strings[10]);
        System.out.println(strings[18]);
        System.out.println(strings[16]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, strings[22]);
        String group = getStringValue(CMD, GROUP_OPT, strings[8]);
        String virtualPath = getStringValue(CMD, VIRTUAL_PATH_OPT, strings[20]);
        String realPath = getStringValue(CMD, REALPATH_OPT, strings[9]);
        AccessPermissions accessPermissions = getAccessPermissions();
        return new AddGroupDirectoryCommand(getConfigurationFile(), domain, group, virtualPath, realPath,
                                            accessPermissions);
    }

    private static AccessPermissions getAccessPermissions() throws Exception {
        if (!CMD.isSet(ACCESS_OPT)) {
            return new AccessPermissions();
        }

        try {
            return AccessPermissionsParser.parse(CMD.getOptionValue(ACCESS_OPT));
        } catch (Exception e) {
            throw new Exception(strings[2]);
        }
    }

    private final String domain;
    private final String group;
    private final String virtualPath;
    private final String realPath;
    private final AccessPermissions accessPermissions;

    public AddGroupDirectoryCommand(String configurationFile, String domain, String group, String virtualPath,
                                    String realPath, AccessPermissions accessPermissions) {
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
            System.out.println(strings[1]);
            Group group = getGroup(domain, this.group);
            group.setResources(addPath(group.getResources()));
            client.updateGroup(domain, group);
            System.out.println(strings[13] + realPath + strings[24] + this.group + strings[6]);
        } catch (NoSuchGroupException e) {
            System.out.println(strings[29] + this.group + strings[15]);
        }
    }

    private VirtualFileDescriptor[] addPath(VirtualFileDescriptor[] descriptors) {
        List list = MapBuilder.toList(descriptors);
        int state = Application2.getFlag();
        Iterator iterator = list.iterator();
        while (true) {
            if (iterator.hasNext()) {
                VirtualFileDescriptor descriptor = (VirtualFileDescriptor) iterator.next();
                boolean equals = virtualPath.equals(descriptor.getPath());
                if (state == 0) {
                    break;
                }
                if (equals) {
                    iterator.remove();
                }
                if (state != 0) {
                    continue;
                }
            }
            list.add(new VirtualLocalFileDescriptor(virtualPath, accessPermissions, realPath, true, new PgpEncryption(new PgpFileKeyProvider(), false)));
            break;
        }
        return (VirtualFileDescriptor[]) list.toArray(new VirtualFileDescriptor[list.size()]);
    }
}
