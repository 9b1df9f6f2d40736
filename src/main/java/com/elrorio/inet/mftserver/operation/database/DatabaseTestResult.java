package com.elrorio.inet.mftserver.operation.database;

import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

@SourceMarker
public class DatabaseTestResult {
    public final boolean managementConfigurationPresent;
    public final boolean webManagementConfigurationPresent;
    public final boolean administratorPresent;
    private static final String[] labels;
    static {
        // Decodes the packed string constants; each chunk is prefixed by its length
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '$';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 12;
                        break;
                    case 1:
                        mask = 23;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 120;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 75;
                        break;
                    default:
                        mask = 102;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (85 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        labels = decoded;
    }

    public DatabaseTestResult(boolean managementConfigurationPresent, boolean webManagementConfigurationPresent,
                              boolean administratorPresent) {
        this.managementConfigurationPresent = managementConfigurationPresent;
        this.webManagementConfigurationPresent = webManagementConfigurationPresent;
        this.administratorPresent = administratorPresent;
    }

    @Override
    public String toString() {
        DatabaseConfiguration.getCurrentLabel();
        String result = labels[0x2] + managementConfigurationPresent + labels[0x0] + webManagementConfigurationPresent + labels[0x1] + administratorPresent + '}';
        if (Parameters.getFlags() != null) {
            DatabaseConfiguration.setCurrentLabel("");
        }
        return result;
    }
}
