package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class ValueArgs {

    private final static PairOption valueOption = new PairOption(
            decode(decodeChars("")),
            decode(decodeChars("")),
            false,
            Integer.MAX_VALUE);

    private final static SingleOption helpOption = new SingleOption(
            decode(decodeChars("")),
            false,
            Integer.MAX_VALUE);

    private static final String helpText = decode(decodeChars(""));

    private static final String[] labels = new String[]{
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars(""))

    };

    public final String configFile;
    public final String value;

    public static ValueArgs parse(String[] args) throws Exception {
        CommandLine c = new CommandLine(new Option[]{valueOption, helpOption});
        c.setArguments(args);
        exitIfHelp(c);
        String value = AbstractCommand.getStringValue(c, valueOption, labels[0]);

        return new ValueArgs(AbstractCommand.getConfigFile(), value);
    }

    private static void exitIfHelp(CommandLine c) {
        if (c.isSet(helpOption)) {
            System.out.printf(helpText);
            System.exit(0);
        }
    }

    public ValueArgs(String configFile, String value) {
        this.configFile = configFile;
        this.value = value;
    }

    @Override
    public String toString() {
        return labels[2] + configFile + '\'' +
                labels[1] + value + '\'' +
                '}';
    }

    private static char[] decodeChars(String encoded) {
        char[] data = encoded.toCharArray();
        if (data.length < 2) {
            data[0] ^= 0x35;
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
                    seed = 21;
                    break;
                case 1:
                    seed = 55;
                    break;
                case 2:
                    seed = 95;
                    break;
                case 3:
                    seed = 90;
                    break;
                case 4:
                    seed = 53;
                    break;
            }
            data[i] = (char) (value ^ seed);
        }
        return new String(data).intern();
    }

}
