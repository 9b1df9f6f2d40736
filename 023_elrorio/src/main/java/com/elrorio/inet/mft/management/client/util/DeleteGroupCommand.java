package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class DeleteGroupCommand extends AbstractCommand {

    private final static PairOption DOMAIN_OPT = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption GROUP_OPT = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private final static SingleOption HELP_OPT = new SingleOption(decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine CMD = new CommandLine(new Option[] {DOMAIN_OPT, GROUP_OPT, HELP_OPT});


    private final String domain;
    private final String group;

    /**
     * @param args program arguments.
     */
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
            System.out.println(decodeString(xorChars("")) + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(decodeString(xorChars("")));
        System.out.println();
        System.out.println(decodeString(xorChars("")));
        System.out.println();
        System.out.println(decodeString(xorChars("")));
        System.out.println(decodeString(xorChars("")));
        System.out.println(decodeString(xorChars("")));
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, decodeString(xorChars("")));
        String group = getStringValue(CMD, GROUP_OPT, decodeString(xorChars("")));

        return new DeleteGroupCommand(getConfigFile(), domain, group);
    }

    /**
     * Constructor with parameters.
     *
     * @param domain mft domain name
     * @param group  group to delete
     * @throws ManagerException
     */
    public DeleteGroupCommand(String manager, String domain, String group) throws ManagerException {
        super(manager);
        this.domain = domain;
        this.group = group;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(decodeString(xorChars("")));

        if (groupExists()) {
            manager.deleteGroup(domain, group);
            System.out.println(decodeString(xorChars("")) + group + decodeString(xorChars("")));
            if (AbstractCommand.controlFlag == 0) {
                return;
            }
        }
        System.out.println(decodeString(xorChars("")) + group + decodeString(xorChars("")));
    }

    private boolean groupExists() throws Exception {
        Group[] groups = manager.getGroups(domain);
        int i = 0;
        while (i < groups.length) {
            if (groups[i].getName().equals(group)) {
                return true;
            }
            i++;
            if (AbstractCommand.controlFlag != 0) {
                break;
            }
        }
        return false;
    }

    static private char[] xorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x77;
        }
        return chars;
    }

    static private String decodeString(char[] encoded) {
        for (int i = 0, until = encoded.length; i < until; ++i) {
            switch (i % 5) {
                case 0:
                    encoded[i] ^= 0x69;
                    break;
                case 1:
                    encoded[i] ^= 0x66;
                    break;
                case 2:
                    encoded[i] ^= 0x40;
                    break;
                case 3:
                    encoded[i] ^= 0x30;
                    break;
                default:
                    encoded[i] ^= 0x77;
                    break;
            }
        }
        return new String(encoded).intern();
    }
}
