package com.elrorio.inet.mft.operation;

import com.elrorio.inet.Service;
import com.elrorio.util.Parameters;

import java.nio.file.Path;

public class PathTarget implements ConfigReader {
    public final Service service;
    public final Path path;

    public PathTarget(Service service, Path path) {
        Parameters.assertNotNull(service);
        this.service = service;
        Parameters.assertNotNull(path);
        this.path = path;
    }

    @Override
    public String toString() {
        NamedTarget.getTable();
        StringBuilder builder = new StringBuilder();
        String result = builder
            .append(messages[1])
            .append(service)
            .append(messages[0])
            .append(path)
            .append('}')
            .toString();
        if (!Parameters.isActive()) {
            NamedTarget.setTable(new String[4]);
        }
        return result;
    }

    private static final String[] messages;

    static {
        // decodes the message table
        String[] strArray = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0007';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 117;
                        break;
                    case 4:
                        mask = 95;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (126 ^ mask));
                index++;
            } while (index < chars.length);
            strArray[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        messages = strArray;
    }
}
