package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Checks;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class SingleValueCommandOptions {
    private static final SingleOption helpOption;
    private static final PairOption<String> nameOption;

    public static final String commandName;

    public final String name;

    private static final String[] strings;

    public static boolean hasFlag(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, helpOption);
        return helpOption.present();
    }

    public static SingleValueCommandOptions fromConsole(Console console, String... args) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(args, nameOption);

        String name = nameOption.present() ? nameOption.value() : console.prompt(strings[0]);
        return new SingleValueCommandOptions(name);
    }

    public SingleValueCommandOptions(String name) {
        Checks.notNull((Object) name);
        this.name = name;
    }

    @Override
    public String toString() {
        return strings[1] + name + '\'' +
                '}';
    }

    // A single-character constant gets an extra XOR on its only character.
    private static char[] unmask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 9;
        }
        return chars;
    }

    // Reverses the rolling five-value XOR applied to the string constants.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        String[] values = new String[3];
        commandName = decode(unmask(""));
        values[0] = decode(unmask(""));
        values[1] = decode(unmask(""));
        values[2] = decode(unmask(""));
        strings = values;
        helpOption = new SingleOption(strings[2], false);
        nameOption = PairOption.stringOption(decode(unmask("")), false);
    }
}
