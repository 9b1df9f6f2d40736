package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

@ApplicationMarker
public class ServerKeyImportData {
    public final String name;
    public final String filePassword;
    public final String aliasInFile;
    public final String keyPassword;
    public final String domain;
    private static final String[] STRINGS;

    static {
        // decodes the texts used by toString, stored as length-prefixed parts
        String[] strings = new String[3];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int partLength = 27;
        int position = -1;
        int key = 1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 46;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += partLength;
            if (position >= dataLength) {
                break;
            }
            partLength = data.charAt(position);
        }
        STRINGS = strings;
    }

    public ServerKeyImportData(String name, String filePassword, String aliasInFile, String keyPassword, String domain) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(filePassword);
        this.filePassword = filePassword;
        Parameters.assertNotNull(aliasInFile);
        this.aliasInFile = aliasInFile;
        Parameters.assertNotNull(keyPassword);
        this.keyPassword = keyPassword;
        this.domain = domain;
    }

    @Override
    public String toString() {
        return STRINGS[0] + name + '\'' +
                STRINGS[2] + aliasInFile + '\'' +
                STRINGS[1] + domain + '\'' +
                '}';
    }
}
