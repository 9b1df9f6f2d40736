package com.elrorio.inet.mft.management.install;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfigurationFile;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;

public final class ConfigurationApplication {

    private static final String MANAGER_CONFIG_FILE = xorToString(toXorChars(""));
    private static final String CLIENT_CONFIG_FILE = xorToString(toXorChars(""));
    private static final int DEFAULT_CLIENT_TIMEOUT = 300000;
    private static final int DEFAULT_MANAGER_TIMEOUT = 600000;

    private static final PairOption HOST_OPT =
            new PairOption(xorToString(toXorChars("")),
                    xorToString(toXorChars("")), true, Integer.MAX_VALUE);
    private static final PairOption PORT_OPT =
            new PairOption(xorToString(toXorChars("")),
                    xorToString(toXorChars("")), true, Integer.MAX_VALUE);
    private static final PairOption PASWORD_OPT =
            new PairOption(xorToString(toXorChars("")),
                    xorToString(toXorChars("")), true, Integer.MAX_VALUE);

    private static final CommandLine CMD = new CommandLine(new Option[]{HOST_OPT, PORT_OPT, PASWORD_OPT});
    private static final String[] strings = new String[]{xorToString(toXorChars("")), xorToString(toXorChars(""))};

    public static void main(final String[] args) {
        setCommandLineOptions(args);

        try {
            final ManagerConfiguration configuration =
                    new ManagerConfiguration(CMD.getOptionValue(HOST_OPT), Integer.parseInt(CMD.getOptionValue(PORT_OPT)),
                            CMD.getOptionValue(PASWORD_OPT), DEFAULT_MANAGER_TIMEOUT, false);
            
            ManagerConfigurationFile configurationFile = new ManagerConfigurationFile(MANAGER_CONFIG_FILE, null);
            configurationFile.write(configuration);

            configuration.setConnectionTimeout((long) DEFAULT_CLIENT_TIMEOUT);

            configurationFile = new ManagerConfigurationFile(CLIENT_CONFIG_FILE, null);
            configurationFile.write(configuration);

        } catch (RuntimeException e) {

            System.out.println(new StringBuilder().append(strings[0]).append(ConfigurationApplication.class).append(" ").append(CMD).toString());

        } catch (Throwable e) {

            System.out.println(strings[1] + e.getMessage());
        }
    }

    private static void setCommandLineOptions(final String[] args) {
        try {
            CMD.setArguments(args);
        } catch (RuntimeException e) {

            System.out.println(new StringBuilder().append(strings[0]).append(ConfigurationApplication.class).append(" ").append(CMD).toString());
            System.exit(1);
        }
    }
    private static char[] toXorChars(String encrypted) {
        char[] chars = encrypted.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 14;
        }
        return chars;
    }

    private static String xorToString(char[] obfuscated) {
        String value = new String(obfuscated);
        char[] chars = value.toCharArray();
        for (int i = 0, n = chars.length; i < n; ++i) {
            char cryptKey;
            switch (i % 5) {
                case 0:
                    cryptKey = 67;
                    break;
                case 1:
                    cryptKey = 'm';
                    break;
                case 2:
                    cryptKey = 23;
                    break;
                case 3:
                    cryptKey = 105;
                    break;
                default:
                    cryptKey = 14;
            }
            chars[i] ^= cryptKey;
        }
        return new String(chars).intern();
    }
}
