package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class StopDomainCommand extends AbstractCommand {
    private static final PairOption domainOption;
    private static final SingleOption helpOption;
    private static final CommandLine commandLine;
    private final String domainName;
    private static final String[] strings;

    static
    {
        final String[] table = {unscramble(toScrambledChars("")),
                unscramble(toScrambledChars("")),
                unscramble(toScrambledChars("")),
                unscramble(toScrambledChars("")),
                unscramble(toScrambledChars("")),
                unscramble(toScrambledChars("")),
                unscramble(toScrambledChars("")),
                unscramble(toScrambledChars("")),
                unscramble(toScrambledChars(""))};
        strings = table;
    }

    static {
        domainOption = new PairOption(unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), false, Integer.MAX_VALUE);
        helpOption = new SingleOption(unscramble(toScrambledChars("")), false, Integer.MAX_VALUE);
        commandLine = new CommandLine(new Option[]{domainOption, helpOption});
    }

    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);
            if (commandLine.isSet(helpOption)) {
                printUsage();
                System.exit(1);
            }
            createCommand().execute();
        } catch (Exception ex) {
            System.out.println(strings[3] + ex.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(strings[8]);
        System.out.println();
        System.out.println(strings[5]);
        System.out.println();
        System.out.println(strings[7]);
        System.out.println(strings[6]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(commandLine, domainOption, strings[4]);
        return new StopDomainCommand(
                getConfigFile(),
                domain);
    }

    public StopDomainCommand(String configFilePath, String domainName) throws ManagerException {
        super(configFilePath);
        this.domainName = domainName;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(strings[2] + domainName + strings[1]);
        managerSubsystem.stopDomain(domainName);
        System.out.println(strings[2] + domainName + strings[0]);
    }

    // First step of decoding an obfuscated string literal.
    private static char[] toScrambledChars(String value)
    {
        char[] charValues = value.toCharArray();
        final int minimumLength = 2;
        if (charValues.length < minimumLength) {
            charValues[0] ^= (minimumLength * 5);
        }
        return charValues;
    }

    // Second step: XOR each character with a repeating five-value key.
    private static String unscramble(char[] values)
    {
        int length = values.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    values[i] ^= 0x68;
                    break;
                case 1:
                    values[i] ^= 0x2f;
                    break;
                case 2:
                    values[i] ^= 0x26;
                    break;
                case 3:
                    values[i] ^= 0x4b;
                    break;
                case 4:
                    values[i] ^= 0xa;
                    break;
            }
        }
        return new String(values).intern();
    }
}
