package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class MftServerOptions {

    private static final long MILLIS_PER_SECOND = 1000L;
    private static final long BYTES_PER_MEGABYTE = 1024L * 1024L;

    private static final SingleOption helpOption;
    private static final PairOption<String> usernameOption;
    private static final PairOption<String> passwordOption;
    private static final PairOption<String> directoryOption;
    private static final PairOption<Integer> timeoutOption;
    private static final PairOption<Integer> maxSizeOption;
    private static final PairOption<Integer> intervalOption;
    private static final PairOption<String> aliasOption;
    private static final SingleOption firstFlagOption;
    private static final SingleOption secondFlagOption;
    private static final SingleOption thirdFlagOption;
    private static final SingleOption fourthFlagOption;

    public static final String productName;

    public final String username;
    public final String password;
    public final String directory;
    public final Long timeoutMillis;
    public final Long maxSizeBytes;
    public final Long intervalMillis;
    public final String alias;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final boolean thirdFlag;
    public final boolean fourthFlag;

    private static final String[] stringTable;

    static {
        stringTable = decodeStrings();
        productName = stringTable[11];
        helpOption = new SingleOption(stringTable[14], false);
        usernameOption = PairOption.stringOption(stringTable[0], false);
        passwordOption = PairOption.stringOption(stringTable[28], false);
        directoryOption = PairOption.stringOption(stringTable[18], false);
        timeoutOption = PairOption.integerOption(stringTable[22], false);
        maxSizeOption = PairOption.integerOption(stringTable[20], false);
        intervalOption = PairOption.integerOption(stringTable[4], false);
        aliasOption = PairOption.stringOption(stringTable[15], false);
        firstFlagOption = new SingleOption(stringTable[19], false);
        secondFlagOption = new SingleOption(stringTable[24], false);
        thirdFlagOption = new SingleOption(stringTable[23], false);
        fourthFlagOption = new SingleOption(stringTable[29], false);
    }

    // Builds the string table from two encoded blobs, each decoded with its own key.
    private static String[] decodeStrings() {
        String[] table = new String[30];
        int count = decodeBlob("", 117, table, 0);
        decodeBlob("", 88, table, count);
        return table;
    }

    // Each blob is a sequence of chunks; the first chunk has length 2, every later one is prefixed by its length.
    private static int decodeBlob(String blob, int key, String[] table, int count) {
        int length = blob.length();
        int chunkLength = 2;
        int position = -1;
        while (true) {
            position++;
            table[count++] = decodeChunk(blob.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            chunkLength = blob.charAt(position);
        }
    }

    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 74;
                    break;
                case 4:
                    mask = 26;
                    break;
                case 5:
                    mask = 34;
                    break;
                default:
                    mask = 37;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public static boolean isHelpRequested(String[] args) throws InvalidArgumentsException {
        OptionFactory.defaultFactory().update(args, helpOption);
        return helpOption.present();
    }

    public static MftServerOptions fromArguments(Console input, String... args) throws InvalidArgumentsException, IOException {
        OptionFactory factory = OptionFactory.defaultFactory();
        try {
            factory.update(
                    args,
                    usernameOption,
                    passwordOption,
                    directoryOption,
                    timeoutOption,
                    maxSizeOption,
                    intervalOption,
                    aliasOption,
                    firstFlagOption,
                    secondFlagOption,
                    thirdFlagOption,
                    fourthFlagOption);
        } catch (InvalidArgumentsException e) {
            throw wrapArgumentsException(e);
        }

        String username = usernameOption.present()
                ? usernameOption.value()
                : input.prompt(stringTable[9]);
        String password = passwordOption.present()
                ? passwordOption.value()
                : input.prompt(stringTable[8]);
        String directory = directoryOption.present()
                ? directoryOption.value()
                : input.prompt(stringTable[2]);
        Long timeoutMillis = timeoutOption.present()
                ? Long.valueOf(timeoutOption.value() * MILLIS_PER_SECOND)
                : null;
        Long maxSizeBytes = maxSizeOption.present()
                ? Long.valueOf(maxSizeOption.value() * BYTES_PER_MEGABYTE)
                : parseScaled(input.prompt(stringTable[17]), BYTES_PER_MEGABYTE);
        Long intervalMillis = intervalOption.present()
                ? Long.valueOf(intervalOption.value() * MILLIS_PER_SECOND)
                : parseScaled(input.prompt(stringTable[21]), MILLIS_PER_SECOND);
        String alias = aliasOption.present()
                ? aliasOption.value()
                : input.prompt(stringTable[25]);
        boolean firstFlag = firstFlagOption.present();
        boolean secondFlag = secondFlagOption.present();
        boolean thirdFlag = thirdFlagOption.present();
        boolean fourthFlag = fourthFlagOption.present();

        return new MftServerOptions(
                username,
                password,
                directory,
                timeoutMillis,
                maxSizeBytes,
                intervalMillis,
                alias,
                firstFlag,
                secondFlag,
                thirdFlag,
                fourthFlag);
    }

    private static Long parseScaled(String value, long scale) {
        try {
            return Long.parseLong(value) * scale;
        } catch (Exception e) {
            return null;
        }
    }

    public MftServerOptions(
            String username,
            String password,
            String directory,
            Long timeoutMillis,
            Long maxSizeBytes,
            Long intervalMillis,
            String alias,
            boolean firstFlag,
            boolean secondFlag,
            boolean thirdFlag,
            boolean fourthFlag) {
        Parameters.assertNotNull(username);
        this.username = username;
        Parameters.assertNotNull(password);
        this.password = password;
        this.directory = directory;
        this.timeoutMillis = timeoutMillis;
        this.maxSizeBytes = maxSizeBytes;
        this.intervalMillis = intervalMillis;
        this.alias = alias;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.thirdFlag = thirdFlag;
        this.fourthFlag = fourthFlag;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(stringTable[5]).append(username).append('\'')
                .append(stringTable[26]).append(password).append('\'')
                .append(stringTable[1]).append(directory).append('\'')
                .append(stringTable[16]).append(timeoutMillis)
                .append(stringTable[27]).append(maxSizeBytes)
                .append(stringTable[6]).append(intervalMillis)
                .append(stringTable[13]).append(alias).append('\'')
                .append(stringTable[10]).append(firstFlag)
                .append(stringTable[7]).append(secondFlag)
                .append(stringTable[12]).append(thirdFlag)
                .append(stringTable[3]).append(fourthFlag)
                .append('}')
                .toString();
    }

    private static InvalidArgumentsException wrapArgumentsException(InvalidArgumentsException e) {
        return e;
    }
}
