package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class DomainCommandArguments {
    private static final PairOption domainOption;
    private static final PairOption userOption;
    private static final SingleOption flagOption;
    private static final SingleOption helpOption;
    private static final String usageText;
    public final String configFile;
    public final String domainName;
    public final String userName;
    public final boolean enabled;
    private static final String[] strings;

    static {
        String[] values = new String[6];
        usageText = decodeString(xorToChars(""));
        values[0] = decodeString(xorToChars(""));
        values[1] = decodeString(xorToChars(""));
        values[2] = decodeString(xorToChars(""));
        values[3] = decodeString(xorToChars(""));
        values[4] = decodeString(xorToChars(""));
        values[5] = decodeString(xorToChars(""));
        strings = values;
        domainOption = new PairOption(decodeString(xorToChars("")), decodeString(xorToChars("")), false, Integer.MAX_VALUE);
        userOption = new PairOption(decodeString(xorToChars("")), decodeString(xorToChars("")), false, Integer.MAX_VALUE);
        flagOption = new SingleOption(decodeString(xorToChars("")), false, Integer.MAX_VALUE);
        helpOption = new SingleOption(decodeString(xorToChars("")), false, Integer.MAX_VALUE);
    }

    public static DomainCommandArguments parse(String[] commandLineArgs) throws Exception {
        CommandLine commandLine = new CommandLine(new Option[]{domainOption, userOption, helpOption, flagOption});
        commandLine.setArguments(commandLineArgs);
        exitIfHelpSet(commandLine);
        String domainName = AbstractCommand.getStringValue(commandLine, domainOption, strings[0]);
        String userName = AbstractCommand.getStringValue(commandLine, userOption, strings[1]);
        boolean enabled = commandLine.isSet(flagOption);
        String configFile = AbstractCommand.getConfigFile();
        return new DomainCommandArguments(configFile, domainName, userName, enabled);
    }

    private static void exitIfHelpSet(CommandLine commandLine) {
        if (commandLine.isSet(helpOption)) {
            System.out.printf(usageText);
            System.exit(0);
        }

    }

    public DomainCommandArguments(String configFile, String domainName, String userName, boolean enabled) {
        this.configFile = configFile;
        this.domainName = domainName;
        this.userName = userName;
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return strings[3] + configFile + '\'' + strings[2] + domainName + '\'' + strings[4] + userName + '\'' + strings[5] + enabled + '}';
    }

    private static char[] xorToChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 7;
        }

        return chars;
    }

    // Decodes an obfuscated string literal with a repeating five-value XOR key.
    private static String decodeString(char[] encodedChars) {
        int decodeLength = encodedChars.length;
        char[] decodeChars = encodedChars;
        for (int i = 0; decodeLength > i; ++i) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 27;
                    break;
                }
                case 1: {
                    key = 11;
                    break;
                }
                case 2: {
                    key = 78;
                    break;
                }
                case 3: {
                    key = 107;
                    break;
                }
                default: {
                    key = 7;
                    break;
                }
            }
            decodeChars[i] = (char)(decodeChars[i] ^ (char)key);
        }
        return new String(decodeChars).intern();
    }

}
