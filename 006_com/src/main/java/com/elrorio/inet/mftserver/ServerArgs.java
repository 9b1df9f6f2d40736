package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.adapter.StoreAdapter;
import com.elrorio.inet.mftserver.operation.database.DatabaseHandle;
import com.elrorio.util.Parameters;
import com.elrorio.util.TextUtil;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.MutuallyExclusiveOption;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;
import java.nio.file.Paths;

/**
 * Processes and validates server arguments
 */
public class ServerArgs {
    private static final SingleOption helpOption;
    private static final PairOption<String> pathOption;
    private static final PairOption<String> aliasOption;
    private static final MutuallyExclusiveOption algorithmOption;
    private static final PairOption<Integer> keySizeOption;
    private static final PairOption<String> secretOption;

    public static final String NAME;

    /**
     * Database connection handle attributes
     */
    public final DatabaseHandle databaseHandle;

    public final String alias;
    public final String algorithm;
    public final int keySize;
    public final String secret;

    /**
     * Returns true if a help request is present in the arguments, otherwise returns false
     */
    public static boolean isHelpRequested(String[] args) throws InvalidArgumentsException {
        OptionFactory.defaultFactory().update(args, helpOption);
        return helpOption.present();
    }

    /**
     * Returns a new instance of {@link ServerArgs} from the command line arguments.
     *
     * @return server arguments
     */
    public static ServerArgs fromArguments(String... args) throws InvalidArgumentsException, IOException {
        OptionFactory.defaultFactory().update(args, pathOption, aliasOption, algorithmOption, keySizeOption);

        String path = pathOption.present() ? pathOption.value() : strings[20];
        StoreAdapter storeManager = StoreAdapter.create(Paths.get(path), strings[5]);

        String alias = aliasOption.value();

        String algorithm = algorithmOption.present() ? resolveAlgorithm(algorithmOption.value()) : strings[22];

        int keySize = keySizeOption.present() ? keySizeOption.value() : 2048;

        String secret = secretOption.present() ? secretOption.value() : strings[3];

        return new ServerArgs(storeManager, alias, algorithm, keySize, secret);
    }

    private static String resolveAlgorithm(String inputAlgorithm) {
        if (inputAlgorithm.equals(strings[27])) {
            return strings[12];
        } else if (inputAlgorithm.equals(strings[16])) {
            return strings[10];
        } else if (inputAlgorithm.equals(strings[0])) {
            return strings[14];
        } else {
            throw new IllegalArgumentException(String.format(strings[11], inputAlgorithm));
        }
    }

    /**
     * Creates a new instance of {@link ServerArgs}
     */
    public ServerArgs(DatabaseHandle databaseHandle, String alias, String algorithm, int keySize, String secret) {
        Parameters.assertNotNull(databaseHandle);
        this.databaseHandle = databaseHandle;
        Parameters.assertNotNull(alias);
        this.alias = alias;
        Parameters.assertNotNull(algorithm);
        this.algorithm = algorithm;

        boolean allowedKeySize = keySize == 1024 || keySize == 2048 || keySize == 4096;
        Parameters.assertTrue(allowedKeySize, strings[9]);
        this.keySize = keySize;

        Parameters.assertTrue(!algorithm.startsWith(strings[15]) || TextUtil.isNotEmpty(secret), strings[13]);
        this.secret = secret;
    }

    @Override
    public String toString() {
        return strings[2] + databaseHandle +
                strings[18] + alias + '\'' +
                strings[6] + algorithm + '\'' +
                strings[19] + keySize +
                strings[23] + secret + '\'' + '}';
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[28];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int chunkLength = '\u0003';
        int key = 58;
        int position = -1;
        boolean secondBlob = false;
        // each chunk after the first is preceded by a char holding its length
        while (true) {
            position++;
            decoded[count++] = decode(blob.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (secondBlob) {
                break;
            }
            secondBlob = true;
            blob = "";
            blobLength = blob.length();
            chunkLength = '\u0006';
            key = 125;
            position = -1;
        }
        strings = decoded;
        NAME = strings[8];
        helpOption = new SingleOption(strings[24], false);
        pathOption = PairOption.stringOption(strings[1], false);
        aliasOption = PairOption.stringOption(strings[7], true);
        algorithmOption = MutuallyExclusiveOption.forValues(false, strings[4], strings[25], strings[17]);
        keySizeOption = PairOption.integerOption(strings[21], false);
        secretOption = PairOption.stringOption(strings[26], false);
    }

    /**
     * Decodes one chunk of the embedded string table.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 114;
                    break;
                case 1:
                    mask = 45;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 41;
                    break;
                case 4:
                    mask = 22;
                    break;
                case 5:
                    mask = 16;
                    break;
                default:
                    mask = 122;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
