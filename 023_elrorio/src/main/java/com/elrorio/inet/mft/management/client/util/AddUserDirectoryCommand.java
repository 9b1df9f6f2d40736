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

public class AddUserDirectoryCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, 2147483647);

    private static final PairOption USER_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, 2147483647);

    private static final PairOption REALPATH_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, 2147483647);

    private static final PairOption VIRTUAL_PATH_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, 2147483647);

    private static final SingleOption HELP_OPT = new SingleOption(decode(toChars("")), false, 2147483647);

    private static final CommandLine CMD = new CommandLine(new Option[] { DOMAIN_OPT, USER_OPT, HELP_OPT, VIRTUAL_PATH_OPT, REALPATH_OPT });

    private final String domain;

    private final String account;

    private final String virtualPath;

    private final String realPath;

    private static final String[] STRINGS = { decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")) };

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                if (counter != 0) {
                    createCommand().execute();
                    System.exit(0);
                }
            } else {
                createCommand().execute();
                System.exit(0);
            }
        } catch (IllegalArgumentException ex) {
            printUsage();
        } catch (Exception ex) {
            System.out.println(STRINGS[4] + ex.getMessage());
        }
        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(STRINGS[11]);
        System.out.println();
        System.out.println(STRINGS[10]);
        System.out.println();
        System.out.println(STRINGS[7]);
        System.out.println(STRINGS[5]);
        System.out.println(STRINGS[6]);
        System.out.println(STRINGS[9]);
        System.out.println(STRINGS[8]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, STRINGS[3]);
        String account = getStringValue(CMD, USER_OPT, STRINGS[0]);
        String virtualPath = getStringValue(CMD, VIRTUAL_PATH_OPT, STRINGS[1]);
        String realPath = getStringValue(CMD, REALPATH_OPT, STRINGS[2]);
        return new AddUserDirectoryCommand(getConfigFile(), domain, account, virtualPath, realPath);
    }

    public AddUserDirectoryCommand(String configurationFileName, String domain, String account, String virtualPath, String realPath) throws ManagerException {
        super(configurationFileName);
        this.domain = domain;
        this.account = account;
        this.virtualPath = virtualPath;
        this.realPath = realPath;
    }

    @Override
    protected void process() throws Exception {
        try {
            Account user = getAccount(this.domain, this.account);
            System.out.println(STRINGS[15]);
            user.setResources(addPath(user.getResources()));
            this.manager.setAccount(this.domain, user);
            System.out.println(STRINGS[17] + this.realPath + STRINGS[13] + this.account + STRINGS[16]);
        }
        catch (AbstractCommand.NoSuchAccountException e) {
            System.out.println(STRINGS[14] + this.account + STRINGS[12]);
        }
    }

    private VirtualFileDescriptor[] addPath(VirtualFileDescriptor[] resources) {
        List<VirtualFileDescriptor> vfds = new ArrayList<>(Arrays.asList(resources));
        for (Iterator<VirtualFileDescriptor> iterator = vfds.iterator(); iterator.hasNext(); ) {
            VirtualFileDescriptor vfd = iterator.next();
            if (this.virtualPath.equals(vfd.getPath()))
                iterator.remove();
            if (counter != 0)
                break;
        }
        vfds.add(new VirtualLocalFileDescriptor(this.virtualPath, new AccessPermissions(), this.realPath, true));
        return vfds.toArray(new VirtualFileDescriptor[vfds.size()]);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2a;
        }
        return chars;
    }

    // Reverses the XOR masking of the stored strings, using a five-value repeating key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
