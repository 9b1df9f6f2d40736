package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class DeleteDomainCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPT = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, 2147483647);

    private static final SingleOption HELP_OPT = new SingleOption(decodeString(toXorChars("")), false, 2147483647);

    private static final CommandLine CMD = new CommandLine(new Option[] { DOMAIN_OPT, HELP_OPT });

    private final String domain;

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
            System.out.println(encodedStrings[1] + e.getMessage());
        }

    }

    private static void printUsage() {
        System.out.println(encodedStrings[6]);
        System.out.println();
        System.out.println(encodedStrings[8]);
        System.out.println();
        System.out.println(encodedStrings[5]);
        System.out.println(encodedStrings[7]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, encodedStrings[0]);
        return new DeleteDomainCommand(getConfigFile(), domain);
    }

    public DeleteDomainCommand(String configFile, String domain) throws ManagerException {
        super(configFile);
        this.domain = domain;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(encodedStrings[2] + domain + encodedStrings[4]);
        manager.deleteDomain(domain);
        System.out.println(encodedStrings[2] + domain + encodedStrings[3]);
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
        decodeString(toXorChars(""))
    };

    private static char[] toXorChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    // Undoes the rotating XOR applied to the string constants
    private static String decodeString(char[] data) {
        int i = 0;
        for (int len = data.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    data[i] ^= 0x20;
                    break;
                case 1:
                    data[i] ^= 0x26;
                    break;
                case 2:
                    data[i] ^= 0x77;
                    break;
                case 3:
                    data[i] ^= 0x56;
                    break;
                default:
                    data[i] ^= 0x48;
            }
        }
        return new String(data).intern();
    }
}
