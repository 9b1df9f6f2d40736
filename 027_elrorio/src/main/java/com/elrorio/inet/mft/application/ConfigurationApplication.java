package com.elrorio.inet.mft.application;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfigurationFile;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.io.FileSource;

public final class ConfigurationApplication {

    private static final String primaryConfigFile;
    private static final String secondaryConfigFile;
    private static final int shortTimeout = 5 * 60 * 1000;
    private static final int longTimeout = 10 * 60 * 1000;
    private static final PairOption hostOption;
    private static final PairOption portOption;
    private static final PairOption userOption;
    private static final CommandLine commandLine;
    private static final String[] strings;

    static {
        secondaryConfigFile = decode(prepare(""));
        primaryConfigFile = decode(prepare(""));
        strings = new String[]{decode(prepare("")), decode(prepare(""))};
        hostOption = new PairOption(decode(prepare("")), decode(prepare("")), true, Integer.MAX_VALUE);
        portOption = new PairOption(decode(prepare("")), decode(prepare("")), true, Integer.MAX_VALUE);
        userOption = new PairOption(decode(prepare("")), decode(prepare("")), true, Integer.MAX_VALUE);
        commandLine = new CommandLine(new Option[]{hostOption, portOption, userOption});
    }

    public static void main(String[] args) {
        initCommandLine(args);
        try {
            ManagerConfiguration configuration = new ManagerConfiguration(
                    commandLine.getOptionValue(hostOption), Integer.parseInt(commandLine.getOptionValue(portOption)),
                    commandLine.getOptionValue(userOption), longTimeout, false);
            new ManagerConfigurationFile(new FileSource(primaryConfigFile)).write(configuration);
            configuration.setConnectionTimeout(shortTimeout);
            new ManagerConfigurationFile(new FileSource(secondaryConfigFile)).write(configuration);
        }
        catch (RuntimeException e) {
            System.out.println(strings[0] + ConfigurationApplication.class + " " + commandLine);
        }
        catch (Throwable e) {
            System.out.println(strings[1] + e.getMessage());
        }
    }

    private static void initCommandLine(String[] args) {
        try {
            commandLine.setArguments(args);
        }
        catch (RuntimeException e) {
            System.out.println(strings[0] + ConfigurationApplication.class + " " + commandLine);
            System.exit(0);
        }
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 1;
        }
        return chars;
    }

    // Strings are stored XOR-masked with a repeating five-value key and unmasked on class load.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
