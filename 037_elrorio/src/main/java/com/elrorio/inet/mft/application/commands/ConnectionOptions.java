package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Checks;
import com.elrorio.util.UsageCounter;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class ConnectionOptions {

    private static final long MILLIS_PER_SECOND = 1000L;
    private static final long BYTES_PER_MEGABYTE = 1048576L;

    private static final SingleOption helpOption;
    private static final PairOption<String> hostOption;
    private static final PairOption<String> userOption;
    private static final PairOption<String> passwordOption;
    private static final PairOption<Integer> timeoutOption;
    private static final PairOption<Integer> bufferSizeOption;
    private static final PairOption<Integer> pollIntervalOption;
    private static final PairOption<String> pathOption;
    private static final SingleOption secureOption;
    private static final SingleOption passiveOption;
    private static final SingleOption dryRunOption;
    private static final SingleOption verboseOption;
    public static final String commandName;

    public final String host;
    public final String username;
    public final String password;
    public final Long timeout;
    public final Long bufferSize;
    public final Long pollInterval;
    public final String path;
    public final boolean secure;
    public final boolean passive;
    public final boolean dryRun;
    public final boolean verbose;

    static {
        commandName = xorDecode(xorFirstChar(""));
        String[] strings = new String[22];
        strings[0] = xorDecode(xorFirstChar(""));
        strings[1] = xorDecode(xorFirstChar(""));
        strings[2] = xorDecode(xorFirstChar(""));
        strings[3] = xorDecode(xorFirstChar(""));
        strings[4] = xorDecode(xorFirstChar(""));
        strings[5] = xorDecode(xorFirstChar(""));
        strings[6] = xorDecode(xorFirstChar(""));
        strings[7] = xorDecode(xorFirstChar(""));
        strings[8] = xorDecode(xorFirstChar(""));
        strings[9] = xorDecode(xorFirstChar(""));
        strings[10] = xorDecode(xorFirstChar(""));
        strings[11] = xorDecode(xorFirstChar(""));
        strings[12] = xorDecode(xorFirstChar(""));
        strings[13] = xorDecode(xorFirstChar(""));
        strings[14] = xorDecode(xorFirstChar(""));
        strings[15] = xorDecode(xorFirstChar(""));
        strings[16] = xorDecode(xorFirstChar(""));
        strings[17] = xorDecode(xorFirstChar(""));
        strings[18] = xorDecode(xorFirstChar(""));
        strings[19] = xorDecode(xorFirstChar(""));
        strings[20] = xorDecode(xorFirstChar(""));
        strings[21] = xorDecode(xorFirstChar(""));
        String[] table = strings;
        helpOption = new SingleOption(table[20], false);
        hostOption = PairOption.stringOption(xorDecode(xorFirstChar("")), false);
        userOption = PairOption.stringOption(xorDecode(xorFirstChar("")), false);
        passwordOption = PairOption.stringOption(xorDecode(xorFirstChar("")), false);
        timeoutOption = PairOption.integerOption(xorDecode(xorFirstChar("")), false);
        bufferSizeOption = PairOption.integerOption(xorDecode(xorFirstChar("")), false);
        pollIntervalOption = PairOption.integerOption(xorDecode(xorFirstChar("")), false);
        pathOption = PairOption.stringOption(xorDecode(xorFirstChar("")), false);
        secureOption = new SingleOption(table[17], false);
        passiveOption = new SingleOption(table[18], false);
        dryRunOption = new SingleOption(table[21], false);
        verboseOption = new SingleOption(table[19], false);
        stringTable = table;
    }

    public static boolean isHelpRequested(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, helpOption);
        return helpOption.present();
    }

    public static ConnectionOptions parse(Console console, String... args) throws InvalidArgumentsException, IOException {
        boolean countingEnabled = AbstractCommand.countingEnabled;
        CommandLineService.defaultService().parse(args, hostOption, userOption, passwordOption, timeoutOption, bufferSizeOption, pollIntervalOption, pathOption, secureOption, passiveOption, dryRunOption, verboseOption);

        String host = hostOption.present() ? hostOption.value() : console.prompt(stringTable[15]);
        String username = userOption.present() ? userOption.value() : console.prompt(stringTable[14]);
        String password = passwordOption.present() ? passwordOption.value() : console.prompt(stringTable[13]);
        Long timeoutMillis = timeoutOption.present() ? Long.valueOf(timeoutOption.value() * MILLIS_PER_SECOND) : null;
        Long bufferSizeBytes = bufferSizeOption.present() ? Long.valueOf(bufferSizeOption.value() * BYTES_PER_MEGABYTE) : parseScaled(console.prompt(stringTable[12]), BYTES_PER_MEGABYTE);
        Long pollIntervalMillis = pollIntervalOption.present() ? Long.valueOf(pollIntervalOption.value() * MILLIS_PER_SECOND) : parseScaled(console.prompt(stringTable[11]), MILLIS_PER_SECOND);

        String path = pathOption.present() ? pathOption.value() : console.prompt(stringTable[16]);

        boolean secure = secureOption.present();
        boolean passive = passiveOption.present();
        boolean dryRun = dryRunOption.present();
        boolean verbose = verboseOption.present();

        ConnectionOptions options = new ConnectionOptions(host, username, password, timeoutMillis, bufferSizeBytes, pollIntervalMillis, path, secure, passive, dryRun, verbose);
        if (countingEnabled) {
            int count = UsageCounter.count;
            count++;
            UsageCounter.count = count;
        }
        return options;
    }

    private static Long parseScaled(String value, long scale) {
        try {
            return Long.parseLong(value) * scale;
        } catch (Exception ignored) {
            return null;
        }
    }

    public ConnectionOptions(String host, String username, String password, Long timeout, Long bufferSize, Long pollInterval, String path, boolean secure, boolean passive, boolean dryRun, boolean verbose) {
        Checks.checkNotNull((Object) host);
        this.host = host;
        Checks.checkNotNull((Object) username);
        this.username = username;
        this.password = password;
        this.timeout = timeout;
        this.bufferSize = bufferSize;
        this.pollInterval = pollInterval;
        this.path = path;
        this.secure = secure;
        this.passive = passive;
        this.dryRun = dryRun;
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        return stringTable[8] + host + '\'' +
                stringTable[3] + username + '\'' +
                stringTable[5] + password + '\'' +
                stringTable[1] + timeout +
                stringTable[6] + bufferSize +
                stringTable[10] + pollInterval +
                stringTable[7] + path + '\'' +
                stringTable[9] + secure +
                stringTable[2] + passive +
                stringTable[0] + dryRun +
                stringTable[4] + verbose +
                '}';
    }

    // Single-character constants get their only character pre-masked.
    private static char[] xorFirstChar(String str1) {
        char[] charStr = str1.toCharArray();
        char[] charArray = charStr;
        if (charArray.length < 2) {
            if (charArray.length == 0) {
                return charStr;
            }
            charArray[0] = (char) (((char) charArray[0]) ^ 78);
        }
        return charStr;
    }

    // Unmasks every character with a five-value repeating XOR key.
    private static String xorDecode(char[] charStr) {
        int limit;
        int length = charStr.length;
        int index = 0;
        for (limit = length; limit > 0; limit = 0) {
            for (char[] charArray = charStr; limit > index; ++index) {
                charArray[index] = (char) (((char) charArray[index]) ^ (char) (index % 5 != 0 ? index % 5 != 1 ? index % 5 != 2 ? index % 5 != 3 ? 78 : 102 : 123 : 33 : 60));
            }
        }

        return (new String(charStr)).intern();
    }

    private static final String[] stringTable;
}
