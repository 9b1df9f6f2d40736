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

     private static final PairOption DOMAIN_OPT = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, 2147483647);

     private static final PairOption USER_OPT = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, 2147483647);

     private static final PairOption REALPATH_OPT = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, 2147483647);

     private static final PairOption VIRTUAL_PATH_OPT = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, 2147483647);

     private static final SingleOption HELP_OPT = new SingleOption(decodeString(toXorChars("")), false, 2147483647);

     private static final CommandLine CMD = new CommandLine(new Option[] { DOMAIN_OPT, USER_OPT, HELP_OPT, VIRTUAL_PATH_OPT, REALPATH_OPT });

    private final String domain;

    private final String account;

    private final String virtualPath;

    private final String realPath;

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                if (loopFlag != 0) {
                    createCommand().execute();
                    System.exit(0);
                }
            }
            else {
                createCommand().execute();
                System.exit(0);
            }
        }
        catch (IllegalArgumentException e) {
            printUsage();
        }
        catch (Exception e) {
            System.out.println(encodedStrings[17] + e.getMessage());
        }
        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(encodedStrings[6]);
        System.out.println();
        System.out.println(encodedStrings[3]);
        System.out.println();
        System.out.println(encodedStrings[2]);
        System.out.println(encodedStrings[5]);
        System.out.println(encodedStrings[0]);
        System.out.println(encodedStrings[1]);
        System.out.println(encodedStrings[4]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, encodedStrings[15]);
        String account = getStringValue(CMD, USER_OPT, encodedStrings[14]);
        String virtualPath = getStringValue(CMD, VIRTUAL_PATH_OPT, encodedStrings[16]);
        String realPath = getStringValue(CMD, REALPATH_OPT, encodedStrings[13]);
        return new AddUserDirectoryCommand(getConfigFile(), domain, account, virtualPath, realPath);
    }

    public AddUserDirectoryCommand(String configFile, String domain, String account, String virtualPath, String realPath) throws ManagerException {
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
            System.out.println(encodedStrings[11]);
            account.setResources(addPath(account.getResources()));
            manager.setAccount(domain, account);
            System.out.println(encodedStrings[10] + realPath + encodedStrings[9] + this.account + encodedStrings[8]);
        }
        catch (NoSuchAccountException e) {
            System.out.println(encodedStrings[7] + this.account + encodedStrings[12]);
        }
    }

    private VirtualFileDescriptor[] addPath(VirtualFileDescriptor[] resources) {
        List list = new ArrayList(Arrays.asList(resources));
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            VirtualFileDescriptor vfd = (VirtualFileDescriptor)iterator.next();
            if (virtualPath.equals(vfd.getPath())) {
                iterator.remove();
            }
            if (loopFlag != 0) {
                break;
            }
        }
        list.add(new VirtualLocalFileDescriptor(virtualPath, new AccessPermissions(), realPath, true));
        return (VirtualFileDescriptor[])list.toArray(new VirtualFileDescriptor[list.size()]);
    }
    
private static final String[] encodedStrings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    private static char[] toXorChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3A;
        }
        return chars;
    }

    // Undoes the rotating XOR applied to the string constants
    private static String decodeString(char[] data) {
        int i = 0;
        for (int len = data.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    data[i] ^= 0x61;
                    break;
                case 1:
                    data[i] ^= 0x34;
                    break;
                case 2:
                    data[i] ^= 0x45;
                    break;
                case 3:
                    data[i] ^= 0x01;
                    break;
                default:
                    data[i] ^= 0x3A;
            }
        }
        return new String(data).intern();
    }
}
