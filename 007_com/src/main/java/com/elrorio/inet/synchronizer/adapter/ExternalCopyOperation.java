package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.operation.CopyOperation;
import com.elrorio.util.ArchiveLauncher;
import com.elrorio.util.Parameters;

import java.nio.file.Path;

public class ExternalCopyOperation extends ArchiveLauncher implements CopyOperation {

    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0011';
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(encoded.substring(offset, offset + chunkLength), 36);
            if ((offset += chunkLength) < length) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    public ExternalCopyOperation(Path archivePath, String executable) {
        super(archivePath, executable);
    }

    @Override
    public void copy(Path srcPath, Path destPath) throws Exception {
        boolean active = ExecutionMode.isEnabled();
        execute(strings[0],srcPath.toAbsolutePath().normalize().toString(),strings[1],destPath.toAbsolutePath().normalize().toString());
        if (!active) {
            return;
        }
        Parameters.setChecked(!Parameters.isVerified());
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 69;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 53;
                    break;
                case 4:
                    mask = 127;
                    break;
                case 5:
                    mask = 20;
                    break;
                default:
                    mask = 61;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
