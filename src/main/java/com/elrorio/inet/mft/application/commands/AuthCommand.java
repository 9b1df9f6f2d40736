package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;
import com.elrorio.util.Preconditions;

import java.io.IOException;

public class AuthCommand {

    private static final SingleOption helpOption;
    private static final PairOption<String> nameOption;
    private static final PairOption<Boolean> tlsOption;
    private static final PairOption<Boolean> compressOption;

    private static final String affirmativeAnswer;

    public static final String commandName;

    public final String name;
    public final boolean tls;
    public final boolean compress;

    private static final String[] strings;

    // String constants are stored encoded and decoded once when the class is loaded.
    static {
        affirmativeAnswer = xorToString(xorToChars(""));
        commandName = xorToString(xorToChars(""));
        strings = new String[7];
        for (int index = 0; index < strings.length; index++) {
            strings[index] = xorToString(xorToChars(""));
        }
        helpOption = new SingleOption(strings[6], false);
        nameOption = PairOption.stringOption(xorToString(xorToChars("")), false);
        tlsOption = PairOption.booleanOption(xorToString(xorToChars("")), false);
        compressOption = PairOption.booleanOption(xorToString(xorToChars("")), false);
    }

    public static boolean isHelpRequested(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, helpOption);
        return helpOption.present();
    }

    public static AuthCommand fromArguments(Console console, String... args) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(args, nameOption, tlsOption, compressOption);

        String name = nameOption.present() ?
            nameOption.value() : console.prompt(strings[3]);
        boolean tls = tlsOption.present() ?
            tlsOption.value() : affirmativeAnswer.equals(console.prompt(strings[5]));
        boolean compress = compressOption.present() ?
            compressOption.value() : affirmativeAnswer.equals(console.prompt(strings[4]));

        return new AuthCommand(name, tls, compress);
    }

    public AuthCommand(String name, boolean tls, boolean compress) {
        Preconditions.assertArgumentNotNull((Object) name);
        this.name = name;
        this.tls = tls;
        this.compress = compress;
    }

    @Override
    public String toString() {
        return strings[1] + name + '\'' + strings[2] + tls + strings[0] + compress + '}';
    }

    private static char[] xorToChars(String encoded) {
        char[] result = encoded.toCharArray();
        int length;
        do {
            length = result.length;
            if (length >= 2) {
                return result;
            }
        } while (length == 0);
        result[0] ^= 127;
        return result;
    }

    private static String xorToString(char[] encoded) {
        int limit = encoded.length;
        char[] cArray = encoded;
        int n = 0;
        do {
            int n2 = cArray[n];
            int n3 = switch (n % 5) {
                case 0 -> 47;
                case 1 -> 11;
                case 2 -> 126;
                case 3 -> 59;
                default -> 127;
            };
            cArray[n] = (char)(n2 ^ n3);
        } while (++n < limit);
        return new String(cArray).intern();
    }
    }
