package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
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
public class AddUserDirectoryCommand extends AbstractCommand {

    private static final String[] MESSAGES;

    // Decodes the message table
    static {
        String[] messages = new String[31];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0002';
        int position = -1;
        int mask = 45;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 24;
                        break;
                    case 1:
                        key = 69;
                        break;
                    case 2:
                        key = 29;
                        break;
                    case 3:
                        key = 84;
                        break;
                    case 4:
                        key = 118;
                        break;
                    case 5:
                        key = 21;
                        break;
                    default:
                        key = 126;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                index++;
            } while (index < chars.length);
            messages[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
            } else if (!lastPart) {
                // the table continues in a second encoded block
                encoded = "";
                encodedLength = "".length();
                chunkLength = '\b';
                position = -1;
                mask = 88;
                lastPart = true;
            } else {
                break;
            }
        }
        MESSAGES = messages;
    }

    private final static PairOption DOMAIN_OPT = new PairOption(MESSAGES[6], MESSAGES[1], false, Integer.MAX_VALUE);
    private final static PairOption USER_OPT = new PairOption(MESSAGES[5], MESSAGES[21], false, Integer.MAX_VALUE);
    private final static PairOption VIRTUAL_PATH_OPT = new PairOption(MESSAGES[8], MESSAGES[16], false, Integer.MAX_VALUE);
    private final static PairOption REALPATH_OPT = new PairOption(MESSAGES[28], MESSAGES[22], false, Integer.MAX_VALUE);
    private final static PairOption ACCESS_OPT = new PairOption(MESSAGES[4], MESSAGES[14], false, Integer.MAX_VALUE);
    private final static SingleOption HELP_OPT = new SingleOption(MESSAGES[20], false, Integer.MAX_VALUE);
    private final static CommandLine CMD = new CommandLine(CollectionUtil.asArray(new AbstractOption[]{
        DOMAIN_OPT, USER_OPT, VIRTUAL_PATH_OPT, REALPATH_OPT, ACCESS_OPT, HELP_OPT}));
    private final String domain;
    private final String account;
    private final String virtualPath;
    private final String realPath;
    private final AccessPermissions accessPermissions;

    public static void main(String args[]) throws Exception {
        boolean mftConfigured = ServerComponents.isUninitialized();
        LogTools.suppressLogging();
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                if (!mftConfigured) {
                    AbstractCommand command = createCommand();
                    command.execute();
                    System.exit(0);
                }
            } else {
                AbstractCommand command = createCommand();
                command.execute();
                System.exit(0);
            }
        } catch (IllegalArgumentException e) {
            printUsage();
        } catch (Exception e) {
            System.out.println(MESSAGES[3]);
            e.printStackTrace(System.out);
        }
        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(MESSAGES[19]);
        System.out.println();
        System.out.println(MESSAGES[29]);
        System.out.println();
        System.out.println(MESSAGES[23]);
        System.out.println(MESSAGES[15]);
        System.out.println(MESSAGES[25]);
        System.out.println(MESSAGES[7]);
        System.out.println(MESSAGES[24]);
        System.out.println(MESSAGES[27]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, MESSAGES[9]);
        String username = getStringValue(CMD, USER_OPT, MESSAGES[10]);
        String virtualPath = getStringValue(CMD, VIRTUAL_PATH_OPT, MESSAGES[18]);
        String realPath = getStringValue(CMD, REALPATH_OPT, MESSAGES[13]);
        AccessPermissions permissions = getAccessPermissions();
        return new AddUserDirectoryCommand(getConfigurationFile(), domain, username, virtualPath, realPath, permissions);
    }

    private static AccessPermissions getAccessPermissions() throws Exception {
        if (!CMD.isSet(ACCESS_OPT)) {
            return new AccessPermissions();
        }
        try {
            String accessPermissionsString = CMD.getOptionValue(ACCESS_OPT);
            return PermissionsFormat.parse(accessPermissionsString);
        } catch (Exception e) {
            throw new Exception(MESSAGES[26]);
        }
    }

    public AddUserDirectoryCommand(String s, String domain, String account,
        String virtualPath, String realpath, AccessPermissions permissions) {
        super(s);
        this.domain = domain;
        this.account = account;
        this.virtualPath = virtualPath;
        this.realPath = realpath;
        this.accessPermissions = permissions;
    }

    @Override
    protected void process() throws Exception {
        try {
            Account account = getAccount(domain, this.account);
            System.out.println(MESSAGES[17]);
            account.setResources(addPath(account.getResources()));
            client.updateAccount(domain, account);
            System.out.println(MESSAGES[11] + realPath + MESSAGES[12] + this.account + MESSAGES[0]);
        } catch (AbstractCommand.NoSuchAccountException e) {
            System.out.println(MESSAGES[30] + account + MESSAGES[2]);
        }
    }

    private VirtualFileDescriptor[] addPath(VirtualFileDescriptor resources[]) {
        List<VirtualFileDescriptor> resourcesList = CollectionUtil.listOf(resources);
        boolean mftConfigured = ServerComponents.isInitialized();
        for (Iterator<VirtualFileDescriptor> iter = resourcesList.iterator(); iter.hasNext(); ) {
            VirtualFileDescriptor fileDescr = iter.next();
            boolean samePath = virtualPath.equals(fileDescr.getPath());
            if (mftConfigured) {
                // keeps the resources unchanged
                return (VirtualFileDescriptor[]) resourcesList.toArray(new VirtualFileDescriptor[resourcesList.size()]);
            }
            if (samePath) {
                iter.remove();
            }
        }
        VirtualFileDescriptor descr = new VirtualLocalFileDescriptor(virtualPath, accessPermissions, realPath, true, new PgpEncryption(new PgpFileKeyProvider(), false));
        resourcesList.add(descr);
        return (VirtualFileDescriptor[]) resourcesList.toArray(new VirtualFileDescriptor[resourcesList.size()]);
    }
}
