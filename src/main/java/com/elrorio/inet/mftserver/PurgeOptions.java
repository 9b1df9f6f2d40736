package com.elrorio.inet.mftserver;

import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

/**
 * A convenience class to capture all available application jar's options.
 */
public class PurgeOptions {

    private static final SingleOption helpOption;

    private static final PairOption<String> configOption;

    private static final PairOption<String> usernameOption;

    private static final PairOption<String> passwordOption;

    private static final SingleOption sslOption;

    private static final SingleOption verboseOption;

    public static final String APPLICATION_NAME;

    /**
     * Indicates whether the user of the application requested help on the application jar usage.
     *
     * @param args command line arguments
     * @return a flag indicating whether the user of the application requested help on the application
     * @throws InvalidArgumentsException if provided arguments are invalid
     */
    public static boolean helpRequested(String[] args) throws InvalidArgumentsException {
        OptionFactory.defaultFactory().update(args, helpOption);
        return helpOption.present();
    }

    /**
     * Parses arguments for the purging commands
     *
     * @param args command line arguments
     * @return a new {@code PurgeOptions} instance
     * @throws InvalidArgumentsException if provided command line arguments are invalid
     */
    public static PurgeOptions parse(String... args) throws InvalidArgumentsException, IOException, ConfigurationProperties.UnsupportedValueException {
        OptionFactory.defaultFactory().update(args, configOption, usernameOption, passwordOption, sslOption, verboseOption);

        String configFile = configOption.value();
        String username = usernameOption.value();
        String password = passwordOption.value();
        boolean ssl = sslOption.present();
        boolean verbose = verboseOption.present();

        return new PurgeOptions(configFile, username, password, ssl, verbose);
    }

    public final String configFile;
    public final String username;
    public final String password;
    public final boolean ssl;
    public final boolean verbose;

    public PurgeOptions(String configFile,
                        String username,
                        String password,
                        boolean ssl,
                        boolean verbose) {

        Parameters.assertNotNull(configFile);
        this.configFile = configFile;
        this.username = username;
        this.password = password;
        this.ssl = ssl;
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(messages[0]).append(configFile).append('\'').append(messages[8]).append(username)
                .append('\'').append(messages[9]).append(password).append('\'').append(messages[1]).append(ssl)
                .append(messages[7]).append(verbose).append('}').toString();
    }

    private static final String[] messages;

    static {
        String[] table = new String[12];
        int index = unpack("", '\u001a', 116, table, 0);
        unpack("", '\u0104', 47, table, index);
        messages = table;

        APPLICATION_NAME = messages[10];
        helpOption = new SingleOption(messages[2], false);
        configOption = PairOption.stringOption(messages[3], true);
        usernameOption = PairOption.stringOption(messages[11], false);
        passwordOption = PairOption.stringOption(messages[6], false);
        sslOption = new SingleOption(messages[5], false);
        verboseOption = new SingleOption(messages[4], false);
    }

    /**
     * Decodes a packed run of length-prefixed strings into {@code target}, starting at {@code index}.
     *
     * @return the next free index in {@code target}
     */
    private static int unpack(String packed, char firstLength, int key, String[] target, int index) {
        int[] mask = {94, 102, 69, 113, 75, 23, 45};
        int length = packed.length();
        int position = 0;
        char segmentLength = firstLength;
        while (true) {
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            target[index++] = new String(chars).intern();
            position += segmentLength;
            if (position >= length) {
                return index;
            }
            segmentLength = packed.charAt(position);
            position++;
        }
    }
}
