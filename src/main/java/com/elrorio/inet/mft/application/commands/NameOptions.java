package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;
import com.elrorio.util.Preconditions;

import java.io.IOException;

/**
 * Container class for generic command-line name-only options.
 */
public class NameOptions {
    public static final String defaultName = decode(toChars(""));
    private static final String[] strings = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };
    private static final SingleOption helpOption = new SingleOption(strings[2], false);
    private static final PairOption<String> nameOption = PairOption.stringOption(decode(toChars("")), false);

    public final String name;

    /**
     * Checks whether help option is present.
     *
     * @param args command-line arguments
     * @return true if help option is present
     * @throws InvalidArgumentsException if there's any problem with options
     */
    public static boolean isHelpRequested(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, helpOption);
        return helpOption.present();
    }

    /**
     * Parses command-line options.
     *
     * @param console command-line console
     * @param args    command-line arguments
     * @return parsed model
     * @throws InvalidArgumentsException if there's any problem with options
     * @throws IOException               if options value cannot be read from <code>console</code>
     */
    public static NameOptions parseArgs(Console console, String... args) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(args, nameOption);
        String name = nameOption.present()
                ? nameOption.value()
                : console.prompt(strings[0]);

        return new NameOptions(name);
    }

    /**
     * Creates {@link NameOptions} with specified name.
     *
     * @param name name value
     */
    public NameOptions(String name) {
        Preconditions.checkNotNull((Object) name);

        this.name = name;
    }

    /**
     * @inheritDoc
     */
    @Override
    public String toString() {
        return new StringBuilder().append(strings[1]).append(name).append('\'').append('}').toString();
    }

    // First step of unmasking: single-character values get an extra key applied
    private static char[] toChars(String input) {
        char[] chars = input.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x29;
        return chars;
    }

    // Second step of unmasking: cyclic XOR with a five-value key
    private static String decode(char[] chars) {
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 63;
                    break;

                case 1:
                    key = 91;
                    break;

                case 2:
                    key = 113;
                    break;

                case 3:
                    key = 35;
                    break;

                default:
                    key = 41;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
