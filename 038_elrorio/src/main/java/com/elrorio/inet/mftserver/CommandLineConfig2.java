package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.adapter.PathLoader;
import com.elrorio.inet.mftserver.operation.database.DatabaseOperation;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtil;
import com.elrorio.util.StringUtils;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.MutuallyExclusiveOption;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;
import java.nio.file.Paths;

public class CommandLineConfig2 {

    private final static String[] strings;

    static {
        String[] ss = new String[28];
        int ix = 0;
        // two packed blocks of length-prefixed segments, each masked with its own key
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0017';
        int key = 123;
        int position = -1;
        boolean secondBlock = false;
        while (true) {
            position++;
            ss[ix++] = decode(packed.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u0004';
            key = 47;
            position = -1;
        }

        strings = ss;

    }

    private static final SingleOption helpOption = new SingleOption(strings[13], false);

    private static final PairOption<String> configFileOption =
            PairOption.stringOption(strings[8], false);

    private static final PairOption<String> serverNameOption =
            PairOption.stringOption(strings[24], true);

    private static final MutuallyExclusiveOption modeOption =
            MutuallyExclusiveOption.forValues(false, strings[5], strings[26], strings[1]);

    private static final PairOption<Integer> bufferSizeOption =
            PairOption.integerOption(strings[3], false);

    private static final PairOption<String> keyPathOption =
            PairOption.stringOption(strings[16], false);


    public static final String DEFAULT_CONFIG_FILE = strings[18];

    public final DatabaseOperation database;
    public final String serverName;
    public final String mode;
    public final int bufferSize; //buffer size 2K by default
    public final String keyPath;


    public static boolean isHelpRequested(String[] args) throws InvalidArgumentsException {
        OptionFactory.defaultFactory().update(args, helpOption);
        return helpOption.present();
    }

    public static CommandLineConfig2 parse(String... args) throws InvalidArgumentsException, IOException {
        OptionFactory optionFactory = OptionFactory.defaultFactory();
        optionFactory.update(args, configFileOption, serverNameOption, modeOption, bufferSizeOption, keyPathOption);

        String configFile = configFileOption.present() ? configFileOption.value() : strings[0];

        PathLoader loader = PathLoader.load(Paths.get(configFile), strings[12]);
        String serverName = serverNameOption.value();
        String mode = modeOption.present() ? toMode(modeOption.value()) : strings[19];

        int bufferSize = bufferSizeOption.present() ? bufferSizeOption.value() : 2048;

        String keyPath = keyPathOption.present() ? keyPathOption.value() : strings[14];

        return new CommandLineConfig2(loader, serverName, mode, bufferSize, keyPath);
    }

    private static String toMode(String mode) {
        if (mode.equals(strings[23])) {
            return strings[25];
        }
        if (mode.equals(strings[4])) {
            return strings[27];
        }
        if (mode.equals(strings[10])) {
            return strings[15];
        }
        throw new IllegalArgumentException(String.format(strings[7], mode));
    }


    public CommandLineConfig2(DatabaseOperation database, String serverName, String mode, int bufferSize, String keyPath) {
        Parameters.assertNotNull(database);
        this.database = database;
        Parameters.assertNotNull(serverName);
        this.serverName = serverName;
        Parameters.assertNotNull(mode);
        this.mode = mode;
        boolean bufferSizeCheck = bufferSize == 1024 || bufferSize == 2048 || bufferSize == 4096;
        Parameters.assertTrue(bufferSizeCheck, strings[20]);
        this.bufferSize = bufferSize;
        boolean keyPathCheck = !mode.startsWith(strings[17]) || StringUtils.isNotEmpty(keyPath);
        Parameters.assertTrue(keyPathCheck, strings[22]);
        this.keyPath = keyPath;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(strings[2]);
        stringBuilder.append(database);
        stringBuilder.append(strings[9]);
        stringBuilder.append(serverName);
        stringBuilder.append('\'');
        stringBuilder.append(strings[11]);
        stringBuilder.append(mode);
        stringBuilder.append('\'');
        stringBuilder.append(strings[6]);
        stringBuilder.append(bufferSize);
        stringBuilder.append(strings[21]);
        stringBuilder.append(keyPath);
        stringBuilder.append('\'');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    private static String decode(String segment, int key) {
        char[] cArray = segment.toCharArray();
        int index = 0;
        do {
            int maskIndex;
            switch (index % 7) {
                case 0:
                    maskIndex = 121;
                    break;
                case 1:
                    maskIndex = 37;
                    break;
                case 2:
                    maskIndex = 92;
                    break;
                case 3:
                    maskIndex = 27;
                    break;
                case 4:
                    maskIndex = 49;
                    break;
                case 5:
                    maskIndex = 96;
                    break;
                default:
                    maskIndex = 48;
                    break;
            }
            cArray[index] = (char) (cArray[index] ^ (key ^ maskIndex));
            index++;
        } while (index < cArray.length);
        return new String(cArray).intern();
    }

}
