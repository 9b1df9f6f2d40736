package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings({"UnusedDeclaration"})
public class AddUserDirectoryCommand extends AbstractCommand {

    private final static PairOption DOMAIN_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private final static PairOption USER_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private final static PairOption REALPATH_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private final static PairOption VIRTUAL_PATH_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private final static SingleOption HELP_OPT = new SingleOption(decode(toChars("")), false, Integer.MAX_VALUE);

    private final static CommandLine CMD = new CommandLine(new Option[]{
            DOMAIN_OPT,
            USER_OPT,
            HELP_OPT,
            VIRTUAL_PATH_OPT,
            REALPATH_OPT
    });

    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);

            if (CMD.isSet(HELP_OPT)) {
                printUsage();
            } else {
                AbstractCommand cmd = createCommand();
                cmd.execute();
                System.exit(0);
            }
        } catch (IllegalArgumentException e) {
            printUsage();
        } catch (Exception e) {
            System.out.println(strings[0] + e.getMessage());
        }

        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(strings[11]);
        System.out.println();
        System.out.println(strings[8]);
        System.out.println();
        System.out.println(strings[7]);
        System.out.println(strings[6]);
        System.out.println(strings[10]);
        System.out.println(strings[5]);
        System.out.println(strings[9]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, strings[4]);
        String account = getStringValue(CMD, USER_OPT, strings[3]);
        String virtualPath = getStringValue(CMD, VIRTUAL_PATH_OPT, strings[2]);
        String realPath = getStringValue(CMD, REALPATH_OPT, strings[1]);

        return new AddUserDirectoryCommand(getConfigFile(), domain, account, virtualPath, realPath);
    }

    private final String domain;
    private final String account;
    private final String virtualPath;
    private final String realPath;

    public AddUserDirectoryCommand(String configFile, String domain, String account, String virtualPath, String realPath)
            throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.account = account;
        this.virtualPath = virtualPath;
        this.realPath = realPath;
    }

    @Override
    protected void process() throws Exception {
        try {
            Account account = getAccount(domain, this.account);

            System.out.println(strings[16]);

            account.setResources(addPath(account.getResources()));
            manager.setAccount(domain, account);

            System.out.println(strings[14] + realPath + strings[13] + this.account + strings[15]);
        } catch (AbstractCommand.NoSuchAccountException nsae) {
            System.out.println(strings[17] + this.account + strings[12]);
        }
    }

    private VirtualFileDescriptor[] addPath(VirtualFileDescriptor[] oldDescriptors) {
        List resources = new ArrayList(Arrays.asList(oldDescriptors));

        for (Iterator iterator = resources.iterator(); iterator.hasNext();) {
            VirtualFileDescriptor desc = (VirtualFileDescriptor) iterator.next();
            if (virtualPath.equals(desc.getPath())) {
                iterator.remove();
            }
        }

        resources.add(new VirtualLocalFileDescriptor(virtualPath, new AccessPermissions(), realPath, true));

        return (VirtualFileDescriptor[]) resources.toArray(new VirtualFileDescriptor[resources.size()]);
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
