package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class DeleteGroupCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPT = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, 2147483647);

    private static final PairOption GROUP_OPT = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, 2147483647);

    private static final SingleOption HELP_OPT = new SingleOption(decodeString(toXorChars("")), false, 2147483647);

    private static final CommandLine CMD = new CommandLine(new Option[] { DOMAIN_OPT, GROUP_OPT, HELP_OPT });

    private final String domain;

    private final String group;

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }

            createCommand().execute();

        }
        catch (Exception e) {
            System.out.println(encodedStrings[11] + e.getMessage());
        }

    }

    private static void printUsage() {
        System.out.println(encodedStrings[2]);
        System.out.println();
        System.out.println(encodedStrings[3]);
        System.out.println();
        System.out.println(encodedStrings[0]);
        System.out.println(encodedStrings[4]);
        System.out.println(encodedStrings[1]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, encodedStrings[9]);
        String pGroup = getStringValue(CMD, GROUP_OPT, encodedStrings[10]);
        return new DeleteGroupCommand(getConfigFile(), domain, pGroup);
    }

    public DeleteGroupCommand(String configFile, String domain, String group) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.group = group;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(encodedStrings[7]);
        if (groupExists()) {
            manager.deleteGroup(domain, group);
            System.out.println(encodedStrings[8] + group + encodedStrings[6]);
            if (loopFlag == 0) {
                return;
            }
        }
        System.out.println(encodedStrings[8] + group + encodedStrings[5]);
    }

    private boolean groupExists() throws Exception {
        Group[] groups = manager.getGroups(domain);
        for (int i = 0; i < groups.length; i++) {
            if (groups[i].getName().equals(group)) {
                return true;
            }
            if (loopFlag != 0) {
                break;
            }
        }
        return false;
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
        decodeString(toXorChars(""))
    };

    private static char[] toXorChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3D;
        }
        return chars;
    }

    // Undoes the rotating XOR applied to the string constants
    private static String decodeString(char[] data) {
        int i = 0;
        for (int len = data.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    data[i] ^= 0x13;
                    break;
                case 1:
                    data[i] ^= 0x72;
                    break;
                case 2:
                    data[i] ^= 0x39;
                    break;
                case 3:
                    data[i] ^= 0x2A;
                    break;
                default:
                    data[i] ^= 0x3D;
            }
        }
        return new String(data).intern();
    }
}
