package com.elrorio.inet.mft.management.install;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfigurationFile;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.serialization.FileSource;

public final class ConfigurationApplication {

    private static final String[] strings;

    static {
        String[] values = new String[2];
        String value;
        MANAGER_CONFIG_FILE = fromXorChars(toXorChars(""));
        CLIENT_CONFIG_FILE = fromXorChars(toXorChars(""));
        value = fromXorChars(toXorChars(""));
        values[0] = value;
        value = fromXorChars(toXorChars(""));
        values[1] = value;
        strings = values;
    }

    private static final String MANAGER_CONFIG_FILE;
    private static final String CLIENT_CONFIG_FILE;
    private static final int DEFAULT_CLIENT_TIMEOUT = 300 * 1000;
    private static final int DEFAULT_MANAGER_TIMEOUT = 600 * 1000;
    private static final PairOption HOST_OPT;
    private static final PairOption PORT_OPT;
    private static final PairOption PASWORD_OPT;

    static {
        HOST_OPT = new PairOption(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), true, Integer.MAX_VALUE);
        PORT_OPT = new PairOption(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), true, Integer.MAX_VALUE);
        PASWORD_OPT = new PairOption(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), true, Integer
                .MAX_VALUE);
    }

    private static final CommandLine CMD = new CommandLine(new Option[]{HOST_OPT, PORT_OPT, PASWORD_OPT});

    public static void main(String[] args) {
        int counter = SleepAction.counter;
        setCommandLineOptions(args);
        try {
            ManagerConfiguration configuration = new ManagerConfiguration(CMD.getOptionValue(HOST_OPT), Integer
                    .parseInt(CMD.getOptionValue(PORT_OPT)), CMD.getOptionValue(PASWORD_OPT),
                    (long) DEFAULT_MANAGER_TIMEOUT, false);
            new ManagerConfigurationFile(new FileSource(MANAGER_CONFIG_FILE)).write(configuration);
            configuration.setConnectionTimeout((long) DEFAULT_CLIENT_TIMEOUT);
            new ManagerConfigurationFile(new FileSource(CLIENT_CONFIG_FILE)).write(configuration);
        } catch (RuntimeException e) {
            System.out.println(strings[0] + ConfigurationApplication.class + " " + CMD);
        } catch (Throwable t) {
            System.out.println(strings[1] + t.getMessage());
        }
        if (counter != 0) {
            AbstractEvent.counter++;
        }
    }

    private static void setCommandLineOptions(String[] args) {
        try {
            CMD.setArguments(args);
        } catch (RuntimeException e) {
            System.out.println(strings[0] + ConfigurationApplication.class + " " + CMD);
            System.exit(1);
        }
    }

    private static char[] toXorChars(String v) {
        char[] chars = v.toCharArray();
        if (2 > chars.length)
            chars[0] = (char) (79 ^ chars[0]);
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        for (int t = 0, l = chars.length; l > t; ++t) {
            int m;
            switch (t % 5) {
                case 0:
                    m = 44;
                    break;
                case 1:
                    m = 105;
                    break;
                case 2:
                    m = 109;
                    break;
                case 3:
                    m = 117;
                    break;
                default:
                    m = 79;
            }
            chars[t] = (char) (chars[t] ^ m);
        }
        return new String(chars).intern();
    }
}
