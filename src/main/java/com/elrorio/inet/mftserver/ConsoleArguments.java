package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class ConsoleArguments {

    private final static String[] strings = decodeStrings();

    private final static SingleOption helpOption;
    private final static PairOption<String> valueOption;
    private final static PairOption<Boolean> confirmOption;
    private final static PairOption<Boolean> flagOption;
    private final static String affirmativeAnswer;

    static {
        affirmativeAnswer = strings[0];
        helpOption = new SingleOption(strings[7], false);
        valueOption = PairOption.stringOption(strings[6], false);
        confirmOption = PairOption.booleanOption(strings[12], false);
        flagOption = PairOption.booleanOption(strings[5], false);
    }

    // Decodes the packed string table used by this class
    private static String[] decodeStrings() {
        String[] result = new String[13];
        int count = decodePacked("", 3, 67, result, 0);
        decodePacked("", 15, 27, result, count);
        return result;
    }

    // Each entry after the first is preceded by a char holding its length
    private static int decodePacked(String packed, int firstLength, int key, String[] target, int index) {
        int position = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i % 7)));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static int mask(int slot) {
        switch (slot) {
            case 0:
                return 29;
            case 1:
                return 35;
            case 2:
                return 88;
            case 3:
                return 30;
            case 4:
                return 5;
            case 5:
                return 22;
            default:
                return 89;
        }
    }

    public static boolean isHelpRequested(String[] args) throws InvalidArgumentsException {
        OptionFactory.defaultFactory().update(args, helpOption);
        return helpOption.present();
    }

    public static ConsoleArguments parse(Console console, String... args) throws InvalidArgumentsException, IOException {
        OptionFactory of = OptionFactory.defaultFactory();
        of.update(args, valueOption, confirmOption, flagOption);

        String value = valueOption.present() ? valueOption.value() : console.prompt(strings[2]);
        boolean confirmed = confirmOption.present() ? confirmOption.value() : strings[8].equals(console.prompt(strings[9]));
        boolean enabled = flagOption.present() ? flagOption.value() : affirmativeAnswer.equals(console.prompt(strings[4]));

        return new ConsoleArguments(value, confirmed, enabled);
    }

    public static final String defaultPath = strings[3];

    public final String value;
    public final boolean confirmed;
    public final boolean enabled;

    public ConsoleArguments(String value, boolean confirmed, boolean enabled) {
        Parameters.assertNotNull(value);
        this.value = value;
        this.confirmed = confirmed;
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return strings[1] + value + '\'' +
                strings[10] + confirmed +
                strings[11] + enabled +
                '}';
    }
}
