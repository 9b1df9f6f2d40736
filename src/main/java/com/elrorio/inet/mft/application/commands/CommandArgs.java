package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.event.AbstractEvent;

public class CommandArgs {

    private final static PairOption nameOption = new PairOption(
            decode(decodeChars("")),
            decode(decodeChars("")),
            false,
            Integer.MAX_VALUE);

    private final static PairOption valueOption = new PairOption(
            decode(decodeChars("")),
            decode(decodeChars("")),
            false,
            Integer.MAX_VALUE);

    private final static PairOption filterOption = new PairOption(
            decode(decodeChars("")),
            decode(decodeChars("")),
            false,
            Integer.MAX_VALUE);

    private final static SingleOption flagOption = new SingleOption(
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
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars(""))
    };

    public final String configFile;
    public final String firstValue;
    public final String secondValue;
    public final String optionalValue;
    public final boolean flagSet;


    public static CommandArgs parse(String args[]) throws Exception {
        boolean stopFlag = AbstractCommand.stopAfterFirstMatch;
        CommandLine c = new CommandLine(new Option[]{nameOption, valueOption, filterOption, flagOption, helpOption});
        c.setArguments(args);
        exitIfHelp(c);

        String firstValue = AbstractCommand.getStringValue(c, nameOption, labels[0]);
        String secondValue = AbstractCommand.getStringValue(c, valueOption, labels[1]);
        String optionalValue = c.isSet(filterOption) ? c.getOptionValue(filterOption) : null;
        boolean flagIsSet = c.isSet(flagOption);

        CommandArgs r = new CommandArgs(AbstractCommand.getConfigFile(), firstValue, secondValue, optionalValue, flagIsSet);
        if (AbstractEvent.flowFlag)
            AbstractCommand.stopAfterFirstMatch = !stopFlag;
        return r;
    }

    private static void exitIfHelp(CommandLine c) {
        if (c.isSet(helpOption)) {
            System.out.printf(helpText);
            System.exit(0);
        }
    }

    public CommandArgs(String configFile, String firstValue, String secondValue, String optionalValue, boolean flagSet) {
        this.configFile = configFile;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.optionalValue = optionalValue;
        this.flagSet = flagSet;
    }

    public boolean hasOptionalValue() {
        return optionalValue != null;
    }

    @Override
    public String toString() {
        return labels[3] + configFile + '\'' +
                labels[4] + firstValue + '\'' +
                labels[2] + secondValue + '\'' +
                labels[5] + optionalValue + '\'' +
                labels[6] + flagSet + '}';
    }

    private static char[] decodeChars(String encoded) {
        char[] data = encoded.toCharArray();
        if (data.length < 2) {
            data[0] ^= 0x47;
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
                    seed = 1;
                    break;
                case 1:
                    seed = 29;
                    break;
                case 2:
                    seed = 11;
                    break;
                case 3:
                    seed = 82;
                    break;
                case 4:
                    seed = 71;
                    break;
            }
            data[i] = (char) (value ^ seed);
        }
        return new String(data).intern();
    }

}
