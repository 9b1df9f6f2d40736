package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class Config {

    private static final long MILLIS_PER_SECOND = 1000L;
    private static final long BYTES_PER_MEGABYTE = 1024L * 1024L;

    private static final String[] STRINGS;

    // Decodes the encrypted string table: length-prefixed segments, each XOR-ed with a key and a rolling mask.
    static {
        String[] strings = new String[30];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '\u0002';
        int position = -1;
        int key = 102;
        boolean lastPart = false;
        while (true) {
            position++;
            String segment = data.substring(position, position + segmentLength);
            strings[count++] = decode(segment, key);
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = data.length();
            segmentLength = '\u01bf';
            position = -1;
            key = 16;
        }
        STRINGS = strings;
    }

    private static final SingleOption flagOption = new SingleOption(STRINGS[11], false);

    private static final PairOption<String> nameOption = PairOption.stringOption(STRINGS[27], false);
    private static final PairOption<String> secondNameOption = PairOption.stringOption(STRINGS[14], false);
    private static final PairOption<String> hostOption = PairOption.stringOption(STRINGS[18], false);
    private static final PairOption<Integer> timeoutOption = PairOption.integerOption(STRINGS[0], false);
    private static final PairOption<Integer> sizeLimitOption = PairOption.integerOption(STRINGS[21], false);
    private static final PairOption<Integer> intervalOption = PairOption.integerOption(STRINGS[9], false);
    private static final PairOption<String> pathOption = PairOption.stringOption(STRINGS[26], false);

    private static final SingleOption enabledOption = new SingleOption(STRINGS[19], false);
    private static final SingleOption quietOption = new SingleOption(STRINGS[7], false);
    private static final SingleOption verboseOption = new SingleOption(STRINGS[20], false);
    private static final SingleOption debugOption = new SingleOption(STRINGS[1], false);

    public static final String label = STRINGS[28];

    public final String username;
    public final String password;
    public final String address;
    public final Long timeoutMillis;
    public final Long sizeLimitBytes;
    public final Long intervalMillis;
    public final String path;
    public final boolean enabled;
    public final boolean quiet;
    public final boolean verbose;
    public final boolean debug;

    public static boolean isFlagPresent(String[] arguments) throws InvalidArgumentsException {
        OptionFactory factory = OptionFactory.defaultFactory();
        factory.update(arguments, flagOption);
        return  flagOption.present();
    }

    public static Config parse(Console console, String... arguments) throws InvalidArgumentsException, IOException {
        OptionFactory factory = OptionFactory.defaultFactory();
        factory.update(arguments, nameOption, secondNameOption, hostOption, timeoutOption, sizeLimitOption, intervalOption, pathOption, enabledOption, quietOption, verboseOption, debugOption);
        String username = nameOption.present() ? nameOption.value() : console.prompt(STRINGS[17]);
        String password = secondNameOption.present() ? secondNameOption.value() : console.prompt(STRINGS[16]);
        String address = hostOption.present() ? hostOption.value() : console.prompt(STRINGS[23]);
        Long timeoutMillis = timeoutOption.present() ? (long) timeoutOption.value() * MILLIS_PER_SECOND : null;
        Long sizeLimitBytes = sizeLimitOption.present() ? Long.valueOf((long) sizeLimitOption.value() * BYTES_PER_MEGABYTE) : parseScaled(console.prompt(STRINGS[3])
                , BYTES_PER_MEGABYTE);
        Long intervalMillis = intervalOption.present() ? Long.valueOf((long) intervalOption.value() * MILLIS_PER_SECOND) : parseScaled(console.prompt(STRINGS[4]), MILLIS_PER_SECOND);
        String path = pathOption.present() ? pathOption.value() : console.prompt(STRINGS[5]);
        boolean enabled = enabledOption.present();
        boolean quiet = quietOption.present();
        boolean verbose = verboseOption.present();
        boolean debug = debugOption.present();
        return new Config(username, password, address, timeoutMillis, sizeLimitBytes, intervalMillis, path, enabled, quiet, verbose, debug);
    }

    private static Long parseScaled(String input, long base) {
        try {
            return Long.parseLong(input) * base;
        }
        catch (Exception ignored) {}
        return null;
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 111;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 15;
                    break;
                case 4:
                    mask = 103;
                    break;
                case 5:
                    mask = 22;
                    break;
                default:
                    mask = 6;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public Config(String username, String password, String address, Long timeoutMillis, Long sizeLimitBytes, Long intervalMillis, String path, boolean enabled, boolean quiet, boolean verbose, boolean debug) {
        Parameters.assertNotNull(username);
        this.username = username;
        Parameters.assertNotNull(password);
        this.password = password;
        this.address = address;
        this.timeoutMillis = timeoutMillis;
        this.sizeLimitBytes = sizeLimitBytes;
        this.intervalMillis = intervalMillis;
        this.path = path;
        this.enabled = enabled;
        this.quiet = quiet;
        this.verbose = verbose;
        this.debug = debug;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(STRINGS[6]).append(username).append('\'')
                .append(STRINGS[10]).append(password).append('\'')
                .append(STRINGS[2]).append(address).append('\'')
                .append(STRINGS[13]).append(timeoutMillis)
                .append(STRINGS[22]).append(sizeLimitBytes)
                .append(STRINGS[15])
                .append(intervalMillis)
                .append(STRINGS[25]).append(path).append('\'')
                .append(STRINGS[29])
                .append(enabled)
                .append(STRINGS[8])
                .append(quiet)
                .append(STRINGS[24])
                .append(verbose)
                .append(STRINGS[12]).append(debug).append('}').toString();
    }
}
