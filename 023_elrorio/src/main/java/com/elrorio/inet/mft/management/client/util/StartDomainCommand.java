package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

/**
 * CLI command for starting a domain.
 */
public class StartDomainCommand extends AbstractCommand {
    private static final PairOption DOMAIN_OPT;
    private static final SingleOption HELP_OPT;
    private static final CommandLine CMD;

    static {
        DOMAIN_OPT = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
        HELP_OPT = new SingleOption(decodeString(xorChars("")), false, Integer.MAX_VALUE);
        CMD = new CommandLine(new Option[]{
            DOMAIN_OPT, HELP_OPT
        });
    }

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);

            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }

            createCommand().execute();
        } catch (Exception e) {
            System.out.println(strings[5] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(strings[4]);
        System.out.println();
        System.out.println(strings[3]);
        System.out.println();
        System.out.println(strings[1]);
        System.out.println(strings[2]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, strings[0]);
        return new StartDomainCommand(getConfigFile(), domain);
    }

    private final String domain;

    public StartDomainCommand(String configFile, String domain) throws ManagerException {
        super(configFile);
        this.domain = domain;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(strings[6] + domain + strings[8]);
        manager.startDomain(domain);
        System.out.println(strings[6] + domain + strings[7]);
    }


    // Decodes an obfuscated string constant
    private static String decodeString(char[] cArray)
    {
        char[] encryptedChars = cArray;
        int length = encryptedChars.length;
        for (int i = 0; length > i; i++)
        {
            char bitMask;
            switch (i % 5) {
            case 0:
                bitMask = 0x2b;
                break;

            case 1:
                bitMask = 0x75;
                break;

            case 2:
                bitMask = 0x59;
                break;

            case 3:
                bitMask = 0x43;
                break;

            default:
                bitMask = 0x4f;
                break;
            }
            encryptedChars[i] ^= bitMask;
        }
        return new String(encryptedChars).intern();
    }

    private static final String[] strings = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars(""))
    };

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) ((short) chars[0] ^ 79);
        return chars;
    }
}
