package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class PauseDomainCommand extends AbstractCommand {

    private static final PairOption domainOption = new PairOption(
            Messages.DOMAIN_OPTION,
            Messages.DOMAIN_OPTION_DESCRIPTION, false, Integer.MAX_VALUE);

    private static final SingleOption helpOption = new SingleOption(Messages.HELP_OPTION, false, Integer.MAX_VALUE);

    private static final CommandLine commandLine = new CommandLine(new Option[] { domainOption, helpOption });

    private final String domainName;

    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);

            if (commandLine.isSet(helpOption)) {
                printUsage();
                System.exit(1);
            }

            AbstractCommand runTrigger = createCommand();
            runTrigger.execute();
        } catch (Exception e) {
            System.out.println(Messages.ERROR + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(Messages.DESCRIPTION);
        System.out.println();
        System.out.println(Messages.USAGE);
        System.out.println();
        System.out.println(Messages.OPTIONS);
        System.out.println(Messages.OPTION_DESCRIPTION);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(commandLine, domainOption, Messages.DOMAIN_PARAMETER);
        return new PauseDomainCommand(getConfigFile(), domain);
    }

    public PauseDomainCommand(String configFile, String domainName) throws ManagerException {
        super(configFile);

        this.domainName = domainName;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(String.format(Messages.PAUSING_DOMAIN, domainName));
        managerSubsystem.pauseDomain(domainName);
        System.out.println(String.format(Messages.DOMAIN_PAUSED, domainName));
    }

    // Single-character strings get an extra XOR before the positional key is applied.
    private static char[] toScrambledChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x63;
        }
        return chars;
    }

    // XORs every character with a key chosen by its position modulo 5.
    private static String unscramble(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    private static class Messages {
        public static final String ERROR = unscramble(toScrambledChars(""));
        public static final String DOMAIN_PARAMETER = unscramble(toScrambledChars(""));
        public static final String DOMAIN_PAUSED = unscramble(toScrambledChars(""));
        public static final String PAUSING_DOMAIN = unscramble(toScrambledChars(""));
        public static final String DESCRIPTION = unscramble(
                toScrambledChars(""));
        public static final String OPTION_DESCRIPTION = unscramble(
                toScrambledChars(""));
        public static final String USAGE = unscramble(toScrambledChars(""));
        public static final String OPTIONS = unscramble(toScrambledChars(""));

        public static final String DOMAIN_OPTION = unscramble(toScrambledChars(""));
        public static final String DOMAIN_OPTION_DESCRIPTION = unscramble(
                toScrambledChars(""));
        public static final String HELP_OPTION = unscramble(toScrambledChars(""));
    }
}
