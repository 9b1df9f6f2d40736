package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Debug;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class ModeArguments {

    private final static SingleOption helpOption;
    private static final PairOption<String> nameOption;
    private static final PairOption<Boolean> autoConfirmOption;
    private static final PairOption<Boolean> dryRunOption;
    private static final String affirmative;

    public static final String commandName;
    public final String name;
    public final boolean autoConfirm;
    public final boolean dryRun;
    private static final String[] strings;

    static {
        String[] decoded = new String[7];
        commandName = decodeString(toDecodedChars(""));
        affirmative = decodeString(toDecodedChars(""));
        decoded[0] = decodeString(toDecodedChars(""));
        decoded[1] = decodeString(toDecodedChars(""));
        decoded[2] = decodeString(toDecodedChars(""));
        decoded[3] = decodeString(toDecodedChars(""));
        decoded[4] = decodeString(toDecodedChars(""));
        decoded[5] = decodeString(toDecodedChars(""));
        decoded[6] = decodeString(toDecodedChars(""));
        strings = decoded;
        helpOption = new SingleOption(strings[6], false);
        nameOption = PairOption.stringOption(decodeString(toDecodedChars("")), false);
        autoConfirmOption = PairOption.booleanOption(decodeString(toDecodedChars("")), false);
        dryRunOption = PairOption.booleanOption(decodeString(toDecodedChars("")), false);
    }

    public ModeArguments(String name, boolean autoConfirm, boolean dryRun) {
        Debug.checkNotNull((Object) name);
        this.name = name;
        this.autoConfirm = autoConfirm;
        this.dryRun = dryRun;
    }

    public static boolean isHelpRequested(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, helpOption);
        return helpOption.present();
    }

    public static ModeArguments fromArgs(Console console, String... args) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(args, nameOption, autoConfirmOption, dryRunOption);
        String name = nameOption.present() ? nameOption.value() : console.prompt(strings[3]);
        boolean autoConfirm = autoConfirmOption.present() ? autoConfirmOption.value() : affirmative.equals(console.prompt(strings[5]));
        boolean dryRun = dryRunOption.present() ? dryRunOption.value() : affirmative.equals(console.prompt(strings[4]));
        return new ModeArguments(name, autoConfirm, dryRun);
    }

    @Override
    public String toString() {
        return strings[2] + name + '\'' + strings[0] + autoConfirm + strings[1] + dryRun + '}';
    }

    private static char[] toDecodedChars(String value) {
        char[] result = value.toCharArray();

        do {
            if(result.length < 2) {
                if(result.length == 0) {
                    continue;
                }

                result[0] = (char) (value.charAt(0) ^ 0x76);
            }

            return result;
        } while(true);
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key
    private static String decodeString(char[] encodedChars) {
        int offset = 0;
        int length = encodedChars.length;
        char[] charArray = encodedChars;
        boolean lengthBasedOffset = (length > 1);

        do {
            if(lengthBasedOffset) {
                if (length <= offset) {
                    return String.valueOf(charArray).intern();
                }
                lengthBasedOffset = false;
            } else {
                char encodedChar = charArray[offset];
                int keyValue;
                switch (offset % 5) {
                    case 0:
                        keyValue = 115;
                        break;
                    case 1:
                        keyValue = 24;
                        break;
                    case 2:
                        keyValue = 121;
                        break;
                    case 3:
                        keyValue = 48;
                        break;
                    default:
                        keyValue = 118;
                        break;
                }
                charArray[offset] = (char) (encodedChar ^ keyValue);
                offset++;
                lengthBasedOffset = true;
            }
        } while (true);
    }
}
