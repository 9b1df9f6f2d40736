package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.adapter.DatabaseConfigurationFile;
import com.elrorio.inet.mftserver.adapter.ManagerConfigurationStore;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.MutuallyExclusiveOption;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.nio.file.Paths;

public class ArgumentParser {

    private static final String[] strings;

    // The option names and texts are stored XOR-encoded as length-prefixed segments and decoded once at class load.
    static {
        String[] decoded = new String[17];
        int count = decodeStrings("", '\u0005', 85, decoded, 0);
        decodeStrings("", '\u0011', 66, decoded, count);
        strings = decoded;
    }

    private static final PairOption<String> inputOption = PairOption.stringOption(strings[0], false);
    private static final PairOption<String> outputOption = PairOption.stringOption(strings[1], true);
    private static final PairOption<String> userOption = PairOption.stringOption(strings[3], true);
    private static final PairOption<String> passwordOption = PairOption.stringOption(strings[5], false);
    private static final SingleOption flagOption = new SingleOption(strings[12], false);
    private static final MutuallyExclusiveOption modeOption = MutuallyExclusiveOption.forValues(false,strings[10], strings[13]);
    private static final SingleOption helpOption = new SingleOption(strings[2], false);
    public static final String banner = strings[7];

    private final String[] arguments;
    private final OptionFactory optionFactory;

    public ArgumentParser(String[] arguments) {
        Parameters.assertNotNull(arguments);
        this.arguments = arguments;
        this.optionFactory = OptionFactory.defaultFactory();
    }

    public boolean isHelpRequested() throws InvalidArgumentsException {
        SingleOption option = helpOption.copy();
        optionFactory.update(arguments, option);
        return option.present();
    }

    public ApplicationConfiguration2 parseArguments() throws InvalidArgumentsException {
        PairOption input = inputOption.copy();
        PairOption output = outputOption.copy();
        PairOption user = userOption.copy();
        PairOption password = passwordOption.copy();
        SingleOption flag = flagOption.copy();
        MutuallyExclusiveOption mode = modeOption.copy();

        String file;
        String userName;
        String passwordText;
        boolean flagSet;
        ManagerConfigurationStore store;
        DatabaseConfigurationFile database;
        try {
            optionFactory.update(arguments, input, output, user, password, flag, mode);
            store = strings[6].equals(mode.value(strings[6])) ?
                ManagerConfigurationStore.open(Paths.get((String) input.value(strings[8])), strings[11]) : null;
            database = null == store ?
                DatabaseConfigurationFile.open(Paths.get((String) input.value(strings[14])), strings[15]) : null;
            file = (String) output.value();
            userName = (String) user.value();
            passwordText = password.present() ? (String) password.value() : null;
            flagSet = flag.present();
        } catch (InvalidArgumentsException e) {
            throw passThrough(e);
        }
        return new ApplicationConfiguration2(store, database, file, userName, passwordText, flagSet);
    }

    public void printUsage(Console console) {
        console.printf(strings[4]);
    }

    public void printError(Console console, Exception exception) {
        console.printf(strings[16], exception.getMessage() != null ? exception.getMessage() : strings[9]);
        printUsage(console);
    }

    public void printThrowable(Console console, Throwable throwable) {
        console.print(throwable);
    }

    private static InvalidArgumentsException passThrough(InvalidArgumentsException e){
        return e;
    }

    private static int decodeStrings(String data, char firstLength, int key, String[] target, int count) {
        final int[] mask = {62, 9, 90, 6, 1, 72, 92};
        int segmentLength = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            target[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos >= data.length()) {
                return count;
            }
            segmentLength = data.charAt(pos);
            pos++;
        }
    }
}
