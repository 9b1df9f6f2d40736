package com.elrorio.inet.ftp;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

import java.util.Arrays;

public class CodecBinding {

    public final String name;
    public final DataCodec<FtpMessage> codec;
    public final Class[] types;

    private static final String[] strings;
    // Decodes the string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String s = "";
        int length = "".length();
        char chunkLength = '\r';
        int position = -1;
        while (true) {
            ++position;
            char[] data = s.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 32;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 13;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                data[index] = (char)(data[index] ^ (126 ^ mask));
                index++;
            } while (index < data.length);
            decoded[count++] = new String(data).intern();
            if ((position += chunkLength) < length) {
                chunkLength = s.charAt(position);
                continue;
            }
            strings = decoded;
            break;
        }
    }

    public CodecBinding(String name, DataCodec<FtpMessage> codec, Class ... types) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(codec);
        this.codec = codec;
        Parameters.assertNotNull(types);
        this.types = types;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[0]).append(this.name).append('\'');
        sb.append(strings[1]).append(this.codec);
        sb.append(strings[2]).append(Arrays.toString(this.types));
        sb.append('}');
        return sb.toString();
    }
}
