package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.PermissionFormat;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.AbstractOption;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

import java.util.Iterator;
import java.util.List;

@ApplicationMarker
public class AddUserDirectoryCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPT;
    private static final PairOption USER_OPT;
    private static final PairOption VIRTUAL_PATH_OPT;
    private static final PairOption REALPATH_OPT;
    private static final PairOption ACCESS_OPT;
    private static final SingleOption HELP_OPT;
    private static final CommandLine CMD;

    private final String domain;
    private final String account;
    private final String virtualPath;
    private final String realPath;
    private final AccessPermissions accessPermissions;

    private static final String[] messages;

    static {
        String[] strings = new String[31];
        int count = 0;

        // Decodes the XOR-obfuscated message table, stored as length-prefixed segments in two parts
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0004';
        int position = -1;
        int decodeKey = 17;
        boolean lastPart = false;

        while (true) {
            position++;
            char[] charArray = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 114;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 46;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                charArray[index] = (char) (charArray[index] ^ (decodeKey ^ mask));
                index++;
            } while (index < charArray.length);
            strings[count++] = new String(charArray).intern();

            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            encodedLength = "".length();
            segmentLength = ')';
            position = -1;
            decodeKey = 9;
        }

        messages = strings;

        DOMAIN_OPT = new PairOption(messages[4], messages[10], false, Integer.MAX_VALUE);
        USER_OPT = new PairOption(messages[1], messages[28], false, Integer.MAX_VALUE);
        VIRTUAL_PATH_OPT = new PairOption(messages[15], messages[0], false, Integer.MAX_VALUE);
        REALPATH_OPT = new PairOption(messages[22], messages[7], false, Integer.MAX_VALUE);
        ACCESS_OPT = new PairOption(messages[8], messages[29], false, Integer.MAX_VALUE);
        HELP_OPT = new SingleOption(messages[11], false, Integer.MAX_VALUE);
        CMD = new CommandLine(CollectionUtil.arrayOf(new AbstractOption[]{DOMAIN_OPT, USER_OPT, VIRTUAL_PATH_OPT, REALPATH_OPT, ACCESS_OPT, HELP_OPT}));
    }

    public static void main(String[] args) throws Exception {
        Parameters[] parameters = ApplicationFactory.parameters();
        LogTools.suppressLogging();
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                if (parameters == null) {
                    createCommand().execute();
                    System.exit(0);
                }
            } else {
                createCommand().execute();
                System.exit(0);
            }
        } catch (IllegalArgumentException ignore) {
            printUsage();
        } catch (Exception e) {
            System.out.println(messages[21]);
            e.printStackTrace(System.out);
        }
        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(messages[5]);
        System.out.println();
        System.out.println(messages[9]);
        System.out.println();
        System.out.println(messages[17]);
        System.out.println(messages[26]);
        System.out.println(messages[20]);
        System.out.println(messages[6]);
        System.out.println(messages[30]);
        System.out.println(messages[16]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, messages[27]);
        String account = getStringValue(CMD, USER_OPT, messages[19]);
        String virtualPath = getStringValue(CMD, VIRTUAL_PATH_OPT, messages[12]);
        String realPath = getStringValue(CMD, REALPATH_OPT, messages[24]);
        AccessPermissions accessPermissions = getAccessPermissions();
        return new AddUserDirectoryCommand(getConfigurationFile(), domain, account, virtualPath, realPath, accessPermissions);
    }

    private static AccessPermissions getAccessPermissions() throws Exception {
        if (!CMD.isSet(ACCESS_OPT)) return new AccessPermissions();
        try {
            return PermissionFormat.parsePermissions(CMD.getOptionValue(ACCESS_OPT));
        } catch (Exception e) {
            throw new Exception(messages[13]);
        }
    }

    public AddUserDirectoryCommand(String configurationFile, String domain, String account, String virtualPath, String realPath, AccessPermissions accessPermissions) {
        super(configurationFile);
        this.domain = domain;
        this.account = account;
        this.virtualPath = virtualPath;
        this.realPath = realPath;
        this.accessPermissions = accessPermissions;
    }

    @Override
    protected void process() throws Exception {
        try {
            Account acc = getAccount(domain, account);
            System.out.println(messages[25]);
            VirtualFileDescriptor[] paths = acc.getResources();
            acc.setResources(addPath(paths));
            client.updateAccount(domain, acc);
            System.out.println(messages[18] + realPath + messages[2] + account + messages[3]);
        } catch (NoSuchAccountException e) {
            System.out.println(messages[23] + account + messages[14]);
        }
    }

    private VirtualFileDescriptor[] addPath(VirtualFileDescriptor[] resources) {
        List<VirtualFileDescriptor> existingList = CollectionUtil.linkedListOf(resources);
        Parameters[] parameters = ApplicationFactory.parameters();
        Iterator<VirtualFileDescriptor> resourceIter = existingList.iterator();
        while (resourceIter.hasNext()) {
            VirtualFileDescriptor existingDescriptor = resourceIter.next();
            boolean matches = virtualPath.equals(existingDescriptor.getPath());
            if (parameters == null) {
                return existingList.toArray(new VirtualFileDescriptor[existingList.size()]);
            }
            if (matches) {
                resourceIter.remove();
            }
        }
        existingList.add(new VirtualLocalFileDescriptor(virtualPath, accessPermissions, realPath, true));
        return existingList.toArray(new VirtualFileDescriptor[existingList.size()]);
    }
}
