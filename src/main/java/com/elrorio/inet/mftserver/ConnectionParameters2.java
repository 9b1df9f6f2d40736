package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

/**
 * Immutable connection parameters.
 */
public class ConnectionParameters2 {

    private static final long MILLIS_PER_SECOND = 1000;
    private static final long BYTES_PER_MEGABYTE = 1024 * 1024;

    private static final String[] strings = unpackStrings();

    private static final SingleOption helpOption = new SingleOption(strings[17], false);
    private static final PairOption<String> hostOption = PairOption.stringOption(strings[20], false);
    private static final PairOption<String> userOption = PairOption.stringOption(strings[23], false);
    private static final PairOption<String> passwordOption = PairOption.stringOption(strings[6], false);

    private static final PairOption<Integer> timeoutOption = PairOption.integerOption(strings[9], false);
    private static final PairOption<Integer> bufferSizeOption = PairOption.integerOption(strings[1], false);
    private static final PairOption<Integer> intervalOption = PairOption.integerOption(strings[8], false);
    private static final PairOption<String> directoryOption = PairOption.stringOption(strings[28], false);
    private static final SingleOption secureOption = new SingleOption(strings[19], false);
    private static final SingleOption passiveOption = new SingleOption(strings[13], false);
    private static final SingleOption verboseOption = new SingleOption(strings[29], false);
    private static final SingleOption debugOption = new SingleOption(strings[14], false);

    public static final String label = strings[5];

    public final String host;
    public final String user;
    public final String password;
    public final Long timeoutMillis; // milliseconds
    public final Long bufferSize; // bytes
    public final Long intervalMillis; // milliseconds

    public final String directory;
    public final boolean secure;
    public final boolean passive;
    public final boolean verbose;
    public final boolean debug;

    /**
     * Returns whether the help option is present in the given arguments.
     */
    public static boolean parseHelpPresent(String[] args) throws InvalidArgumentsException{
        OptionFactory.defaultFactory().update(args, helpOption);
        return helpOption.present();
    }

    public static ConnectionParameters2 parse(Console console, String... args)
        throws InvalidArgumentsException, IOException
    {
        OptionFactory optionFactory = OptionFactory.defaultFactory();
        try {
            optionFactory.update(args,
                hostOption,
                userOption,
                passwordOption,
                timeoutOption,
                bufferSizeOption,
                intervalOption,
                directoryOption,
                secureOption,
                passiveOption,
                verboseOption,
                debugOption);
        } catch (InvalidArgumentsException ex){
            throw unwrapException(ex);
        }

        String host =
            hostOption.present() ? hostOption.value() : console.prompt(strings[26]);
        String user =
            userOption.present() ? userOption.value() : console.prompt(strings[4]);
        String password =
            passwordOption.present() ? passwordOption.value() : console.prompt(strings[15]);
        Long timeout =
            timeoutOption.present() ? timeoutOption.value() * MILLIS_PER_SECOND : null;
        Long bufferSize =
            bufferSizeOption.present() ?
                Long.valueOf(bufferSizeOption.value() * BYTES_PER_MEGABYTE) :
                parseScaledLong(console.prompt(strings[0]), BYTES_PER_MEGABYTE);
        Long interval =
            intervalOption.present() ?
                Long.valueOf(intervalOption.value() * MILLIS_PER_SECOND) :
                parseScaledLong(console.prompt(strings[22]), MILLIS_PER_SECOND);
        String directory =
            directoryOption.present() ? directoryOption.value() : console.prompt(strings[16]);
        boolean secure =
            secureOption.present();
        boolean passive =
            passiveOption.present();
        boolean verbose =
            verboseOption.present();
        boolean debug =
            debugOption.present();

        return new ConnectionParameters2(
            host,
            user,
            password,
            timeout,
            bufferSize,
            interval,
            directory,
            secure,
            passive,
            verbose,
            debug);
    }

    /**
     * Parses a number and multiplies it by the scale; returns null if it is not a number.
     */
    private static Long parseScaledLong(String s, long scale) {
        try {
            return Long.parseLong(s) * scale;
        } catch (Exception ignore){
            return null;
        }
    }
    private static InvalidArgumentsException unwrapException(InvalidArgumentsException ex){
        return ex;
    }

    /**
     * Initialize parameters.
     */
    public ConnectionParameters2(
        String host,
        String user,
        String password,
        Long timeoutSec,
        Long maximumBufferSize,
        Long interval,
        String directory,
        boolean secure,
        boolean passive,
        boolean verbose,
        boolean debug){
        Parameters.assertNotNull(host);
        this.host = host;
        Parameters.assertNotNull(user);
        this.user = user;
        this.password = password;
        this.timeoutMillis = timeoutSec;
        this.bufferSize = maximumBufferSize;
        this.intervalMillis = interval;
        this.directory = directory;
        this.secure = secure;
        this.passive = passive;
        this.verbose = verbose;
        this.debug = debug;
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(strings[24])
            .append(host).append('\'')
            .append(strings[25])
            .append(user).append('\'')
            .append(strings[18])
            .append(password).append('\'')
            .append(strings[11])
            .append(timeoutMillis)
            .append(strings[27])
            .append(bufferSize)
            .append(strings[21])
            .append(intervalMillis)
            .append(strings[2])
            .append(directory).append('\'')
            .append(strings[10])
            .append(secure)
            .append(strings[3])
            .append(passive)
            .append(strings[7])
            .append(verbose)
            .append(strings[12])
            .append(debug)
            .append('}')
            .toString();
    }

    /**
     * Unpacks the string table: each block holds length-prefixed chunks, the
     * second block is decoded with another key.
     */
    private static String[] unpackStrings() {
        String in = "";
        int length = in.length();
        int count = -1;
        int chunk = '2';
        int key = 87;
        boolean lastBlock = false;
        int out_index = 0;
        String[] out_param = new String[30];
        while (true) {
            count++;
            out_param[out_index++] = decode(in.substring(count, count + chunk), key);
            count += chunk;
            if (count < length) {
                chunk = in.charAt(count);
            } else if (lastBlock) {
                return out_param;
            } else {
                in = "";
                length = in.length();
                count = -1;
                chunk = 2;
                key = 33;
                lastBlock = true;
            }
        }
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
            case 0:
                mask = 60;
                break;
            case 1:
                mask = 99;
                break;
            case 2:
                mask = 96;
                break;
            case 3:
                mask = 98;
                break;
            case 4:
                mask = 58;
                break;
            case 5:
                mask = 8;
                break;
            default:
                mask = 32;
                break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
