package com.elrorio.inet.mftserver;

import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class CommandLineOptions {

    private static final SingleOption helpOption;
    private static final PairOption<String> domainOption;
    private static final PairOption<Integer> portOption;
    private static final PairOption<Integer> timeoutOption;
    private static final PairOption<String> keyStorePathOption;
    private static final PairOption<String> keyStorePasswordOption;

    public final String domain;
    public final int port;
    public final Time timeout;
    public final String keyStorePath;
    public final String keyStorePassword;

    public static boolean isHelpRequested(String[] args) throws InvalidArgumentsException {
        OptionFactory.defaultFactory().update(args, helpOption);

        return helpOption.present();
    }

    public static CommandLineOptions fromArguments(String... args) throws InvalidArgumentsException, IOException,
            ConfigurationProperties.UnsupportedValueException {
        OptionFactory.defaultFactory().update(args, domainOption, portOption, timeoutOption, keyStorePathOption,
                keyStorePasswordOption);

        String domain = domainOption.value();
        int port = portOption.value();
        Time timeout = Time.seconds(timeoutOption.value());
        String keyStorePath = keyStorePathOption.value();
        String keyStorePassword = keyStorePasswordOption.value();

        return new CommandLineOptions(domain, port, timeout, keyStorePath, keyStorePassword);
    }

    public CommandLineOptions(String domain, int port, Time timeout, String keyStorePath, String keyStorePassword) {
        Parameters.assertNotNull(domain);
        this.domain = domain;
        this.port = port;
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;
        Parameters.assertNotNull(keyStorePath);
        this.keyStorePath = keyStorePath;
        Parameters.assertNotNull(keyStorePassword);
        this.keyStorePassword = keyStorePassword;
    }

    public static final String DEFAULT_DOMAIN;

    // Decodes the string constants, first from one encoded block and then from a second one.
    static {
        final String[] decodedStrings = new String[7];
        int index = 0;
        String suffix = "";
        int suffixLength = "".length();
        char prefix = '\u0002';
        int startIndex = -1;
        int mode = 87;
        boolean lastPart = false;

        while (true) {
            ++startIndex;
            String data = suffix.substring(startIndex, startIndex + prefix);
            char[] chars = data.toCharArray();
            int position = 0;
            do {
                int xorState;
                switch (position % 7) {
                    case 0:
                        xorState = 64;
                        break;
                    case 1:
                        xorState = 67;
                        break;
                    case 2:
                        xorState = 80;
                        break;
                    case 3:
                        xorState = 126;
                        break;
                    case 4:
                        xorState = 6;
                        break;
                    case 5:
                        xorState = 74;
                        break;
                    default:
                        xorState = 68;
                }

                chars[position] = (char) (chars[position] ^ (mode ^ xorState));
                ++position;
            } while (position < chars.length);

            decodedStrings[index++] = new String(chars).intern();
            startIndex += prefix;
            if (startIndex < suffixLength) {
                prefix = suffix.charAt(startIndex);
                continue;
            }
            if (lastPart) {
                break;
            }
            suffix = "";
            suffixLength = "".length();
            prefix = '\t';
            startIndex = -1;
            mode = 14;
            lastPart = true;
        }

        String[] decodedStrings1 = decodedStrings;
        DEFAULT_DOMAIN = decodedStrings1[2];
        helpOption = new SingleOption(decodedStrings1[0], false);
        domainOption = PairOption.stringOption(decodedStrings1[6], true);
        portOption = PairOption.integerOption(decodedStrings1[3], true);
        timeoutOption = PairOption.integerOption(decodedStrings1[4], true);
        keyStorePathOption = PairOption.stringOption(decodedStrings1[1], true);
        keyStorePasswordOption = PairOption.stringOption(decodedStrings1[5], true);
    }
}
