package com.elrorio.inet.mft.management.install;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfigurationFile;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;

public final class ConfigurationApplication {
    private static final String MANAGER_CONFIG_FILE = xorToString(toXorChars(""));
    private static final String CLIENT_CONFIG_FILE = xorToString(toXorChars(""));

    private static final int DEFAULT_CLIENT_TIMEOUT = 5 * 60 * 1000;
    private static final int DEFAULT_MANAGER_TIMEOUT = 10 * 60 * 1000;

    private static final String[] strings = {xorToString(toXorChars("")), xorToString(toXorChars(""))};

    private static final PairOption HOST_OPT = new PairOption(xorToString(toXorChars("")), xorToString(toXorChars("")), true, Integer.MAX_VALUE);
    private static final PairOption PORT_OPT = new PairOption(xorToString(toXorChars("")), xorToString(toXorChars("")), true, Integer.MAX_VALUE);
    private static final PairOption PASWORD_OPT = new PairOption(xorToString(toXorChars("")), xorToString(toXorChars("")), true, Integer.MAX_VALUE);

    private static final CommandLine CMD = new CommandLine(new Option[]{HOST_OPT, PORT_OPT, PASWORD_OPT});

    public static void main(String[] args) {
        setCommandLineOptions(args);

        try {
            ManagerConfiguration config = new ManagerConfiguration(CMD.getOptionValue(HOST_OPT),
                    Integer.parseInt(CMD.getOptionValue(PORT_OPT)),
                    CMD.getOptionValue(PASWORD_OPT),
                    DEFAULT_MANAGER_TIMEOUT,
                    false);
            ManagerConfigurationFile configFile = new ManagerConfigurationFile(MANAGER_CONFIG_FILE, null);
            configFile.write(config);

            config.setConnectionTimeout(DEFAULT_CLIENT_TIMEOUT);
            configFile = new ManagerConfigurationFile(CLIENT_CONFIG_FILE, null);
            configFile.write(config);

        } catch (RuntimeException ex) {
            System.out.println(strings[0] + ConfigurationApplication.class + " " + CMD);
        } catch (Throwable ex) {
            System.out.println(strings[1] + ex.getMessage());
        }
    }

    private static void setCommandLineOptions(String[] args) {
        try {
            CMD.setArguments(args);

        } catch (RuntimeException ex) {
            System.out.println(strings[0] + ConfigurationApplication.class + " " + CMD);
            System.exit(1);
        }
    }

    // Decoding helpers for the obfuscated string constants.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'Q';
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int xorChar;
            switch (i % 5) {
                case 0: xorChar = 64; break;
                case 1: xorChar = 15; break;
                case 2: xorChar = 21; break;
                case 3: xorChar = 12; break;
                default: xorChar = 81;
            }
            chars[i] ^= xorChar;
        }
        return new String(chars).intern();
    }
}
