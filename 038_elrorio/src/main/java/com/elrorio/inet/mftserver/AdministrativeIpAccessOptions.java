package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.MutuallyExclusiveOption;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.util.Locale;

public class AdministrativeIpAccessOptions {
    private static final MutuallyExclusiveOption actionOption;
    private static final PairOption<String> valueOption;
    private static final SingleOption flagOption;
    private static final String defaultName;
    private final String[] arguments;
    private final OptionFactory optionFactory;
    private static final String[] strings;

    static {
        String[] decoded = new String[9];
        int count = decode("", '\u0002', 31, decoded, 0);
        decode("", '\b', 67, decoded, count);
        strings = decoded;
        defaultName = strings[4];
        actionOption = MutuallyExclusiveOption.forValues(true, new String[]{strings[8], strings[7], strings[6]});
        valueOption = PairOption.stringOption(strings[3], false);
        flagOption = new SingleOption(strings[0], false);
    }

    // Decodes length-prefixed segments of data into target, starting at index count; returns the next free index.
    private static int decode(String data, char firstLength, int key, String[] target, int count) {
        int[] mask = {122, 94, 6, 38, 10, 18, 118};
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
            }
            target[count++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return count;
            }
            length = data.charAt(position);
            position++;
        }
    }

    public AdministrativeIpAccessOptions(String[] arguments) {
        Parameters.assertNotNull(arguments);
        this.arguments = arguments;
        this.optionFactory = OptionFactory.defaultFactory();
    }

    public boolean isFlagSet() throws InvalidArgumentsException {
        SingleOption localFlagOptionCopy = flagOption.copy();
        this.optionFactory.update(this.arguments, localFlagOptionCopy);
        return localFlagOptionCopy.present();
    }

    public ParsedOptions parseActionArguments() throws InvalidArgumentsException {
        MutuallyExclusiveOption localActionOption = actionOption.copy();
        PairOption localValueOption = valueOption.copy();
        this.optionFactory.update(this.arguments, localActionOption, localValueOption);
        AdministrativeIpAccessApplication.Action action = AdministrativeIpAccessApplication.Action.valueOf(localActionOption.value().substring(1).toUpperCase(Locale.ENGLISH));
        String value = (String) localValueOption.value("");
        if (action == AdministrativeIpAccessApplication.Action.BLOCK || action == AdministrativeIpAccessApplication.Action.UNBLOCK) {
            if (value.isEmpty()) {
                throw new InvalidArgumentsException();
            }
        }

        return new ParsedOptions(action, value);
    }

    public void printUsage(Console console) {
        console.printf(strings[5]);
    }

    public void printError(Console console, Exception exception) {
        String message = exception.getMessage() != null ? exception.getMessage() : strings[2];
        console.printf(strings[1], message);
        this.printUsage(console);
    }

    public void printThrowable(Console console, Throwable throwable) {
        console.print(throwable);
    }
}
