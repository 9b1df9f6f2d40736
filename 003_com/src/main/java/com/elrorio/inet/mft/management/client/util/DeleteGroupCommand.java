package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class DeleteGroupCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPT = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption GROUP_OPT = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT = new SingleOption(decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine CMD = new CommandLine(new Option[]{DOMAIN_OPT, GROUP_OPT, HELP_OPT});

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }

            AbstractCommand command = createCommand();
            command.execute();
        } catch (Exception e) {
            System.out.println(STRINGS[5] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(STRINGS[4]);
        System.out.println();
        System.out.println(STRINGS[0]);
        System.out.println();
        System.out.println(STRINGS[2]);
        System.out.println(STRINGS[1]);
        System.out.println(STRINGS[3]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, STRINGS[10]);
        String group = getStringValue(CMD, GROUP_OPT, STRINGS[11]);
        return new DeleteGroupCommand(getConfigFile(), domain, group);
    }

    private final String domain;
    private final String group;

    public DeleteGroupCommand(String configFile, String domain, String group) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.group = group;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(STRINGS[8]);
        if (groupExists()) {
            manager.deleteGroup(domain, this.group);
            System.out.println(STRINGS[6] + this.group + STRINGS[9]);
            if (AbstractCommand.controlFlag == 0) {
                return;
            }
        }

        System.out.println(STRINGS[6] + this.group + STRINGS[7]);
    }

    private boolean groupExists() throws Exception {
        boolean flowFlag = AbstractCommand.controlFlag != 0;
        Group[] groups = this.manager.getGroups(this.domain);

        int i = 0;

        while (i < groups.length) {
            if (groups[i].getName().equals(this.group)) {
                return true;
            }

            ++i;
            if (flowFlag) {
                break;
            }
        }

        return false;
    }

    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 72;
        }

        return chars;
    }

    // XORs each character with a key cycling over five values
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }

    private static final String[] STRINGS;

    static {
        STRINGS = new String[]{decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))};
    }
}
