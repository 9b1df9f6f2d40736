/*
 * Reads a transfer's source, retry count and target from the arguments, asking on the console for
 * any that are missing, and keeps them in an immutable object. The static option objects are
 * filled by CommandLineService.defaultService().parse and read right after it. All literal text is
 * built once at class initialization by toXorChars and decodeString.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Checks;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

/**
 *   Parses, validates and holds the transfer options of a command
 */
public class TransferOptions2 {
    /**
     * Index 6 names the help flag, 5, 4 and 3 are the source, retries and target prompts, and 0 to
     * 2 are toString labels. It stays above helpOption for static initialization order.
     */
    private static final String encodedStrings[] = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };
    private static final SingleOption helpOption = new SingleOption(encodedStrings[6], false);
    private static final PairOption<String> sourceOption = PairOption.stringOption(decodeString(toXorChars("")), false);
    private static final PairOption<Integer> retriesOption = PairOption.integerOption(decodeString(toXorChars("")), false);
    private static final PairOption<String> targetOption = PairOption.stringOption(decodeString(toXorChars("")), false);
    public static final String defaultTarget = decodeString(toXorChars(""));

    public final String source;
    public final int retries;
    public final String target;

    /**
     * Parses the help flag alone and reports whether it was given.
     */
    public static boolean isSet(String[] arguments) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(arguments, helpOption);
        return helpOption.present();
    }

    public static TransferOptions2 parse(Console console, String... inputArguments) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(inputArguments, sourceOption, retriesOption, targetOption);
        String source = (sourceOption.present() ? sourceOption.value() : console.prompt(encodedStrings[5]));
        // A typed retry count goes through Integer.parseInt, so non-numeric text throws
        // NumberFormatException. A negative count such as -1 is accepted.
        int retries = (retriesOption.present() ? retriesOption.value().intValue() : Integer.parseInt(console.prompt(encodedStrings[4])));
        String target = (targetOption.present() ? targetOption.value() : console.prompt(encodedStrings[3]));
        return new TransferOptions2(source, retries, target);
    }

    /**
     * Source and target must be non-null, while retries is stored without a range check.
     */
    public TransferOptions2(String source, int retries, String target) {
        Checks.checkNotNull((Object) source);
        this.source = source;
        this.retries = retries;
        Checks.checkNotNull((Object) target);
        this.target = target;
    }

    @Override
    public String toString() {
        // Produces label 2, the quoted source, label 1, retries, label 0, the quoted target and a
        // closing brace.
        return new StringBuilder().append(encodedStrings[2]).append(source)
                .append('\'').append(encodedStrings[1]).append(retries).append(encodedStrings[0])
                .append(target).append('\'').append('}').toString();
    }

    // Strings shorter than two characters get their single character XORed first
    private static char[] toXorChars(String toDecode) {
        char[] chars = toDecode.toCharArray();
        // decodeString XORs index 0 again with 118, so a lone character ends up XORed with 69 ^
        // 118 = 51.
        if (chars.length < 2)
            chars[0] ^= 69;
        return chars;
    }

    // XORs every character with a five-character repeating key
    private static String decodeString(char[] chars) {
        // Rewrites the array in place with keys 118, 46, 53, 16, 69 picked by index modulo 5, and
        // interns the resulting string.
        int index = 0, length = chars.length;
        while (index < length) {
            char ch = chars[index];
            int keyIndex = index % 5;
            char c = (char) (ch ^ (keyIndex == 0 ? 118 : keyIndex == 1 ? 46 : keyIndex == 2 ? 53 : keyIndex == 3 ? 16 : 69));
            chars[index++] = c;
        }
        return new String(chars).intern();
    }
}
