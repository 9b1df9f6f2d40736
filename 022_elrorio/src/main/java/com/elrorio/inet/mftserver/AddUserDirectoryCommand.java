package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.AbstractCommand;
import com.elrorio.inet.filetransfer.PgpFileKeyProvider;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.AccessPermissionsCodec;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.Parameters;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.cli.AbstractOption;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

import java.util.Iterator;
import java.util.List;

@ApplicationMarker
public class AddUserDirectoryCommand extends AbstractCommand {

    private final String domain;

    private final String account;

    private final String virtualPath;

    private final String realPath;

    private final AccessPermissions accessPermissions;

    private static final String[] messages;

    // Decodes the message table, which is stored in two packed parts.
    static {
        String[] decoded = new String[31];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000b';
        int position = -1;
        int seed = 11;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 126;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 116;
                        break;
                    default:
                        mask = 102;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0004';
            position = -1;
            seed = 102;
            secondPart = true;
        }
        messages = decoded;
    }

    private static final PairOption DOMAIN_OPT = new PairOption(messages[1], messages[9], false, Integer.MAX_VALUE);

    private static final PairOption USER_OPT = new PairOption(messages[25], messages[29], false, Integer.MAX_VALUE);

    private static final PairOption VIRTUAL_PATH_OPT =
            new PairOption(messages[14], messages[17], false, Integer.MAX_VALUE);

    private static final PairOption REALPATH_OPT =
            new PairOption(messages[28], messages[5], false, Integer.MAX_VALUE);

    private static final PairOption ACCESS_OPT =
            new PairOption(messages[7], messages[27], false, Integer.MAX_VALUE);

    private static final SingleOption HELP_OPT = new SingleOption(messages[10], false, Integer.MAX_VALUE);

    private static final CommandLine CMD = new CommandLine(CollectionUtil.arrayOf(new AbstractOption[]{DOMAIN_OPT,
            USER_OPT, VIRTUAL_PATH_OPT, REALPATH_OPT, ACCESS_OPT, HELP_OPT}));

    public static void main(String[] args) throws Exception {
        Parameters[] parameters = ServerComponents.getParameters();
        LogTools.suppressLogging();

        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                if (parameters != null) {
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
            System.out.println(messages[12]);

            e.printStackTrace(System.out);
        }

        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(messages[26]);
        System.out.println();
        System.out.println(messages[16]);
        System.out.println();
        System.out.println(messages[6]);
        System.out.println(messages[20]);
        System.out.println(messages[0]);
        System.out.println(messages[24]);
        System.out.println(messages[8]);
        System.out.println(messages[30]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, messages[15]);
        String account = getStringValue(CMD, USER_OPT,messages[11]);
        String virtualPath = getStringValue(CMD, VIRTUAL_PATH_OPT,messages[13]);
        String realPath = getStringValue(CMD, REALPATH_OPT,messages[23]);

        AccessPermissions permissions = getAccessPermissions();

        return new AddUserDirectoryCommand(getConfigurationFile(), domain, account, virtualPath, realPath, permissions);
    }

    private static AccessPermissions getAccessPermissions() throws Exception {
        if (!CMD.isSet(ACCESS_OPT)) {
            return new AccessPermissions();
        }
        try {
            return AccessPermissionsCodec.parsePermissions(CMD.getOptionValue(ACCESS_OPT));
        } catch (Exception e) {
            throw new Exception(messages[21]);
        }
    }


    public AddUserDirectoryCommand(String configurationFile, String domain, String account,
                                   String virtualPath, String realPath, AccessPermissions accessPermissions) {
        super(configurationFile);
        this.domain = domain;
        this.account = account;
        this.virtualPath = virtualPath;
        this.realPath = realPath;
        this.accessPermissions = accessPermissions;
    }

    protected void process() throws Exception {
        try {
            Account userAccount = getAccount(this.domain, this.account);

            System.out.println(messages[22]);
            userAccount.setResources(addPath(userAccount.getResources()));

            this.client.updateAccount(this.domain, userAccount);

            System.out.println(messages[18] + this.realPath + messages[4] + this.account + messages[2]);
        } catch (AbstractCommand.NoSuchAccountException e) {
            System.out.println(messages[3] + this.account + messages[19]);
        }
    }

    // Replaces any resource mapped to the same virtual path with the new local directory.
    private VirtualFileDescriptor[] addPath(VirtualFileDescriptor[] resources) {
        List<VirtualFileDescriptor> newResources = CollectionUtil.linkedListOf(resources);
        Parameters[] parameters = ServerComponents.getParameters();
        for (Iterator iterator = newResources.iterator(); iterator.hasNext(); ) {
            VirtualFileDescriptor resource = (VirtualFileDescriptor) iterator.next();
            boolean sameVirtualPath = this.virtualPath.equals(resource.getPath());
            if (parameters != null) {
                return newResources.toArray(new VirtualFileDescriptor[newResources.size()]);
            }

            if (sameVirtualPath) {
                iterator.remove();
            }
        }

        VirtualLocalFileDescriptor resource =
                new VirtualLocalFileDescriptor(this.virtualPath, this.accessPermissions, this.realPath, true,
                        new PgpEncryption(new PgpFileKeyProvider(), false));
        newResources.add(resource);

        return newResources.toArray(new VirtualFileDescriptor[newResources.size()]);
    }
}
