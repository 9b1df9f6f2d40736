package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;
import com.elrorio.util.Checks;

import java.io.IOException;

public class ModeOptions {

    private static final SingleOption helpOption;
    private static final PairOption<String> nameOption;
    private static final PairOption<Boolean> enabledOption;
    private static final PairOption<Boolean> forcedOption;

    private static final String affirmative;

    public static final String defaultValue;


    private static final String[] strings;



    static {
        affirmative = decrypt(decrypt(""));
        defaultValue = decrypt(decrypt(""));
        strings = new String[] {decrypt(decrypt("")), decrypt(decrypt("")), decrypt(decrypt("")), decrypt(decrypt("")), decrypt(decrypt("")), decrypt(decrypt("")), decrypt(decrypt(""))};
        helpOption = new SingleOption(strings[6], false);
        nameOption = PairOption.stringOption(decrypt(decrypt("")), false);
        enabledOption = PairOption.booleanOption(decrypt(decrypt("")), false);
        forcedOption = PairOption.booleanOption(decrypt(decrypt("")), false);
    }

    public static boolean isHelpRequested(final String[] arguments) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(arguments, helpOption);
        return helpOption.present();
    }

    public static ModeOptions fromArguments(final Console console, final String... arguments) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(arguments, nameOption, enabledOption, forcedOption);
        final String name = nameOption.present() ? nameOption.value() : console.prompt(strings[0]);
        final boolean enabled = enabledOption.present() ? enabledOption.value() : affirmative.equals(console.prompt(strings[1]));
        final boolean forced = forcedOption.present() ? forcedOption.value() : affirmative.equals(console.prompt(strings[2]));

        return new ModeOptions(name, enabled, forced);
    }

    public final String name;
    public final boolean enabled;
    public final boolean forced;

    public ModeOptions(final String name, final boolean enabled, final boolean forced) {
        Checks.notNull((Object) name);
        this.name = name;
        this.enabled = enabled;
        this.forced = forced;
    }

    @Override
    public String toString() {
        return strings[4] + this.name + '\'' + strings[5] + this.enabled + strings[3] + this.forced + '}';
    }



    private static char[] decrypt(final String value) {
        final char[] data = value.toCharArray();
        int length;
        do
        {
            length = data.length;
            if(length >= 2)
            {
                return data;
            }
        }
        while(length == 0);
        // a one-character value gets an extra mask on its only character
        data[0] ^= 0x5f;
        return data;
    }

    private static String decrypt(final char[] data) {
        int i = 0;
        do
        {
            int mod;
            switch(i % 5)
            {
                case 0:
                    mod = 4;
                    break;
                case 1:
                    mod = 80;
                    break;
                case 2:
                    mod = 62;
                    break;
                case 3:
                    mod = 52;
                    break;
                default:
                    mod = 95;
            }
            data[i] = (char)(data[i] ^ mod);
            ++i;
        }
        while(i < data.length);
        return new String(data).intern();
    }

}
