package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class MftServerOptions {

    private static final long MILLIS_PER_SECOND = 1000;
    private static final long BYTES_PER_MEGABYTE = 1024 * 1024;

    private static final String[] options;

    static {
        String[] decoded = new String[30];
        int count = decodeStrings("", '\t', 80, decoded, 0);
        decodeStrings("", '\u0011', 52, decoded, count);
        options = decoded;
    }

    private static final SingleOption helpOption = new SingleOption(options[22], false);
    private static final PairOption<String> rootDirOption = PairOption.stringOption(options[8], false);
    private static final PairOption<String> userOption = PairOption.stringOption(options[4], false);
    private static final PairOption<String> passwordOption = PairOption.stringOption(options[21], false);
    private static final PairOption<Integer> timeoutOption = PairOption.integerOption(options[18], false);
    private static final PairOption<Integer> maxSizeOption = PairOption.integerOption(options[12], false);
    private static final PairOption<Integer> intervalOption = PairOption.integerOption(options[1], false);
    private static final PairOption<String> keyOption = PairOption.stringOption(options[6], false);

    private static final SingleOption secureOption = new SingleOption(options[10], false);
    private static final SingleOption passiveOption = new SingleOption(options[2], false);
    private static final SingleOption verboseOption = new SingleOption(options[16], false);
    private static final SingleOption debugOption = new SingleOption(options[26], false);

    public static final String APP_NAME = options[29];

    public final String rootDir;
    public final String user;
    public final String password;
    public final Long timeoutMillis;
    public final Long maxSizeBytes;
    public final Long intervalMillis;
    public final String key;
    public final boolean secure;
    public final boolean passive;
    public final boolean verbose;
    public final boolean debug;

    // Decodes length-prefixed, XOR-masked strings from data into out, starting at index count.
    private static int decodeStrings(String data, int firstLength, int key, String[] out, int count) {
        int[] mask = {103, 61, 77, 65, 23, 127, 121};
        int length = data.length();
        int segmentLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] ^= key ^ mask[index % 7];
                index++;
            } while (index < chars.length);
            out[count++] = new String(chars).intern();
            if ((pos += segmentLength) >= length) {
                return count;
            }
            segmentLength = data.charAt(pos);
        }
    }

    public static boolean helpRequested(String[] args) throws InvalidArgumentsException {
        OptionFactory factory = OptionFactory.defaultFactory();
        factory.update(args, helpOption);
        return helpOption.present();
    }

    public static MftServerOptions parse(Console console, String... args) throws InvalidArgumentsException, IOException {

        OptionFactory factory = OptionFactory.defaultFactory();
        factory.update(
            args, rootDirOption, userOption, passwordOption, timeoutOption,
            maxSizeOption, intervalOption, keyOption, secureOption, passiveOption, verboseOption, debugOption
        );

        String rootDir = rootDirOption.present() ? rootDirOption.value() : console.prompt(options[3]);
        String user = userOption.present() ? userOption.value() : console.prompt(options[25]);
        String password = passwordOption.present() ? passwordOption.value() : console.prompt(options[24]);
        Long timeout = timeoutOption.present() ? (long) timeoutOption.value() * MILLIS_PER_SECOND : null;
        Long maxSize = maxSizeOption.present() ? Long.valueOf((long) maxSizeOption.value() * BYTES_PER_MEGABYTE) : parseScaled(console.prompt(options[15]), BYTES_PER_MEGABYTE);
        Long interval = intervalOption.present() ? Long.valueOf((long) intervalOption.value() * MILLIS_PER_SECOND) : parseScaled(console.prompt(options[17]), MILLIS_PER_SECOND);
        String key = keyOption.present() ? keyOption.value() : console.prompt(options[19]);
        boolean secure = secureOption.present();
        boolean passive = passiveOption.present();
        boolean verbose = verboseOption.present();
        boolean debug = debugOption.present();

        return new MftServerOptions(
            rootDir, user, password, timeout, maxSize, interval,
            key, secure, passive, verbose, debug
        );
    }

    private static Long parseScaled(String value, long multiplier) {
        try {
            return Long.parseLong(value) * multiplier;
        } catch (Exception e) {
            return null;
        }
    }

    public MftServerOptions(String rootDir, String user, String password, Long timeoutMillis, Long maxSizeBytes, Long intervalMillis, String key, boolean secure, boolean passive, boolean verbose, boolean debug) {

        Parameters.assertNotNull(rootDir);
        this.rootDir = rootDir;

        Parameters.assertNotNull(user);
        this.user = user;

        this.password = password;
        this.timeoutMillis = timeoutMillis;
        this.maxSizeBytes = maxSizeBytes;
        this.intervalMillis = intervalMillis;
        this.key = key;
        this.secure = secure;
        this.passive = passive;
        this.verbose = verbose;
        this.debug = debug;
    }

    @Override
    public String toString() {
        return options[14] + rootDir + '\'' +
            options[13] + user + '\'' +
            options[11] + password + '\'' +
            options[27] + timeoutMillis +
            options[23] + maxSizeBytes +
            options[5] + intervalMillis +
            options[0] + key + '\'' +
            options[7] + secure +
            options[28] + passive +
            options[9] + verbose +
            options[20] + debug +
        '}';
    }
}
