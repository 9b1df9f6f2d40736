package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;
import com.elrorio.util.Preconditions;

import java.io.IOException;

public class ServerNameOptions {
    public static final String defaultName = decode(toChars(""));
    private static final String[] strings = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };
    private static final SingleOption helpOption = new SingleOption(strings[2], false);
    private static final PairOption<String> nameOption = PairOption.stringOption(decode(toChars("")), false);

    public final String name;

    public static boolean isHelpRequested(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, helpOption);
        return helpOption.present();
    }

    public static ServerNameOptions parseArgs(Console console, String... args) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(args, nameOption);
        String name = nameOption.present() ? nameOption.value() : console.prompt(strings[1]);
        return new ServerNameOptions(name);
    }

    public ServerNameOptions(String name) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
    }

    @Override
    public String toString() {
        return strings[0] + name + '\'' + '}';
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
        chars[0] ^= 0xa;
        return chars;
    }

    // Second step of unmasking: cyclic XOR with a five-value key
    private static String decode(char[] chars) {
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 50;
                    break;

                case 1:
                    key = 105;
                    break;

                case 2:
                    key = 2;
                    break;

                case 3:
                    key = 30;
                    break;

                default:
                    key = 10;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
