package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.MutuallyExclusiveOption;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.util.Locale;

public class AdminIpAccessOptions {

    private static final String[] strings = decodeStrings();

    private static final String commandName = strings[4];

    private static final MutuallyExclusiveOption helpOption = MutuallyExclusiveOption.forValues(true, strings[5], strings[2], strings[8]);
    private static final PairOption<String> ipOption = PairOption.stringOption(strings[3], false);
    private static final SingleOption helpFlagOption = new SingleOption(strings[1], false);

    private final String[] arguments;
    private final OptionFactory optionFactory;

    // Rebuilds the string table from its two packed, masked parts.
    private static String[] decodeStrings() {
        String[] table = new String[9];
        int count = unpack("", 25, 34, table, 0);
        unpack("", 49, 124, table, count);
        return table;
    }

    // Each segment after the first is preceded by a char holding its length.
    private static int unpack(String packed, int firstLength, int salt, String[] table, int index) {
        int position = 0;
        int length = firstLength;
        while (true) {
            table[index++] = unmask(packed.substring(position, position + length), salt);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static String unmask(String segment, int salt) {
        char[] chars = segment.toCharArray();
        int k = 0;
        do {
            chars[k] = (char) (chars[k] ^ (salt ^ maskAt(k)));
        } while (++k < chars.length);
        return new String(chars).intern();
    }

    private static int maskAt(int position) {
        switch (position % 7) {
            case 0:
                return 10;
            case 1:
                return 47;
            case 2:
                return 110;
            case 3:
                return 61;
            case 4:
                return 98;
            case 5:
                return 80;
            default:
                return 97;
        }
    }

    public AdminIpAccessOptions(String[] arguments) {
        Parameters.assertNotNull(arguments);

        this.arguments = arguments;
        optionFactory = OptionFactory.defaultFactory();
    }

    public boolean isHelpRequested() throws InvalidArgumentsException {
        SingleOption helpOption = AdminIpAccessOptions.helpFlagOption.copy();
        optionFactory.update(arguments, helpOption);
        return helpOption.present();
    }

    public ActionDescriptor parseRequest() throws InvalidArgumentsException {
        MutuallyExclusiveOption helpOption = AdminIpAccessOptions.helpOption.copy();
        PairOption ipOption = AdminIpAccessOptions.ipOption.copy();
        optionFactory.update(arguments, helpOption, ipOption);
        AdministrativeIpAccessApplication.Action action = AdministrativeIpAccessApplication.Action.valueOf(helpOption.value().substring(1).toUpperCase(Locale.ENGLISH));
        String ip = (String) ipOption.value("");
        if (action == AdministrativeIpAccessApplication.Action.BLOCK
                || action == AdministrativeIpAccessApplication.Action.UNBLOCK) {
            if (ip.isEmpty()) {
                throw new InvalidArgumentsException();
            }
        }

        return new ActionDescriptor(action, ip);
    }

    public void printUsage(Console console) {
        console.printf(strings[6]);
    }

    public void printError(Console console, Exception e) {
        console.printf(
                strings[0],
                e.getMessage() != null
                        ? e.getMessage()
                        : strings[7]
        );
        printUsage(console);
    }

    public void printThrowable(Console console, Throwable e) {
        console.print(e);
    }
}
