package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

/**
 * Server command line configuration.
 */
public class CommandLineConfig {

    private static final long MILLIS_PER_SECOND = 1000L;
    private static final long BYTES_PER_MEGABYTE = 1024L * 1024L;

    private static final String[] labels;

    // Decodes the label strings; every segment after the first is prefixed by its length.
    static {
        String[] decoded = new String[30];
        int count = decodeSegments("", '\u0002', 98, decoded, 0);
        decodeSegments("", '\u0010', 29, decoded, count);
        labels = decoded;
    }

    private static final SingleOption helpOption = new SingleOption(label(0), false);
    private static final PairOption<String> hostOption = PairOption.stringOption(label(2), false);
    private static final PairOption<String> userOption = PairOption.stringOption(label(17), false);
    private static final PairOption<String> passwordOption = PairOption.stringOption(label(24), false);
    private static final PairOption<Integer> timeoutOption = PairOption.integerOption(label(15), false);
    private static final PairOption<Integer> maxSizeOption = PairOption.integerOption(label(27), false);
    private static final PairOption<Integer> intervalOption = PairOption.integerOption(label(13), false);
    private static final PairOption<String> directoryOption = PairOption.stringOption(label(4), false);
    private static final SingleOption secureOption = new SingleOption(label(25), false);
    private static final SingleOption passiveOption = new SingleOption(label(10), false);
    private static final SingleOption verboseOption = new SingleOption(label(8), false);
    private static final SingleOption debugOption = new SingleOption(label(22), false);

    public static final String DEFAULT_NAME = label(18);

    /**
     * Host or IP address.
     */
    public final String host;

    /**
     * User name.
     */
    public final String user;

    /**
     * User password.
     */
    public final String password;

    /**
     * Timeout in milliseconds or {@code null} if no timeout is set.
     */
    public final Long timeoutMillis;

    /**
     * Maximum size in bytes or {@code null} if no size limit is set.
     */
    public final Long maxSizeBytes;

    /**
     * Interval in milliseconds or {@code null} if not set.
     */
    public final Long intervalMillis;

    /**
     * Directory name.
     */
    public final String directory;

    /**
     * Whether secure mode is requested or not.
     */
    public final boolean secure;

    /**
     * Whether passive mode is requested or not.
     */
    public final boolean passive;

    /**
     * Whether verbose mode is requested or not.
     */
    public final boolean verbose;

    /**
     * Whether using debug mode or not.
     */
    public final boolean debug;

    /**
     * Checks whether the help command line option is specified.
     *
     * @param args command line arguments
     * @return {@code true} if the help command line option is specified and {@code false} otherwise
     * @throws InvalidArgumentsException when arguments are invalid
     */
    public static boolean isHelpRequested(String[] args) throws InvalidArgumentsException {
        OptionFactory.defaultFactory().update(args, helpOption);
        return helpOption.present();
    }

    /**
     * Parses command line arguments.
     * Asks user to enter missing parameters if needed.
     *
     * @param console Interactive console.
     * @param args Command line arguments.
     */
    public static CommandLineConfig parse(Console console, String... args) throws InvalidArgumentsException, IOException {
        OptionFactory factory = OptionFactory.defaultFactory();
        factory.update(args, hostOption, userOption, passwordOption, timeoutOption, maxSizeOption, intervalOption,
                directoryOption, secureOption, passiveOption, verboseOption, debugOption);
        String host = hostOption.present() ? hostOption.value() : console.prompt(label(12));
        String user = userOption.present() ? userOption.value() : console.prompt(label(29));
        String password = passwordOption.present() ? passwordOption.value() : console.prompt(label(9));
        Long timeoutMillis = timeoutOption.present() ? timeoutOption.value() * MILLIS_PER_SECOND : null;
        Long maxSizeBytes = maxSizeOption.present() ? Long.valueOf(maxSizeOption.value() * BYTES_PER_MEGABYTE) : parseScaled(console.prompt(label(7)), BYTES_PER_MEGABYTE);
        Long intervalMillis = intervalOption.present() ? Long.valueOf(intervalOption.value() * MILLIS_PER_SECOND) : parseScaled(console.prompt(label(20)), MILLIS_PER_SECOND);
        String directory = directoryOption.present() ? directoryOption.value() : console.prompt(label(19));
        boolean secure = secureOption.present();
        boolean passive = passiveOption.present();
        boolean verbose = verboseOption.present();
        boolean debug = debugOption.present();
        return new CommandLineConfig(host, user, password, timeoutMillis, maxSizeBytes, intervalMillis, directory, secure, passive, verbose, debug);
    }

    private static Long parseScaled(String string, long scale) {
        try {
            return scale * Long.parseLong(string);
        } catch (Exception e) {
            return null;
        }
    }

    public CommandLineConfig(String host, String user, String password, Long timeoutMillis, Long maxSizeBytes, Long intervalMillis, String directory, boolean secure, boolean passive, boolean verbose, boolean debug) {
        Parameters.assertNotNull(host);
        this.host = host;
        Parameters.assertNotNull(user);
        this.user = user;
        this.password = password;
        this.timeoutMillis = timeoutMillis;
        this.maxSizeBytes = maxSizeBytes;
        this.intervalMillis = intervalMillis;
        this.directory = directory;
        this.secure = secure;
        this.passive = passive;
        this.verbose = verbose;
        this.debug = debug;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(label(1)).append(host).append('\'')
                .append(label(16)).append(user).append('\'')
                .append(label(21)).append(timeoutMillis)
                .append(label(26)).append(maxSizeBytes)
                .append(label(28)).append(intervalMillis)
                .append(label(5)).append(directory).append('\'')
                .append(label(23)).append(secure)
                .append(label(14)).append(passive)
                .append(label(6)).append(verbose)
                .append(label(3)).append(debug)
                .append('}')
                .toString();
    }

    private static String label(int index) {
        return labels[index];
    }

    private static int decodeSegments(String encoded, int firstLength, int key, String[] target, int count) {
        int length = encoded.length();
        int segmentLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            target[count++] = decodeSegment(encoded.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position >= length) {
                return count;
            }
            segmentLength = encoded.charAt(position);
        }
    }

    private static String decodeSegment(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 112;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 112;
                    break;
                case 4:
                    mask = 13;
                    break;
                case 5:
                    mask = 101;
                    break;
                default:
                    mask = 31;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
