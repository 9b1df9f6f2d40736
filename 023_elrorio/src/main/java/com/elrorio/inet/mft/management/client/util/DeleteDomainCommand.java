package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class DeleteDomainCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, 2147483647);

    private static final SingleOption HELP_OPT = new SingleOption(decode(toChars("")), false, 2147483647);

    private static final CommandLine CMD = new CommandLine(new Option[] { DOMAIN_OPT, HELP_OPT });

    private final String domain;

    private static final String[] STRINGS = { decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")) };

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }
            createCommand().execute();
        } catch (Exception ex) {
            System.out.println(STRINGS[8] + ex.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(STRINGS[4]);
        System.out.println();
        System.out.println(STRINGS[6]);
        System.out.println();
        System.out.println(STRINGS[5]);
        System.out.println(STRINGS[7]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, STRINGS[0]);
        return new DeleteDomainCommand(getConfigFile(), domain);
    }

    public DeleteDomainCommand(String configurationFileName, String domain) throws ManagerException {
        super(configurationFileName);
        this.domain = domain;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(STRINGS[3] + this.domain + STRINGS[1]);
        this.manager.deleteDomain(this.domain);
        System.out.println(STRINGS[3] + this.domain + STRINGS[2]);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x44;
        }
        return chars;
    }

    // Reverses the XOR masking of the stored strings, using a five-value repeating key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
