package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.ApplicationUpdater;
import com.elrorio.util.ApplicationVersion;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.CommandExecutor;
import com.elrorio.util.Parameters;
import com.elrorio.util.TextUtil;

import java.nio.file.Path;
import java.util.List;

public class UpgradeOperation
extends CommandExecutor
implements ApplicationUpdater {
    private static final String[] labels;

    public UpgradeOperation(Path workDir, String executable) {
        super(workDir, executable);
    }

    @Override
    public void install(Path holdingFolder, Path installDirectory, ApplicationVersion version, String securityFile, String securityFilePassword, String certificatesFile) throws Exception {
        boolean disabled;
        disabled = ArchiveOperationFactory.isDisabled();
        List<String> args = CollectionUtil.linkedListOf(this.labels[1], holdingFolder.toAbsolutePath().normalize().toString(), this.labels[4], installDirectory.toAbsolutePath().normalize().toString(), this.labels[5], version.asString());
        if (TextUtil.isNotBlank(securityFile)) {
            args.add(this.labels[3]);
            args.add(securityFile);
            args.add(this.labels[2]);
            args.add(securityFilePassword);
            args.add(this.labels[0]);
            args.add(certificatesFile);
        }
        this.executeList(args);
        if (!disabled) {
            Parameters.setState(new int[4]);
        }
    }

    static {
        // decode the packed labels; each chunk is prefixed by its length
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 19;
        int index = -1;
        int key = 77;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 14;
                        break;
                    case 3:
                        mask = 5;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 1;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the remaining labels come from a second packed string with another key
            packed = "";
            packedLength = packed.length();
            chunkLength = 17;
            index = -1;
            key = 24;
            secondPart = true;
        }
        labels = decoded;
    }
}
