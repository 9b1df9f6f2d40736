/*
 * Reads a host and a port for a connect command from the arguments, asking on the console for any
 * that are missing, and keeps them in an immutable object. The option objects are static and
 * shared, so isSet and parse each run CommandLineService.defaultService().parse before reading
 * present() or value(). Option names, prompts and toString labels are all built once at class
 * initialization through toXorChars and then decodeString.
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
 *   Parses, validates and holds the connect options of a command
 */
public class ConnectOptions {
    /**
     * Index 4 names the help flag, 2 and 3 are the host and port prompts, and 0 and 1 are toString
     * labels. This array must stay declared above helpOption, because static initializers run in
     * text order and helpOption reads index 4.
     */
    private static final String encodedStrings[] = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };
    private static final SingleOption helpOption = new SingleOption(encodedStrings[4], false);
    private static final PairOption<String> hostOption = PairOption.stringOption(decodeString(toXorChars("")), false);
    private static final PairOption<Integer> portOption = PairOption.integerOption(decodeString(toXorChars("")), false);
    public static final String defaultHost = decodeString(toXorChars(""));

    public final String host;
    public final int port;

    /**
     * Parses the arguments for the help flag alone and reports whether it was given.
     */
    public static boolean isSet(String[] arguments) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(arguments, helpOption);
        return helpOption.present();
    }

    public static ConnectOptions parse(Console console, String... inputArguments) throws InvalidArgumentsException, IOException {
        // A given option always wins over the prompt. The port prompt goes through
        // Integer.parseInt, so typed text such as "abc" throws NumberFormatException rather than
        // InvalidArgumentsException.
        CommandLineService.defaultService().parse(inputArguments, hostOption, portOption);
        String host = (hostOption.present() ? hostOption.value() : console.prompt(encodedStrings[2]));
        int port = (portOption.present() ? portOption.value().intValue() : Integer.parseInt(console.prompt(encodedStrings[3])));
        return new ConnectOptions(host, port);
    }

    /**
     * Only host is checked for null. Port has no range check, so 0 or a negative number is stored
     * unchanged.
     */
    public ConnectOptions(String host, int port) {
        Checks.checkNotNull((Object) host);
        this.host = host;
        this.port = port;
    }

    @Override
    public String toString() {
        return encodedStrings[0] + host + '\'' + encodedStrings[1] + port + '}';
    }

    // Strings shorter than two characters get their single character XORed first
    private static char[] toXorChars(String toDecode) {
        char[] chars = toDecode.toCharArray();
        // decodeString then XORs index 0 again with 94, so a lone character ends up XORed with 99
        // ^ 94 = 61.
        if (chars.length < 2)
            chars[0] ^= 99;
        return chars;
    }

    // XORs every character with a five-character repeating key
    private static String decodeString(char[] chars) {
        // Works on the passed array in place, choosing the key by position modulo 5 from 94, 67,
        // 48, 56, 99; index 7 gives 7 % 5 = 2, so key 48. Interning makes equal results share one
        // String instance.
        int index = 0, length = chars.length;
        while (index < length) {
            char ch = chars[index];
            int keyIndex = index % 5;
            char c = (char) (ch ^ (keyIndex == 0 ? 94 : keyIndex == 1 ? 67 : keyIndex == 2 ? 48 : keyIndex == 3 ? 56 : 99));
            chars[index++] = c;
        }
        return new String(chars).intern();
    }
}
