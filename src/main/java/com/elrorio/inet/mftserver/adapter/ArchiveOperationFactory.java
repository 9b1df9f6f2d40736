package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.ApplicationUpdater;
import com.elrorio.inet.mftserver.operation.ApplicationUpdaterFactory;
import com.elrorio.util.Parameters;

import java.nio.file.Path;

/**
 * Creates an updater for a path whose file name ends with one of the accepted extensions.
 * Any other file is rejected with an exception.
 */
public class ArchiveOperationFactory implements ApplicationUpdaterFactory {

    private static boolean enabled = false;
    private final String baseDirectory;
    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        int count = decode("", (char) 4, 72, decoded, 0);
        decode("", (char) 6, 38, decoded, count);
        strings = decoded;
    }

    /**
     * Creates factory for specified base directory.
     *
     * @param baseDirectory base directory
     */
    public ArchiveOperationFactory(String baseDirectory) {
        Parameters.assertNotNull(baseDirectory);
        this.baseDirectory = baseDirectory;
    }

    @Override
    public ApplicationUpdater createUpdater(Path path) throws Exception {
        String filename = path.getFileName().toString().toLowerCase();
        if (filename.endsWith(strings[3])) {
            return new UpgradeOperation(path, baseDirectory);
        } else if (filename.endsWith(strings[2])) {
            return new UpgradeOperation(path, baseDirectory);
        } else if (filename.endsWith(strings[0])) {
            return new UpgradeOperation(path, baseDirectory);
        }
        throw new Exception(String.format(strings[1], path.getFileName()));
    }

    public static void setEnabled(boolean enabled) {
        ArchiveOperationFactory.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }

    /**
     * Decodes length-prefixed chunks of the given text, each masked by XOR with the key and a seven-step cycle.
     */
    private static int decode(String encoded, char firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = encoded.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            }
            target[count++] = new String(chars).intern();
            position += length;
            if (position >= encoded.length()) {
                return count;
            }
            length = encoded.charAt(position);
            position++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 42;
            case 1:
                return 110;
            case 2:
                return 14;
            case 3:
                return 8;
            case 4:
                return 9;
            case 5:
                return 121;
            default:
                return 88;
        }
    }
}
