package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class CommandLineConfig {
    private static final long MILLIS_PER_SECOND = 1000L;
    private static final long BYTES_PER_MEGABYTE = 1024L * 1024L;

    private static final String[] STRINGS;

    static {
        String[] strings = new String[30];
        int count = 0;
        count = unpackStrings("", '\u001b', 75, strings, count);
        unpackStrings("", '\u0002', 73, strings, count);
        STRINGS = strings;
    }

    private static final SingleOption helpOption = new SingleOption(STRINGS[20], false);
    private static final PairOption<String> hostOption = PairOption.stringOption(STRINGS[11], false);
    private static final PairOption<String> userOption = PairOption.stringOption(STRINGS[23], false);
    private static final PairOption<String> passwordOption = PairOption.stringOption(STRINGS[14], false);
    private static final PairOption<Integer> timeoutOption = PairOption.integerOption(STRINGS[19], false);
    private static final PairOption<Integer> sizeOption = PairOption.integerOption(STRINGS[8], false);
    private static final PairOption<Integer> intervalOption = PairOption.integerOption(STRINGS[17], false);
    private static final PairOption<String> pathOption = PairOption.stringOption(STRINGS[5], false);
    private static final SingleOption secureOption = new SingleOption(STRINGS[28], false);
    private static final SingleOption passiveOption = new SingleOption(STRINGS[25], false);
    private static final SingleOption recursiveOption = new SingleOption(STRINGS[2], false);
    private static final SingleOption overwriteOption = new SingleOption(STRINGS[9], false);

    public static final String defaultDirectory = STRINGS[22];

    public final String host;
    public final String user;
    public final String password;
    public final Long timeoutMillis;
    public final Long sizeBytes;
    public final Long intervalMillis;
    public final String path;
    public final boolean secure;
    public final boolean passive;
    public final boolean recursive;
    public final boolean overwrite;

    /**
     * Splits a packed string table into length-prefixed segments and decodes each one.
     */
    private static int unpackStrings(String packed, int firstLength, int seed, String[] target, int count) {
        int segmentLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            target[count++] = decodeString(packed.substring(index, index + segmentLength), seed);
            index += segmentLength;
            if (index >= packed.length()) {
                return count;
            }
            segmentLength = packed.charAt(index);
        }
    }

    private static String decodeString(String encoded, int seed) {
        char[] chars = encoded.toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 88;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 17;
                    break;
                case 4:
                    mask = 55;
                    break;
                case 5:
                    mask = 12;
                    break;
                default:
                    mask = 15;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (seed ^ mask));
        }
        return new String(chars).intern();
    }

    public static boolean isHelpRequested(String[] arguments) throws InvalidArgumentsException {
        OptionFactory.defaultFactory().update(arguments, helpOption);
        return helpOption.present();
    }

    public static CommandLineConfig parseArguments(Console console, String... arguments) throws InvalidArgumentsException, IOException {
        OptionFactory optionFactory = OptionFactory.defaultFactory();

        optionFactory.update(arguments, hostOption, userOption, passwordOption, timeoutOption, sizeOption, intervalOption, pathOption, secureOption, passiveOption, recursiveOption, overwriteOption);

        String host = hostOption.present() ?
                hostOption.value() : console.prompt(STRINGS[3]);

        String user = userOption.present() ?
                userOption.value() : console.prompt(STRINGS[7]);
        String password = passwordOption.present() ?
                passwordOption.value() : console.prompt(STRINGS[6]);
        Long timeoutMillis = null;
        if (timeoutOption.present()) {
            timeoutMillis = timeoutOption.value() * MILLIS_PER_SECOND;
        }
        Long sizeBytes = sizeOption.present() ?
                Long.valueOf(sizeOption.value() * BYTES_PER_MEGABYTE) :
                parseScaledLong(console.prompt(STRINGS[18]), BYTES_PER_MEGABYTE);

        Long intervalMillis = intervalOption.present() ?
                Long.valueOf(intervalOption.value() * MILLIS_PER_SECOND) :
                parseScaledLong(console.prompt(STRINGS[15]), MILLIS_PER_SECOND);

        String path = pathOption.present() ?
                pathOption.value() : console.prompt(STRINGS[12]);

        boolean secure = secureOption.present();
        boolean passive = passiveOption.present();
        boolean recursive = recursiveOption.present();
        boolean overwrite = overwriteOption.present();

        return new CommandLineConfig(host, user, password, timeoutMillis, sizeBytes, intervalMillis, path, secure, passive, recursive, overwrite);
    }

    private static Long parseScaledLong(String value, long multiplier) {
        Long result = null;
        try {
            result = Long.parseLong(value) * multiplier;
        } catch (Exception ignored) {
        }
        return result;
    }

    public CommandLineConfig(String host, String user, String password, Long timeoutMillis, Long sizeBytes, Long intervalMillis, String path, boolean secure, boolean passive, boolean recursive, boolean overwrite) {
        Parameters.assertNotNull(host);
        this.host = host;

        Parameters.assertNotNull(user);
        this.user = user;

        this.password = password;
        this.timeoutMillis = timeoutMillis;
        this.sizeBytes = sizeBytes;
        this.intervalMillis = intervalMillis;
        this.path = path;
        this.secure = secure;
        this.passive = passive;
        this.recursive = recursive;
        this.overwrite = overwrite;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(STRINGS[0])
                .append(host).append('\'')
                .append(STRINGS[29])
                .append(user).append('\'')
                .append(STRINGS[27])
                .append(timeoutMillis)
                .append(STRINGS[1])
                .append(sizeBytes)
                .append(STRINGS[21])
                .append(intervalMillis)
                .append(STRINGS[16])
                .append(path).append('\'')
                .append(STRINGS[26])
                .append(secure)
                .append(STRINGS[4])
                .append(passive)
                .append(STRINGS[24])
                .append(recursive)
                .append(STRINGS[10])
                .append(overwrite)
                .append('}')
                .toString();
    }
}
