package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class CliOptions {
    private static final String[] strings;

    // Decodes the class's string table and builds the options from it
    static {
        String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunk = '\u0002';
        int pos = -1;
        decodeLoop: while (true) {
            int nextSeed = 12;
            pos++;
            String encodedPart = packed.substring(pos, pos + chunk);
            int phase = -1;
            while (true) {
                int selector = phase;
                int phaseCopy = phase;
                char[] chars = encodedPart.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] current = chars;
                int seed = nextSeed;
                int more;
                if (charCount <= 1) {
                    more = 0;
                } else {
                    more = 1;
                }
                while (true) {
                    if (more != 0) {
                        int limitCopy = limit;
                        char[] currentCopy = current;
                        int indexCopy = seed;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String decodedString = new String(current).intern();
                            int limitAgain = limit;
                            switch (selector) {
                                case 0:
                                    decoded[count++] = decodedString;
                                    if ((pos += chunk) < packedLength) {
                                        chunk = packed.charAt(pos);
                                        break;
                                    }
                                    strings = decoded;
                                    usage = strings[3];
                                    affirmative = strings[8];
                                    flagOption = new SingleOption(strings[1], false);
                                    hostOption = PairOption.stringOption(strings[0], false);
                                    confirmOption = PairOption.booleanOption(strings[7], false);
                                    sslOption = PairOption.booleanOption(strings[5], false);
                                    break decodeLoop;
                                default:
                                    decoded[count++] = decodedString;
                                    if ((pos += chunk) < packedLength) {
                                        chunk = packed.charAt(pos);
                                        continue decodeLoop;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunk = '\u0018';
                                    pos = -1;
                                    break;
                            }
                            nextSeed = 18;
                            pos++;
                            encodedPart = packed.substring(pos, pos + chunk);
                            phase = 0;
                            break;
                        }
                        more = 0;
                        continue;
                    }
                    int limitInner = seed;
                    char[] currentInner = current;
                    int indexInner = index;
                    while (true) {
                        char[] target = currentInner;
                        int targetIndex = indexInner;
                        int keyInner = limitInner;
                        char ch = currentInner[indexInner];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 55;
                                break;
                            case 1:
                                mask = 88;
                                break;
                            case 2:
                                mask = 80;
                                break;
                            case 3:
                                mask = 56;
                                break;
                            case 4:
                                mask = 57;
                                break;
                            case 5:
                                mask = 57;
                                break;
                            default:
                                mask = 25;
                                break;
                        }
                        target[targetIndex] = (char) (ch ^ (keyInner ^ mask));
                        index++;
                        if (seed != 0) {
                            more = 1;
                            break;
                        }
                        limitInner = seed;
                        currentInner = current;
                        indexInner = seed;
                    }
                }
            }
        }
    }

    private static final SingleOption flagOption;
    private static final PairOption<String> hostOption;
    private static final PairOption<Boolean> confirmOption;
    private static final PairOption<Boolean> sslOption;
    private static final String affirmative;

    public static final String usage;

    public final String host;
    public final boolean secure;
    public final boolean verbose;

    public static boolean hasFlag(String[] args) throws InvalidArgumentsException {
        OptionFactory.defaultFactory().update(args, flagOption);
        return flagOption.present();
    }

    public static CliOptions parse(Console console, String... args) throws InvalidArgumentsException, IOException {
        OptionFactory factory = OptionFactory.defaultFactory();
        factory.update(args, hostOption, confirmOption, sslOption);

        String host;
        if (hostOption.present()) {
            host = hostOption.value();
        } else {
            host = console.prompt(strings[2]);
        }

        boolean confirm;
        if (confirmOption.present()) {
            confirm = confirmOption.value();
        } else {
            confirm = strings[6].equals(console.prompt(strings[12]));
        }

        boolean ssl;
        if (sslOption.present()) {
            ssl = sslOption.value();
        } else {
            ssl = strings[8].equals(console.prompt(strings[11]));
        }
        return new CliOptions(host, confirm, ssl);
    }

    public CliOptions(String host, boolean secure, boolean verbose) {
        Parameters.assertNotNull(host);
        this.host = host;
        this.secure = secure;
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        return strings[10] + host + '\'' + strings[4] + secure + strings[9] + verbose + '}';
    }
}
