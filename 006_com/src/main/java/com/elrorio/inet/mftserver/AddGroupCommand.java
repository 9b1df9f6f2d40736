package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PermissionFormat;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Clock2;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.cli.AbstractOption;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

@ApplicationMarker
public class AddGroupCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPT;

    private static final PairOption GROUP_OPT;

    private static final PairOption VIRTUAL_PATH_OPT;

    private static final PairOption PATH_OPT;

    private static final PairOption ACCESS_OPT;

    private static final SingleOption FORCE_OPT;

    private static final SingleOption HELP_OPT;

    private static final CommandLine CMD;

    private final String domain;

    private final String group;

    private final String virtualPath;

    private final String directory;

    private final AccessPermissions accessPermissions;

    private final boolean replaceExisting;

    private static final String[] messages;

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
            System.out.println(messages[7]);
            e.printStackTrace(System.out);
        }
    }

    private static void printUsage() {
        System.out.println(messages[22]);
        System.out.println();
        System.out.println(messages[13]);
        System.out.println();
        System.out.println(messages[6]);
        System.out.println(messages[8]);
        System.out.println(messages[0]);
        System.out.println(messages[25]);
        System.out.println(messages[30]);
        System.out.println(messages[28]);
        System.out.println(messages[26]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, messages[27]);
        String group = getStringValue(CMD, GROUP_OPT, messages[17]);
        String virtualPath = getStringValue(CMD, VIRTUAL_PATH_OPT, messages[9]);
        String directory = getStringValue(CMD, PATH_OPT, messages[2]);
        AccessPermissions accessPermissions = getAccessPermissions();
        boolean replaceExisting;
        try {
            replaceExisting = !CMD.isSet(FORCE_OPT);
        } catch (Exception e) {
            throw unwrapException(e);
        }
        return new AddGroupCommand(getConfigurationFile(), domain, group, virtualPath, directory,
                accessPermissions, replaceExisting);
    }

    private static AccessPermissions getAccessPermissions() throws Exception {
        try {
            if (!CMD.isSet(ACCESS_OPT)) {
                return new AccessPermissions();
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }
        try {
            return PermissionFormat.parsePermissions(CMD.getOptionValue(ACCESS_OPT));
        } catch (Exception e) {
            throw new Exception(messages[20]);
        }
    }

    public AddGroupCommand(String configurationFile, String domain, String group,
                           String virtualPath, String directory, AccessPermissions accessPermissions,
                           boolean replaceExisting) {
        super(configurationFile);
        this.domain = domain;
        this.group = group;
        this.directory = directory;
        this.virtualPath = virtualPath;
        this.accessPermissions = accessPermissions;
        this.replaceExisting = replaceExisting;
    }

    @Override
    protected void process() throws Exception {
        try {
            if (groupExists() && !replaceExisting) {
                System.out.println(messages[5]);
                return;
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }
        System.out.println(messages[29]);
        VirtualLocalFileDescriptor rootFD = new VirtualLocalFileDescriptor(virtualPath, accessPermissions,
                directory, true, new PgpEncryption(new PgpFileKeyProvider(), false));
        Group group = new Group(this.group, new VirtualFileDescriptor[] {rootFD}, false,
                new String[0], Clock2.currentTime(), 0);
        client.addGroup(domain, group);
        System.out.println(messages[23] + this.group + messages[1]);
    }

    private boolean groupExists() throws Exception {
        try {
            getGroup(domain, group);
        } catch (NoSuchGroupException e) {
            return false;
        }
        return true;
    }

    private static Exception unwrapException(Exception e) {
        return e;
    }

    /**
     * Splits a packed string into segments and decodes each one into the target array.
     * The first segment has the given length; every following segment is prefixed by
     * a single character holding its length.
     */
    private static int decodeStrings(String packed, int firstLength, int key, String[] target, int index) {
        int position = 0;
        int length = firstLength;
        while (true) {
            target[index++] = decodeString(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static String decodeString(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 49;
                    break;
                case 4:
                    mask = 59;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static {
        String[] decoded = new String[31];
        int count = decodeStrings("", '\u0013', 5, decoded, 0);
        decodeStrings("", '\u000f', 127, decoded, count);
        messages = decoded;

        DOMAIN_OPT = new PairOption(messages[21], messages[24], false,
                Integer.MAX_VALUE);
        GROUP_OPT = new PairOption(messages[16], messages[15], false,
                Integer.MAX_VALUE);
        VIRTUAL_PATH_OPT = new PairOption(messages[11], messages[19], false,
                Integer.MAX_VALUE);
        PATH_OPT = new PairOption(messages[4], messages[3], false, Integer.MAX_VALUE);
        ACCESS_OPT = new PairOption(messages[12], messages[14], false,
                Integer.MAX_VALUE);
        FORCE_OPT = new SingleOption(messages[10], false, Integer.MAX_VALUE);
        HELP_OPT = new SingleOption(messages[18], false, Integer.MAX_VALUE);

        CMD = new CommandLine(CollectionUtil.arrayOf(
                // @off
                new AbstractOption[] {
                        DOMAIN_OPT,
                        GROUP_OPT,
                        VIRTUAL_PATH_OPT,
                        PATH_OPT,
                        ACCESS_OPT,
                        FORCE_OPT,
                        HELP_OPT
                // @on
                }));
    }
}
