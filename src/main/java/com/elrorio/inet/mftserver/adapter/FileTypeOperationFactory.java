package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.synchronizer.operation.PathCopier;
import com.elrorio.inet.synchronizer.operation.PathCopierFactory;
import com.elrorio.util.Parameters;

import java.nio.file.Path;

/**
 * Creates a copier for a path whose file name ends with one of the accepted extensions.
 * Any other file is rejected with an exception.
 */
public class FileTypeOperationFactory implements PathCopierFactory {

    private final String rootDirectory;
    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        int count = decode("", (char) 4, 53, decoded, 0);
        decode("", (char) 6, 64, decoded, count);
        strings = decoded;
    }

    /**
     * Creates factory for specified root directory.
     *
     * @param rootDirectory root directory
     */
    public FileTypeOperationFactory(String rootDirectory) {
        Parameters.assertNotNull(rootDirectory);
        this.rootDirectory = rootDirectory;
    }

    @Override
    public PathCopier createCopier(Path path) throws Exception {
        String filename = path.getFileName().toString().toLowerCase();
        if (filename.endsWith(strings[0])) {
            return new FileCopyOperation(path, rootDirectory);
        } else if (filename.endsWith(strings[2])) {
            return new FileCopyOperation(path, rootDirectory);
        } else if (filename.endsWith(strings[3])) {
            return new FileCopyOperation(path, rootDirectory);
        }
        throw new Exception(String.format(strings[1], path.getFileName()));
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
                return 97;
            case 1:
                return 37;
            case 2:
                return 30;
            case 3:
                return 115;
            case 4:
                return 92;
            case 5:
                return 117;
            default:
                return 50;
        }
    }
}
