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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class AddGroupDirectoryCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPT;
    private static final PairOption GROUP_OPT;
    private static final PairOption REALPATH_OPT;
    private static final PairOption VIRTUAL_PATH_OPT;
    private static final SingleOption HELP_OPT;
    private static final CommandLine CMD;

    private final String domain;
    private final String group;
    private final String virtualPath;
    private final String realPath;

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
            System.out.println(encodedStrings[0] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(encodedStrings[12]);
        System.out.println();
        System.out.println(encodedStrings[9]);
        System.out.println();
        System.out.println(encodedStrings[11]);
        System.out.println(encodedStrings[10]);
        System.out.println(encodedStrings[7]);
        System.out.println(encodedStrings[13]);
        System.out.println(encodedStrings[8]);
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
        REALPATH_OPT = new PairOption(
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
            DOMAIN_OPT, GROUP_OPT, HELP_OPT, VIRTUAL_PATH_OPT, REALPATH_OPT
        });
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, encodedStrings[16]);
        String group = getStringValue(CMD, GROUP_OPT, encodedStrings[15]);
        String virtualPath = getStringValue(CMD, VIRTUAL_PATH_OPT, encodedStrings[14]);
        String realPath = getStringValue(CMD, REALPATH_OPT, encodedStrings[17]);
        return new AddGroupDirectoryCommand(
            getConfigFile(), domain, group, virtualPath, realPath
        );
    }

    public AddGroupDirectoryCommand(String configFile, String domain, String group, String virtualPath, String realPath) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.group = group;
        this.virtualPath = virtualPath;
        this.realPath = realPath;
    }

    @Override
    protected void process() throws Exception {
        try {
            System.out.println(encodedStrings[5]);
            Group group = getGroup(domain, this.group);
            group.setResources(addPath(group.getResources()));
            manager.addGroup(domain, group);
            System.out.println(
                encodedStrings[2] + realPath + encodedStrings[1] + 
                this.group + encodedStrings[3]);
        } catch (NoSuchGroupException e) {
            System.out.println(encodedStrings[6] + group + encodedStrings[4]);
        }
    }

    private VirtualFileDescriptor[] addPath(VirtualFileDescriptor[] orig) {
        List descriptors = new ArrayList(Arrays.asList(orig));
        for (Iterator it = descriptors.iterator(); it.hasNext();) {
            VirtualFileDescriptor descr = (VirtualFileDescriptor) it.next();
            if (virtualPath.equals(descr.getPath())) it.remove();
        }
        descriptors.add(
            new VirtualLocalFileDescriptor(
                virtualPath,
                new AccessPermissions(),
                realPath, true)
        );

        return (VirtualFileDescriptor[])
            descriptors.toArray(new VirtualFileDescriptor[descriptors.size()]);
    }
    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x3f;
        return chars;
    }

    private static String decodeChars(char[] chars) {
        final int len = chars.length;
        for (int i = 0; i < len; i++) chars[i] ^= (i % 5 == 0) ? 0x2f : (i % 5 == 1) ? 0x20 : (i % 5 == 2) ? 0x3e : (i % 5 == 3) ? 0x48 : 0x3f;
        return new String(chars).intern();
    }
}
