package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class ServerArguments {

    private static final long MILLIS_PER_SECOND = 1000L;
    private static final long BYTES_PER_MEGABYTE = 1048576L;

    private static final SingleOption helpOption;
    private static final PairOption<String> hostOption;
    private static final PairOption<String> userOption;
    private static final PairOption<String> passwordOption;
    private static final PairOption<Integer> timeoutOption;
    private static final PairOption<Integer> maxSizeOption;
    private static final PairOption<Integer> intervalOption;
    private static final PairOption<String> directoryOption;
    private static final SingleOption dryRunOption;
    private static final SingleOption recursiveOption;
    private static final SingleOption debugOption;
    private static final SingleOption silentOption;

    public static final String header;

    public final String host;
    public final String username;
    public final String password;
    public final Long timeoutMillis;
    public final Long maxSize;
    public final Long pollInterval;
    public final String directory;
    public final boolean dryRun;
    public final boolean recursive;
    public final boolean debug;
    public final boolean silent;

    public static boolean isHelpPresent(String[] args) throws InvalidArgumentsException {
        OptionFactory.defaultFactory().update(args, helpOption);
        return helpOption.present();
    }

    public static ServerArguments parse(Console console, String... args) throws InvalidArgumentsException, IOException {
        OptionFactory optionFactory = OptionFactory.defaultFactory();
        optionFactory.update(args, hostOption, userOption, passwordOption, timeoutOption, maxSizeOption,
                intervalOption, directoryOption, dryRunOption, recursiveOption, debugOption, silentOption);

        String host = ServerArguments.getOrPrompt(hostOption, console, labels[21]);
        String username = ServerArguments.getOrPrompt(userOption, console, labels[24]);
        String password = ServerArguments.getOrPrompt(passwordOption, console, labels[25]);
        Long timeoutMillis = timeoutOption.present() ? Long.valueOf(timeoutOption.value().intValue() * MILLIS_PER_SECOND) : null;
        Long maxSize = maxSizeOption.present() ? Long.valueOf(maxSizeOption.value().intValue() * BYTES_PER_MEGABYTE) : parseScaled(console.prompt(labels[12]), BYTES_PER_MEGABYTE);
        Long pollInterval = intervalOption.present() ? Long.valueOf(intervalOption.value().intValue() * MILLIS_PER_SECOND) : parseScaled(console.prompt(labels[5]), MILLIS_PER_SECOND);
        String directory = ServerArguments.getOrPrompt(directoryOption, console, labels[14]);
        boolean dryRun = dryRunOption.present();
        boolean recursive = recursiveOption.present();
        boolean debug = debugOption.present();
        boolean silent1 = silentOption.present();

        return new ServerArguments(host, username, password, timeoutMillis, maxSize, pollInterval, directory, dryRun, recursive, debug, silent1);
    }

    private static Long parseScaled(String str, long scaleFactor) {
        try {
            return Long.parseLong(str) * scaleFactor;
        } catch (Exception e) {
            return null;
        }
    }

    private static String getOrPrompt(PairOption<String> arg, Console console, String message) throws InvalidArgumentsException, IOException {
        return arg.present() ? arg.value() : console.prompt(message);
    }

    public ServerArguments(String host, String username, String password, Long timeoutMillis,
                           Long maxSize, Long pollInterval, String directory, boolean dryRun,
                           boolean recursive, boolean debug, boolean silent1) {
        Parameters.assertNotNull(host);
        this.host = host;
        Parameters.assertNotNull(username);
        this.username = username;
        this.password = password;
        this.timeoutMillis = timeoutMillis;
        this.maxSize = maxSize;
        this.pollInterval = pollInterval;
        this.directory = directory;
        this.dryRun = dryRun;
        this.recursive = recursive;
        this.debug = debug;
        this.silent = silent1;
    }

    @Override
    public String toString() {
        return labels[20] +
                host + '\'' + labels[0] +
                username + '\'' + labels[7] +
                timeoutMillis + labels[4] +
                maxSize + labels[27] +
                pollInterval + labels[13] +
                directory + '\'' + labels[15] +
                dryRun + labels[28] +
                recursive + labels[6] +
                debug + labels[1] +
                silent + '}';
    }

    private static final String[] labels;

    // XORs each char with the key and a repeating seven-value mask.
    private static String decode(String str, int key) {
        char[] chars = str.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 32;
                    break;
                case 2:
                    mask = 78;
                    break;
                case 3:
                    mask = 37;
                    break;
                case 4:
                    mask = 97;
                    break;
                case 5:
                    mask = 11;
                    break;
                default:
                    mask = 39;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    // Splits a packed string of length-prefixed segments (the first length given separately) and decodes each one.
    private static int unpack(String[] target, int index, String packed, int firstLength, int key) {
        int length = firstLength;
        int position = 0;
        while (true) {
            target[index++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    static {
        String[] labels_ = new String[30];
        int count = 0;
        count = unpack(labels_, count, "", '\b', 14);
        unpack(labels_, count, "", '\u0011', 80);
        labels = labels_;
        header = labels[3];
        helpOption = new SingleOption(labels[19], false);
        hostOption = PairOption.stringOption(labels[9], false);
        userOption = PairOption.stringOption(labels[26], false);
        passwordOption = PairOption.stringOption(labels[22], false);
        timeoutOption = PairOption.integerOption(labels[2], false);
        maxSizeOption = PairOption.integerOption(labels[11], false);
        intervalOption = PairOption.integerOption(labels[10], false);
        directoryOption = PairOption.stringOption(labels[16], false);
        dryRunOption = new SingleOption(labels[23], false);
        recursiveOption = new SingleOption(labels[18], false);
        debugOption = new SingleOption(labels[17], false);
        silentOption = new SingleOption(labels[8], false);
    }
}
