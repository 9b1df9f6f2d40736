package com.elrorio.inet.mftserver.operation.key;

import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

@SourceMarker
public class CertificateImportData {
    public final String name;
    public final String filePassword;
    public final String aliasInFile;

    private static final String[] strings;

    static {
        // Decodes the encrypted string table, stored as a packed sequence of length-prefixed chunks.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 37;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 14;
                        break;
                    case 3:
                        mask = 111;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 20;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (19 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        strings = decoded;
    }

    public CertificateImportData(String name, String filePassword, String aliasInFile) {
        Parameters.assertNotNull(name);
        this.name = name;

        Parameters.assertNotNull(filePassword);
        this.filePassword = filePassword;

        Parameters.assertNotNull(aliasInFile);
        this.aliasInFile = aliasInFile;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        return stringBuilder.append(strings[1]).append(this.name).append('\'').append(strings[0]).append(this.aliasInFile).append('\'').append('}').toString();
    }
}
