package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class ServerStartupConfig {

    private static final long   millisPerSecond  = 1000;
    private static final long   bytesPerMegabyte = 1024 * 1024;
    public static final String banner;

    /** indicates if the help flag is present */
    private static final SingleOption helpFlag;

    // options that take a value
    private static final PairOption<String>  primaryOption;
    private static final PairOption<String>  secondaryOption;
    private static final PairOption<String>  tertiaryOption;
    /** Given in seconds, stored in milliseconds. */
    private static final PairOption<Integer> timeoutOption;
    /** Given in megabytes, stored in bytes. */
    private static final PairOption<Integer> maxSizeOption;
    /** Given in seconds, stored in milliseconds. */
    private static final PairOption<Integer> intervalOption;
    private static final PairOption<String>  labelOption;

    // Single Option Flags
    private static final SingleOption secureFlag;

    private static final SingleOption passiveFlag;

    private static final SingleOption verboseFlag;

    private static final SingleOption debugFlag;

    public final String host;
    public final String username;
    public final String password;
    public final Long   timeout;
    public final Long   maxSize;
    public final Long   interval;
    public final String label;
    public final boolean secure;
    public final boolean passive;
    public final boolean verbose;
    public final boolean debug;

    /**
     * Returns true if the arguments contain the help flag.
     * @param args command line arguments
     * @return boolean <code>true</code> if arguments contain the help flag
     * @throws InvalidArgumentsException Parsing of command line arguments failed.
     */
    public static boolean isOptionPresent(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, helpFlag);
        return helpFlag.present();
    }

    public static ServerStartupConfig parseArguments(Console console, String ... args) throws InvalidArgumentsException, IOException {
        CommandLineService cmdSvc = CommandLineService.defaultService();

        cmdSvc.parse(args, primaryOption, secondaryOption, tertiaryOption, timeoutOption, maxSizeOption, intervalOption, labelOption, secureFlag, passiveFlag, verboseFlag, debugFlag);
        String host = (primaryOption.present() ? primaryOption.value() : console.prompt(stringTable[24]));
        String username = (secondaryOption.present() ? secondaryOption.value() : console.prompt(stringTable[20]));
        String password = (tertiaryOption.present() ? tertiaryOption.value() : console.prompt(stringTable[13]));
        Long timeout = (timeoutOption.present() ? Long.valueOf(timeoutOption.value() * millisPerSecond) : null);
        Long maxSize = (maxSizeOption.present() ? Long.valueOf(maxSizeOption.value() * bytesPerMegabyte) : parseScaled(console.prompt(stringTable[11]), bytesPerMegabyte));
        Long interval = (intervalOption.present() ? Long.valueOf(intervalOption.value() * millisPerSecond) : parseScaled(console.prompt(stringTable[5]), millisPerSecond));
        String label = (labelOption.present() ? labelOption.value() : console.prompt(stringTable[28]));
        boolean secure = secureFlag.present();
        boolean passive = passiveFlag.present();
        boolean verbose = verboseFlag.present();
        boolean debug = debugFlag.present();
        return new ServerStartupConfig(host, username, password, timeout, maxSize, interval, label, secure, passive, verbose, debug);
    }

    private static Long parseScaled(String unparsed, long scale) {
        try {
            long val = Long.parseLong(unparsed);
            return val * scale;
        } catch (Exception e) {
            return null;
        }
    }


    public ServerStartupConfig(String host, String username, String password, Long timeout, Long maxSize, Long interval, String label, boolean secure, boolean passive, boolean verbose, boolean debug) {
        Parameters.assertNotNull(host);
        this.host = host;
        Parameters.assertNotNull(username);
        this.username = username;
        this.password = password;
        this.timeout = timeout;
        this.maxSize = maxSize;
        this.interval = interval;
        this.label = label;
        this.secure = secure;
        this.passive = passive;
        this.verbose = verbose;
        this.debug = debug;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(stringTable[19])
                .append(host)
                .append('\'')
                .append(stringTable[6])
                .append(username)
                .append('\'')
                .append(stringTable[22])
                .append(password)
                .append('\'')
                .append(stringTable[12])
                .append(timeout)
                .append(stringTable[26])
                .append(maxSize)
                .append(stringTable[7])
                .append(interval)
                .append(stringTable[23])
                .append(label)
                .append('\'')
                .append(stringTable[18])
                .append(secure)
                .append(stringTable[3])
                .append(passive)
                .append(stringTable[27])
                .append(verbose)
                .append(stringTable[0])
                .append(debug)
                .append('}')
                .toString();
    }

    private static final String[] stringTable;

    static {
        String[] ss = new String[30];
        int wordIndex = 0;
        String s = "";
        int wordCount = s.length();
        int segmentBoundary = 19;
        int charIndex = -1;
        int key = 51;
        boolean secondPart = false;
        while (true) {
            charIndex++;
            String segment = s.substring(charIndex, charIndex + segmentBoundary);
            char[] chars = segment.toCharArray();
            int pos = 0;
            // each character is XORed with the part's key and a rotating mask
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 38;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    case 4:
                        mask = 57;
                        break;
                    case 5:
                        mask = 49;
                        break;
                    default:
                        mask = 77;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            ss[wordIndex++] = new String(chars).intern();
            charIndex += segmentBoundary;
            if (charIndex < wordCount) {
                segmentBoundary = s.charAt(charIndex);
                continue;
            }
            if (secondPart) {
                break;
            }
            s = "";
            wordCount = s.length();
            segmentBoundary = 52;
            charIndex = -1;
            key = 69;
            secondPart = true;
        }
        stringTable = ss;
        banner = stringTable[15];
        helpFlag = new SingleOption(stringTable[10], false);
        primaryOption = PairOption.stringOption(stringTable[14], false);
        secondaryOption = PairOption.stringOption(stringTable[4], false);
        tertiaryOption = PairOption.stringOption(stringTable[8], false);
        timeoutOption = PairOption.integerOption(stringTable[16], false);
        maxSizeOption = PairOption.integerOption(stringTable[1], false);
        intervalOption = PairOption.integerOption(stringTable[25], false);
        labelOption = PairOption.stringOption(stringTable[29], false);
        secureFlag = new SingleOption(stringTable[9], false);
        passiveFlag = new SingleOption(stringTable[21], false);
        verboseFlag = new SingleOption(stringTable[17], false);
        debugFlag = new SingleOption(stringTable[2], false);
    }

}
