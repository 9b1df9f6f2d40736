package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

/**
 * StartDomainCommand starts a domain from the command line.
 */
public class StartDomainCommand extends AbstractCommand {
    private static final PairOption domainOption = new PairOption(
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            false, Integer.MAX_VALUE);
    private static final SingleOption helpOption = new SingleOption(
            unscramble(toScrambledChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine commandLine = new CommandLine(
            new Option[]{domainOption, helpOption});

    private final String domain;


    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);

            if (commandLine.isSet(helpOption)) {
                printUsage();
                System.exit(1);
            }

            createCommand().execute();
        } catch (Exception e) {
            System.out.println(stringTable[0] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(stringTable[3]);
        System.out.println();
        System.out.println(stringTable[4]);
        System.out.println();
        System.out.println(stringTable[1]);
        System.out.println(stringTable[2]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(commandLine, domainOption, stringTable[5]);

        return new StartDomainCommand(getConfigFile(), domain);
    }

    public StartDomainCommand(String configFilePath, String domain)
            throws ManagerException {
        super(configFilePath);
        this.domain = domain;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(stringTable[7] + domain + stringTable[8]);
        managerSubsystem.startDomain(domain);
        System.out.println(stringTable[7] + domain + stringTable[6]);
    }

    // single-character entries get an extra xor before decoding
    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 12;
        }
        return chars;
    }

    // decodes a string table entry with a rotating five-value xor mask
    private static String unscramble(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int r = i % 5;
            int mask = (r == 0) ? 59 : (r == 1) ? 77 : (r == 2) ? 112
                    : (r == 3) ? 81 : 12;
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private static final String[] stringTable = {
            unscramble(toScrambledChars("")), //0
            unscramble(toScrambledChars("")), //1
            unscramble(toScrambledChars("")), //2
            unscramble(toScrambledChars("")), //3
            unscramble(toScrambledChars("")), //4
            unscramble(toScrambledChars("")), //5
            unscramble(toScrambledChars("")), //6
            unscramble(toScrambledChars("")), //7
            unscramble(toScrambledChars("")), //8
    };
}
