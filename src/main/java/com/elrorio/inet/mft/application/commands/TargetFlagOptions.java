package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Preconditions;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class TargetFlagOptions {

    private static final SingleOption flagOption;
    private static final PairOption<String> nameOption;
    private static final PairOption<Boolean> enableOption;
    private static final PairOption<Boolean> disableOption;
    private static final String affirmativeAnswer;

    public final String name;
    public final boolean enabled;
    public final boolean verbose;

    public static boolean hasFlag(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, flagOption);
        return flagOption.present();
    }

    public static TargetFlagOptions fromArgs(Console console, String... args) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(args, nameOption, enableOption, disableOption);

        String name = nameOption.present() ? nameOption.value() : console.prompt(strings[3]);
        boolean enabled = enableOption.present() ? enableOption.value() : affirmativeAnswer.equals(console.prompt(strings[5]));
        boolean verbose = disableOption.present() ? disableOption.value() : affirmativeAnswer.equals(console.prompt(strings[4]));

        return new TargetFlagOptions(name, enabled, verbose);
    }

    public TargetFlagOptions(String name, boolean enabled, boolean verbose) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        this.enabled = enabled;
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        return strings[1] + name + '\'' + strings[2] + enabled + strings[0] + verbose + '}';
    }

    public static final String NAME;
    private static final String[] strings;

    static {
        strings = new String[7];
        NAME = decodeString(toXorChars(""));
        affirmativeAnswer = decodeString(toXorChars(""));
        strings[0] = decodeString(toXorChars(""));
        strings[1] = decodeString(toXorChars(""));
        strings[2] = decodeString(toXorChars(""));
        strings[3] = decodeString(toXorChars(""));
        strings[4] = decodeString(toXorChars(""));
        strings[5] = decodeString(toXorChars(""));
        strings[6] = decodeString(toXorChars(""));
        flagOption = new SingleOption(strings[6], false);
        nameOption = PairOption.stringOption(decodeString(toXorChars("")), false);
        enableOption = PairOption.booleanOption(decodeString(toXorChars("")), false);
        disableOption = PairOption.booleanOption(decodeString(toXorChars("")), false);
    }

    // One-character strings get a single-key XOR; longer ones pass through unchanged.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x79;
        return chars;
    }

    // Reverses the position-keyed XOR applied to the string constants.
    private static String decodeString(char[] cs) {
        int length = cs.length;
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 121;
                    break;
            }
            cs[index] = (char) (cs[index] ^ key);
            index++;
        } while (index < length);
        return new String(cs).intern();
    }
}
