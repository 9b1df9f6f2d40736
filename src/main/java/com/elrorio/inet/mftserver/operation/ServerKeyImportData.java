package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;

@ComponentAnnotation
public class ServerKeyImportData {

    public final String name;
	public final String filePassword;
    public final String aliasInFile;
    public final String keyPassword;
    public final String domain;
    private static final String[] TO_STRING_PARTS;

    // decodes the text fragments used by toString
    static {
        String[] parts = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u001b';
        int position = -1;
        int key = 33;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 88;
                        break;
                    case 1:
                        mask = 106;
                        break;
                    case 2:
                        mask = 113;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    case 4:
                        mask = 16;
                        break;
                    case 5:
                        mask = 116;
                        break;
                    default:
                        mask = 119;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            parts[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        TO_STRING_PARTS = parts;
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
        StringBuilder builder = new StringBuilder();
        String[] parts = TO_STRING_PARTS;
        return builder.append(parts[0]).append(name).append('\'').append(parts[1]).append(aliasInFile).append('\'').append(parts[2])
                .append(domain).append('\'').append('}').toString();
    }

}
