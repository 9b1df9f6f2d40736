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
import com.elrorio.util.SystemClock;
import com.elrorio.util.cli.AbstractOption;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

@ApplicationMarker
public class AddGroupCommand extends AbstractCommand {

    private static final String[] strings;

    static {
        // Strings are stored packed and masked; each chunk after the first is prefixed by its length.
        String[] decoded = new String[31];
        int count = decodeInto(decoded, 0, "", '\u0002', 46);
        decodeInto(decoded, count, "", '\u000b', 117);
        strings = decoded;
    }

    private static final PairOption DOMAIN_OPT = new PairOption(strings[24], strings[21], false, Integer.MAX_VALUE);
    private static final PairOption GROUP_OPT = new PairOption(strings[20], strings[14], false, Integer.MAX_VALUE);
    private static final PairOption VIRTUAL_PATH_OPT = new PairOption(strings[15], strings[13], false, Integer.MAX_VALUE);
    private static final PairOption PATH_OPT = new PairOption(strings[30], strings[11], false, Integer.MAX_VALUE);
    private static final PairOption ACCESS_OPT = new PairOption(strings[0], strings[25], false, Integer.MAX_VALUE);
    private static final SingleOption FORCE_OPT = new SingleOption(strings[27], false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT = new SingleOption(strings[7], false, Integer.MAX_VALUE);
    private static final CommandLine CMD = new CommandLine(CollectionUtils.asList(new AbstractOption[]{AddGroupCommand.DOMAIN_OPT, AddGroupCommand.GROUP_OPT, AddGroupCommand.VIRTUAL_PATH_OPT, AddGroupCommand.PATH_OPT, AddGroupCommand.ACCESS_OPT, AddGroupCommand.FORCE_OPT, AddGroupCommand.HELP_OPT}));

    private final String domain;
    private final String group;
    private final String virtualPath;
    private final String directory;
    private final AccessPermissions accessPermissions;
    private final boolean replaceExisting;

    private static int decodeInto(String[] target, int index, String packed, char firstLength, int seed) {
        int length = packed.length();
        char chunkLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (seed ^ maskAt(j)));
            }
            target[index++] = new String(chars).intern();
            if ((pos += chunkLength) < length) {
                chunkLength = packed.charAt(pos);
            } else {
                return index;
            }
        }
    }

    private static int maskAt(int position) {
        switch (position % 7) {
            case 0:
                return 69;
            case 1:
                return 5;
            case 2:
                return 70;
            case 3:
                return 50;
            case 4:
                return 40;
            case 5:
                return 42;
            default:
                return 89;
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
            createCommand().execute();
        } catch (Exception e) {
            System.out.println(strings[4]);
            e.printStackTrace(System.out);
        }
    }

    private static void printUsage() {
        System.out.println(strings[28]);
        System.out.println();
        System.out.println(strings[2]);
        System.out.println();
        System.out.println(strings[23]);
        System.out.println(strings[19]);
        System.out.println(strings[26]);
        System.out.println(strings[17]);
        System.out.println(strings[12]);
        System.out.println(strings[16]);
        System.out.println(strings[1]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, strings[6]);
        String group = getStringValue(CMD, GROUP_OPT, strings[22]);
        String virtualPath = getStringValue(CMD, VIRTUAL_PATH_OPT, strings[18]);
        String directory = getStringValue(CMD, PATH_OPT, strings[9]);
        AccessPermissions accessPermissions = getAccessPermissions();
        boolean replaceExisting = getReplaceExisting();
        return new AddGroupCommand(getConfigurationFile(),
                               domain,
                               group,
                               virtualPath,
                               directory,
                               accessPermissions,
                               replaceExisting);
    }

    private static boolean getReplaceExisting() throws Exception {
        return !CMD.isSet(FORCE_OPT);
    }

    private static AccessPermissions getAccessPermissions() throws Exception {
        if (!CMD.isSet(ACCESS_OPT)) {
            return new AccessPermissions();
        }
        try {
            return AccessPermissionsParser.parseAccessPermissions(CMD.getOptionValue(ACCESS_OPT));
        } catch (Exception e) {
            throw new Exception(strings[5]);
        }
    }

    public AddGroupCommand(String cfgFile, String domain, String group, String virtualPath, String directory, AccessPermissions accessPermissions, boolean replaceExisting) {
        super(cfgFile);
        this.domain = domain;
        this.group = group;
        this.directory = directory;
        this.virtualPath = virtualPath;
        this.accessPermissions = accessPermissions;
        this.replaceExisting = replaceExisting;
    }

    @Override
    protected void process() throws Exception {

        if (groupExists() && !replaceExisting) {
            System.out.println(strings[8]);
            return;
        }

        System.out.println(strings[3]);

        VirtualFileDescriptor virtualFs = new VirtualLocalFileDescriptor(virtualPath, accessPermissions, directory, true, new PgpEncryption(new PgpFileKeyProvider(), false));
        Group newGroup = new Group(group, new VirtualFileDescriptor[] { virtualFs}, new String[0], SystemClock.now(), 0);
        client.addGroup(domain, newGroup);
        System.out.println(strings[29] + group +strings[10]);
    }

    private boolean groupExists() throws Exception {
        try {
            getGroup(domain, group);
        } catch (NoSuchGroupException e) {
            return false;
        }
        return true;
    }

}
