package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddGroupCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPT;
    private static final PairOption GROUP_OPT;
    private static final SingleOption FORCE_OPT;
    private static final PairOption PATH_OPT;
    private static final PairOption VIRTUAL_PATH_OPT;
    private static final SingleOption HELP_OPT;
    private static final CommandLine CMD;

    private final String domain;
    private final String group;
    private final String virtualPath;
    private final String directory;
    private final boolean replaceExisting;

    private static final String[] encodedStrings = {
        decodeChars(encodeChars("")), 
        decodeChars(encodeChars("")), 
        decodeChars(encodeChars("")), 
        decodeChars(encodeChars("")), 
        decodeChars(encodeChars("")), 
        decodeChars(encodeChars("")), 
        decodeChars(encodeChars("")), 
        decodeChars(encodeChars("")), 
        decodeChars(encodeChars("")), 
        decodeChars(encodeChars("")), 
        decodeChars(encodeChars("")), 
        decodeChars(encodeChars("")), 
        decodeChars(encodeChars("")), 
        decodeChars(encodeChars("")), 
        decodeChars(encodeChars("")), 
        decodeChars(encodeChars("")), 
        decodeChars(encodeChars("")) 
    };

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }
            createCommand().execute();
        } catch (Exception e) {
            System.out.println(encodedStrings[4] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(encodedStrings[13]);
        System.out.println();
        System.out.println(encodedStrings[9]);
        System.out.println();
        System.out.println(encodedStrings[12]);
        System.out.println(encodedStrings[11]);
        System.out.println(encodedStrings[15]);
        System.out.println(encodedStrings[10]);
        System.out.println(encodedStrings[16]);
        System.out.println(encodedStrings[14]);
    }

    static {
        DOMAIN_OPT = new PairOption(
            decodeChars(encodeChars("")), 
            decodeChars(encodeChars("")), 
            false, 
            Integer.MAX_VALUE
        );
        GROUP_OPT = new PairOption(
            decodeChars(encodeChars("")), 
            decodeChars(encodeChars("")), 
            false, 
            Integer.MAX_VALUE
        );
        FORCE_OPT = new SingleOption(
            decodeChars(encodeChars("")), 
            false, 
            Integer.MAX_VALUE
        );
        PATH_OPT = new PairOption(
            decodeChars(encodeChars("")), 
            decodeChars(encodeChars("")), 
            false, 
            Integer.MAX_VALUE
        );
        VIRTUAL_PATH_OPT = new PairOption(
            decodeChars(encodeChars("")), 
            decodeChars(encodeChars("")), 
            false, 
            Integer.MAX_VALUE
        );
        HELP_OPT = new SingleOption(
            decodeChars(encodeChars("")), 
            false, 
            Integer.MAX_VALUE
        );
        CMD = new CommandLine(new Option[] { 
            DOMAIN_OPT, GROUP_OPT, FORCE_OPT, PATH_OPT, HELP_OPT, VIRTUAL_PATH_OPT
        });
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, encodedStrings[8]);
        String group = getStringValue(CMD, GROUP_OPT, encodedStrings[5]);
        String virtualPath = getStringValue(CMD, VIRTUAL_PATH_OPT, encodedStrings[7]);
        String dir = getStringValue(CMD, PATH_OPT, encodedStrings[6]);
        boolean replaceExisting = !CMD.isSet(FORCE_OPT);
        return new AddGroupCommand(
            getConfigFile(), domain, group, virtualPath, dir, replaceExisting
        );
    }

    public AddGroupCommand(String configFile, String domain, String group, String virtualPath, String directory, boolean replaceExisting) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.group = group;
        this.directory = directory;
        this.virtualPath = virtualPath;
        this.replaceExisting = replaceExisting;
    }

    @Override
    protected void process() throws Exception {
        if (groupExists() && !replaceExisting) {
            System.out.println(encodedStrings[3]);
        } else {
            System.out.println(encodedStrings[1]);
            VirtualFileDescriptor dir =
                new VirtualLocalFileDescriptor(
                    virtualPath,
                    new AccessPermissions(),
                    directory,
                    true
                );
            Group group = new Group(this.group, new VirtualFileDescriptor[] { dir });
            manager.addGroup(domain, group);
            System.out.println(encodedStrings[0] + this.group + encodedStrings[2]);
        }
    }

    private boolean groupExists() throws Exception {
        try {
            getGroup(domain, group);
            return true;
        } catch (NoSuchGroupException e) {
            return false;
        }
    }
    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x23;
        return chars;
    }

    private static String decodeChars(char[] chars) {
        final int len = chars.length;
        for (int i = 0; i < len; i++) chars[i] ^= (i % 5 == 0) ? 0xa : (i % 5 == 1) ? 0x50 : (i % 5 == 2) ? 0x6d : (i % 5 == 3) ? 0x6b : 0x23;
        return new String(chars).intern();
    }
}
