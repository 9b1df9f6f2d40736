package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.AbstractCommand;
import com.elrorio.inet.filetransfer.PgpFileKeyProvider;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.AccessPermissionsParser;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.CollectionUtils2;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.AbstractOption;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

import java.util.Iterator;
import java.util.List;

@ComponentAnnotation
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

    private static final String[] msgs;

    static {
        // messages are stored as length-prefixed XOR-scrambled chunks in two parts
        String[] strings = new String[31];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 4;
        int position = -1;
        int key = 96;
        boolean lastPart = false;
        while (true) {
            position++;
            strings[count++] = decode(data.substring(position, position + chunkLength), key);
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 2;
            position = -1;
            key = 118;
            lastPart = true;
        }
        msgs = strings;

        DOMAIN_OPT = new PairOption(
                message(6), message(23), false, Integer.MAX_VALUE);
        USER_OPT = new PairOption(
                message(2), message(0), false, Integer.MAX_VALUE);
        VIRTUAL_PATH_OPT = new PairOption(
                message(16), message(11), false, Integer.MAX_VALUE);
        REALPATH_OPT = new PairOption(
                message(10), message(26), false, Integer.MAX_VALUE);
        ACCESS_OPT = new PairOption(
                message(29), message(28), false, Integer.MAX_VALUE);
        HELP_OPT = new SingleOption(
                message(5), false, Integer.MAX_VALUE);
        CMD = new CommandLine(CollectionUtils2.toList(new AbstractOption[]{
                DOMAIN_OPT, USER_OPT, VIRTUAL_PATH_OPT, REALPATH_OPT, ACCESS_OPT,
                HELP_OPT}));
    }

    // Reverses the XOR scrambling of one stored chunk
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 61;
                    break;
                case 3:
                    mask = 100;
                    break;
                case 4:
                    mask = 4;
                    break;
                case 5:
                    mask = 89;
                    break;
                default:
                    mask = 120;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static String message(int index) {
        return msgs[index];
    }

    public static void main(String[] args) throws Exception {
        Parameters[] parameters = ParametersHelper.parameters();
        LogTools.suppressLogging();

        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                if (parameters == null) {
                    AbstractCommand cmd = createCommand();
                    cmd.execute();
                    System.exit(0);
                }
            } else {
                AbstractCommand cmd = createCommand();
                cmd.execute();
                System.exit(0);
            }
        } catch (IllegalArgumentException e) {
            printUsage();
        } catch (Exception e) {
            System.out.println(message(24));
            e.printStackTrace(System.out);
        }

        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(message(1));
        System.out.println();
        System.out.println(message(25));
        System.out.println();
        System.out.println(message(7));
        System.out.println(message(22));
        System.out.println(message(14));
        System.out.println(message(15));
        System.out.println(message(8));
        System.out.println(message(9));
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, message(20));
        String account = getStringValue(CMD, USER_OPT, message(27));
        String virtualPath = getStringValue(CMD, VIRTUAL_PATH_OPT, message(18));
        String realPath = getStringValue(CMD, REALPATH_OPT, message(4));
        AccessPermissions accessPermissions = getAccessPermissions();
        return new AddUserDirectoryCommand(getConfigurationFile(), domain, account, virtualPath, realPath, accessPermissions);
    }

    private static AccessPermissions getAccessPermissions() throws Exception {
        if (CMD.isSet(ACCESS_OPT)) {
            try {
                return AccessPermissionsParser
                        .parse(CMD.getOptionValue(ACCESS_OPT));
            } catch (Exception e) {
                throw new Exception(message(13));
            }
        } else {
            return new AccessPermissions();
        }
    }

    public AddUserDirectoryCommand(String configurationFile, String domain,
                                   String account, String virtualPath, String realPath, AccessPermissions accessPermissions) {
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
            Account userAccount = getAccount(domain, account);
            System.out.println(message(19));
            userAccount.setResources(addPath(userAccount.getResources()));
            client.update(domain, userAccount);
            System.out.println(message(30) + realPath + message(17) + account + message(12));
        } catch (AbstractCommand.NoSuchAccountException e) {
            System.out.println(message(3) + account + message(21));
        }

    }

    private VirtualFileDescriptor[] addPath(VirtualFileDescriptor[] virtualFileDescriptors) {
        List list = CollectionUtils2.toMutableList(virtualFileDescriptors);
        Parameters[] parameters = ParametersHelper.parameters();
        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            VirtualFileDescriptor descriptor = (VirtualFileDescriptor) iterator.next();
            boolean samePath = virtualPath.equals(descriptor.getPath());
            if (parameters == null) {
                return (VirtualFileDescriptor[]) list.toArray(new VirtualFileDescriptor[list.size()]);
            }
            if (samePath) {
                iterator.remove();
            }
        }

        list.add(new VirtualLocalFileDescriptor(virtualPath, accessPermissions, realPath, true,
                new PgpEncryption(new PgpFileKeyProvider(), false)));
        return (VirtualFileDescriptor[]) list.toArray(new VirtualFileDescriptor[list.size()]);
    }

}
