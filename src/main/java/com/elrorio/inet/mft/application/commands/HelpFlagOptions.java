package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.SingleOption;

public class HelpFlagOptions {
    private static final String strings = decode("");
    private static final String label = decode("");
    private static final SingleOption helpOption = new SingleOption(strings, false);

    public static boolean isHelpRequested(String args[]) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, helpOption);
        return helpOption.present();
    }

    // Unmasks a stored string with a cyclic XOR key
    private static String decode(String input) {
        char[] chars = input.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 76;
                    break;

                case 1:
                    key = 75;
                    break;

                case 2:
                    key = 121;
                    break;

                case 3:
                    key = 26;
                    break;

                default:
                    key = 73;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
