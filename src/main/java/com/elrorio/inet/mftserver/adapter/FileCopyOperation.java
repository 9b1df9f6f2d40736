package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.synchronizer.operation.PathCopier;
import com.elrorio.util.CommandExecutor;
import com.elrorio.util.Parameters;

import java.nio.file.Path;

public class FileCopyOperation
extends CommandExecutor
implements PathCopier {
    private static final String[] commandLabels;

    public FileCopyOperation(Path workDir, String executable) {
        super(workDir, executable);
    }

    @Override
    public void copy(Path src, Path dst) throws Exception {
        boolean disabled = ArchiveOperationFactory.isDisabled();
        execute(commandLabels[0], src.toAbsolutePath().normalize().toString(), commandLabels[1], dst.toAbsolutePath().normalize().toString());
        if (Parameters.getState() == null) {
            return;
        }
        ArchiveOperationFactory.setEnabled(!disabled);
    }

    static {
        // decode the packed labels; each chunk is prefixed by its length
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 17;
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 68;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 51;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 68;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (101 ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        commandLabels = decoded;
    }
}
