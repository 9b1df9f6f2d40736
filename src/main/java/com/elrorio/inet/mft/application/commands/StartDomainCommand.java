package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class StartDomainCommand extends AbstractCommand {
    private static final PairOption domainOption;
    private static final SingleOption flagOption;
    private static final CommandLine commandLine;
    private final String domainName;
    private static final String[] strings;

    static {
        String[] values = new String[9];
        values[0] = xorDecode(toXorChars(""));
        values[1] = xorDecode(toXorChars(""));
        values[2] = xorDecode(toXorChars(""));
        values[3] = xorDecode(toXorChars(""));
        values[4] = xorDecode(toXorChars(""));
        values[5] = xorDecode(toXorChars(""));
        values[6] = xorDecode(toXorChars(""));
        values[7] = xorDecode(toXorChars(""));
        values[8] = xorDecode(toXorChars(""));
        strings = values;
        domainOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, 2147483647);
        flagOption = new SingleOption(xorDecode(toXorChars("")), false, 2147483647);
        commandLine = new CommandLine(new Option[]{domainOption, flagOption});
    }

    public static void main(String[] commandLineArgs) {
        try {
            commandLine.setArguments(commandLineArgs);
            if (commandLine.isSet(flagOption)) {
                printUsage();
                System.exit(1);
            } else {
                AbstractCommand command = createCommand();
                command.execute();
            }
        } catch (Exception e) {
            System.out.println(strings[8] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(strings[4]);
        System.out.println();
        System.out.println(strings[5]);
        System.out.println();
        System.out.println(strings[7]);
        System.out.println(strings[6]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domainName = getStringValue(commandLine, domainOption, strings[0]);
        String configFile = getConfigFile();
        return new StartDomainCommand(configFile, domainName);
    }

    public StartDomainCommand(String configFile, String domainName) throws ManagerException {
        super(configFile);
        this.domainName = domainName;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(strings[3] + domainName + strings[2]);
        managerSubsystem.startDomain(domainName);
        System.out.println(strings[3] + domainName + strings[1]);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 122;
        }
        return chars;
    }

    // Decodes an obfuscated string literal with a repeating five-value XOR key.
    private static String xorDecode(char[] encodedChars) {
        int decodeLength = encodedChars.length;
        char[] decodeChars = encodedChars;
        for (int i = 0; decodeLength > i; ++i) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 76;
                    break;
                }
                case 1: {
                    key = 111;
                    break;
                }
                case 2: {
                    key = 7;
                    break;
                }
                case 3: {
                    key = 123;
                    break;
                }
                default: {
                    key = 122;
                    break;
                }
            }
            decodeChars[i] = (char)(decodeChars[i] ^ (char)key);
        }
        return new String(decodeChars).intern();
    }

}
