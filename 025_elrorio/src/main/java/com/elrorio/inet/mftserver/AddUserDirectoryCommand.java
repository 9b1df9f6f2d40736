package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.vfs.AccessPermissionsParser;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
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

@ApplicationMarker
public class AddUserDirectoryCommand extends AbstractCommand {

    private static final String[] messages;

    // decodes the packed message table; the second block uses its own key
    static {
        String[] decoded = new String[31];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = ')';
        int offset = -1;
        int key = 107;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            boolean first = chars.length <= 1;
            while (first || index < chars.length) {
                first = false;
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 103;
                        break;
                    case 5:
                        mask = 85;
                        break;
                    default:
                        mask = 44;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0002';
            offset = -1;
            key = 119;
            lastBlock = true;
        }
        messages = decoded;
    }

    private final static PairOption DOMAIN_OPT = new PairOption(messages[22], messages[4], false, Integer.MAX_VALUE);
    private final static PairOption USER_OPT = new PairOption(messages[29], messages[18], false, Integer.MAX_VALUE);
    private final static PairOption VIRTUAL_PATH_OPT = new PairOption(messages[3], messages[8], false, Integer.MAX_VALUE);
    private final static PairOption REALPATH_OPT = new PairOption(messages[14], messages[19], false, Integer.MAX_VALUE);
    private final static PairOption ACCESS_OPT = new PairOption(messages[5], messages[0], false, Integer.MAX_VALUE);
    private final static SingleOption HELP_OPT = new SingleOption(messages[30], false, Integer.MAX_VALUE);
    private final static CommandLine CMD = new CommandLine(
            CollectionUtils.asList(new AbstractOption[]{
                    DOMAIN_OPT, USER_OPT, VIRTUAL_PATH_OPT, REALPATH_OPT, ACCESS_OPT, HELP_OPT
            })
    );

    private final String domain;
    private final String account;
    private final String virtualPath;
    private final String realPath;
    private final AccessPermissions accessPermissions;

    public static void main(String[] args) throws Exception {
        String s = AdminSession.getControlValue();
        LogTools.suppressLogging();
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                if (s != null) {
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
            System.out.println(messages[20]);
            e.printStackTrace(System.out);
        }
        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(messages[12]);
        System.out.println();
        System.out.println(messages[28]);
        System.out.println();
        System.out.println(messages[13]);
        System.out.println(messages[27]);
        System.out.println(messages[1]);
        System.out.println(messages[15]);
        System.out.println(messages[21]);
        System.out.println(messages[26]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, messages[9]);
        String user = getStringValue(CMD, USER_OPT, messages[2]);
        String virtualPath = getStringValue(CMD, VIRTUAL_PATH_OPT, messages[11]);
        String realPath = getStringValue(CMD, REALPATH_OPT, messages[6]);
        AccessPermissions permissions = getAccessPermissions();

        return new AddUserDirectoryCommand(getConfigurationFile(), domain, user, virtualPath, realPath, permissions);
    }

    private static AccessPermissions getAccessPermissions() throws Exception {
        try {
            if (!CMD.isSet(ACCESS_OPT)) {
                return new AccessPermissions();
            }
        } catch (Exception e) {
            throw passThrough(e);
        }

        try {
            return AccessPermissionsParser.parse(CMD.getOptionValue(ACCESS_OPT));
        } catch (Exception e) {
            throw new Exception(messages[17]);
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
            Account acct = getAccount(domain, account);
            System.out.println(messages[23]);
            acct.setResources(addPath(acct.getResources()));
            client.updateAccount(domain, acct);
            System.out.println(messages[24] + realPath + messages[7] + account + messages[16]);
        } catch (AbstractCommand.NoSuchAccountException e) {
            System.out.println(messages[10] + account + messages[25]);
        }
    }

    private VirtualFileDescriptor[] addPath(VirtualFileDescriptor[] descriptors) {
        List<VirtualFileDescriptor> descriptorList = CollectionUtils.toMutableList(descriptors);
        String s = AdminSession.getControlValue();
        for (Iterator<VirtualFileDescriptor> d = descriptorList.iterator(); d.hasNext(); ) {
            VirtualFileDescriptor descriptor = d.next();
            boolean matches = virtualPath.equals(descriptor.getPath());
            if (s != null) {
                return descriptorList.toArray(new VirtualFileDescriptor[descriptorList.size()]);
            }
            if (matches) {
                d.remove();
            }
        }
        descriptorList.add(
                new VirtualLocalFileDescriptor(virtualPath, accessPermissions, realPath, true, new PgpEncryption(new PgpFileKeyProvider(), false))
        );
        return descriptorList.toArray(new VirtualFileDescriptor[descriptorList.size()]);
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

}
