package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class ConnectionSettings2 {

    private static final String[] strings;

    // Decodes the encoded string table: length-prefixed chunks, each XOR-ed with a block key and a 7-step mask
    static {
        String[] decoded = new String[30];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0002';
        int position = -1;
        int key = 63;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 53;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 9;
                        break;
                    case 4:
                        mask = 44;
                        break;
                    case 5:
                        mask = 31;
                        break;
                    default:
                        mask = 88;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0002';
            position = -1;
            key = 89;
            lastBlock = true;
        }
        strings = decoded;
    }

    private static final long millisPerSecond = 1000l;
    private static final long bytesPerMegabyte = 1024 * 1024l;

    private static final SingleOption helpOption = new SingleOption(strings[7], false);
    private static final PairOption<String> hostOption = PairOption.stringOption(strings[14], false);
    private static final PairOption<String> usernameOption = PairOption.stringOption(strings[28], false);
    private static final PairOption<String> passwordOption = PairOption.stringOption(strings[0], false);
    private static final PairOption<Integer> timeoutOption = PairOption.integerOption(strings[29], false);
    private static final PairOption<Integer> sizeOption = PairOption.integerOption(strings[23], false);
    private static final PairOption<Integer> intervalOption = PairOption.integerOption(strings[8], false);
    private static final PairOption<String> directoryOption = PairOption.stringOption(strings[1], false);
    private static final SingleOption secureOption = new SingleOption(strings[9], false);
    private static final SingleOption passiveOption = new SingleOption(strings[27], false);
    private static final SingleOption verboseOption = new SingleOption(strings[15], false);
    private static final SingleOption quietOption = new SingleOption(strings[22], false);
    public static final String name = strings[12];

    public final String host;
    public final String username;
    public final String password;
    public final Long timeoutMillis;
    public final Long sizeBytes;
    public final Long intervalMillis;
    public final String directory;
    public final boolean secure;
    public final boolean passive;
    public final boolean verbose;
    public final boolean quiet;

    public static boolean helpRequested(String[] args) throws InvalidArgumentsException {
        OptionFactory.defaultFactory().update(args, helpOption);
        return helpOption.present();
    }

    public static ConnectionSettings2 fromArgsOrPrompt(Console console, String... args) throws InvalidArgumentsException, IOException {
        OptionFactory optionFactory = OptionFactory.defaultFactory();
        String host;
        String username;
        String password;
        Long timeoutMillis;
        Long sizeBytes;
        Long intervalMillis;
        String directory;
        boolean secure;
        boolean passive;
        boolean verbose;
        boolean quiet;
        try {
            optionFactory.update(args, hostOption, usernameOption, passwordOption, timeoutOption, sizeOption, intervalOption, directoryOption,
                    secureOption, passiveOption, verboseOption, quietOption);
            host = hostOption.present()
                    ? hostOption.value()
                    : console.prompt(strings[2]);
            username = usernameOption.present()
                    ? usernameOption.value()
                    : console.prompt(strings[4]);
            password = passwordOption.present()
                    ? passwordOption.value()
                    : console.prompt(strings[24]);
            timeoutMillis = timeoutOption.present()
                    ? Long.valueOf(timeoutOption.value() * millisPerSecond)
                    : null;
            sizeBytes = sizeOption.present()
                    ? Long.valueOf(sizeOption.value() * bytesPerMegabyte)
                    : parseScaled(console.prompt(strings[3]), bytesPerMegabyte);
            intervalMillis = intervalOption.present()
                    ? Long.valueOf(intervalOption.value() * millisPerSecond)
                    : parseScaled(console.prompt(strings[20]), millisPerSecond);
            directory = directoryOption.present()
                    ? directoryOption.value()
                    : console.prompt(strings[16]);
            secure = secureOption.present();
            passive = passiveOption.present();
            verbose = verboseOption.present();
            quiet = quietOption.present();
        }
        catch (InvalidArgumentsException e) {
            throw unwrap(e);
        }
        return new ConnectionSettings2(host, username, password, timeoutMillis, sizeBytes, intervalMillis, directory,
                secure, passive, verbose, quiet);
    }

    private static Long parseScaled(String string, long scale) {
        try {
            return Long.parseLong(string) * scale;
        } catch (Exception e) {
            return null;
        }
    }

    public ConnectionSettings2(String host,
                               String username,
                               String password,
                               Long timeoutMillis,
                               Long sizeBytes,
                               Long intervalMillis,
                               String directory,
                               boolean secure,
                               boolean passive,
                               boolean verbose,
                               boolean quiet) {
        Parameters.assertNotNull(host);
        this.host = host;
        Parameters.assertNotNull(username);
        this.username = username;
        this.password = password;
        this.timeoutMillis = timeoutMillis;
        this.sizeBytes = sizeBytes;
        this.intervalMillis = intervalMillis;
        this.directory = directory;
        this.secure = secure;
        this.passive = passive;
        this.verbose = verbose;
        this.quiet = quiet;
    }

    @Override
    public String toString() {
        return strings[25] + host + '\'' +
                strings[21] + username + '\'' +
                strings[17] + password + '\'' +
                strings[18] + timeoutMillis +
                strings[5] + sizeBytes +
                strings[10] + intervalMillis +
                strings[19] + directory + '\'' +
                strings[13] + secure +
                strings[26] + passive +
                strings[6] + verbose +
                strings[11] + quiet +
                '}';
    }

    private static InvalidArgumentsException unwrap(InvalidArgumentsException e) {
        return e;
    }
}
