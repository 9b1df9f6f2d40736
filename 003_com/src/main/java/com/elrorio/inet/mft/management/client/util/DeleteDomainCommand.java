package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

@SuppressWarnings({"FieldCanBeLocal"})
public class DeleteDomainCommand extends AbstractCommand {

    private final static PairOption DOMAIN_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private final static SingleOption HELP_OPT = new SingleOption(decode(toChars("")), false, Integer.MAX_VALUE);

    private final static CommandLine CMD = new CommandLine(new Option[]{
            DOMAIN_OPT, HELP_OPT
    });

    private static final String[] strings = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);

            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }

            AbstractCommand cmd = createCommand();
            cmd.execute();
        } catch (Exception e) {
            System.out.println(strings[5] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(strings[3]);
        System.out.println();
        System.out.println(strings[1]);
        System.out.println();
        System.out.println(strings[4]);
        System.out.println(strings[2]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, strings[0]);

        return new DeleteDomainCommand(getConfigFile(), domain);
    }

    private final String domain;

    public DeleteDomainCommand(String configFile, String domain) throws ManagerException {
        super(configFile);
        this.domain = domain;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(strings[7] + domain + strings[6]);

        manager.deleteDomain(domain);

        System.out.println(strings[7] + domain + strings[8]);
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x69;
        }
        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
