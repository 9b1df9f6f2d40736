package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.UpgradeTask;
import com.elrorio.inet.mftserver.operation.UpgradeTaskFactory;
import com.elrorio.util.Parameters;

import java.nio.file.Path;

public class ExtensionOperationSelector implements UpgradeTaskFactory {

    private final String target;
    private static String tag;
    private static final String[] stringTable;

    // Decodes the string table, chunk by chunk.
    static {
        String[] strings = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        setTag("");
        int key = 41;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 115;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 28;
                        break;
                    case 5:
                        mask = 57;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0006';
            position = -1;
            key = 79;
            secondPart = true;
        }
        stringTable = strings;
    }

    public ExtensionOperationSelector(String target) {
        Parameters.assertNotNull(target);
        this.target = target;
    }

    @Override
    public UpgradeTask createTask(Path path) throws Exception {
        String fileName = path.getFileName().toString().toLowerCase();
        if (fileName.endsWith(stringTable[1])) {
            return new PathUpgradeTask(path, target);
        }

        if (fileName.endsWith(stringTable[2])) {
            return new PathUpgradeTask(path, target);
        }

        if (fileName.endsWith(stringTable[0])) {
            return new PathUpgradeTask(path, target);
        }
        throw new Exception(String.format(stringTable[3], path.getFileName()));
    }

    public static void setTag(String tag) {
        ExtensionOperationSelector.tag = tag;
    }

    public static String getTag() {
        return tag;
    }
}
