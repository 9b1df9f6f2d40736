package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.SingleOption;

public class ConfigFileArgs {

    private static final SingleOption helpOption = new SingleOption(
            decode(decodeChars("")),
            false,
            Integer.MAX_VALUE);

    private static final String helpText = decode(decodeChars(""));

    private static final String prefix = decode(decodeChars(""));

    public final String configFile;

    public static ConfigFileArgs parse(String[] args) throws Exception {
        CommandLine c = new CommandLine(new Option[]{helpOption});
        c.setArguments(args);
        exitIfHelp(c);

        return new ConfigFileArgs(AbstractCommand.getConfigFile());
    }

    private static void exitIfHelp(CommandLine c) {
        if (c.isSet(helpOption)) {
            System.out.printf(helpText);
            System.exit(0);
        }
    }


    public ConfigFileArgs(String configFile) {
        this.configFile = configFile;
    }

    @Override
    public String toString() {
        return prefix + configFile + '\'' + '}';
    }

    private static char[] decodeChars(String encoded) {
        char[] data = encoded.toCharArray();
        if (data.length < 2) {
            data[0] ^= 0x64 ^ 0x7b;
        }
        return data;
    }

    // Decodes an obfuscated string constant
    private static String decode(char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            char value = data[i];
            int seed;
            switch (i % 5) {
                default:
                case 0:
                    seed = 22;
                    break;
                case 1:
                    seed = 83;
                    break;
                case 2:
                    seed = 76;
                    break;
                case 3:
                    seed = 83;
                    break;
                case 4:
                    seed = 31;
                    break;
            }
            data[i] = (char) (value ^ seed);
        }
        return new String(data).intern();
    }

}
