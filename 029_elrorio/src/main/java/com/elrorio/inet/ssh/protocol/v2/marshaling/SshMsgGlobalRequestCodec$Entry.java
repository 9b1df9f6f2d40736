package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.util.Preconditions;

import java.util.Arrays;

public class SshMsgGlobalRequestCodec$Entry {

    public final String requestName;

    public final SshMsgGlobalRequestCodec$RequestCodec codec;

    public final Class[] messageClasses;

    private static final String[] STRINGS;

    // Decodes the packed string constants used by this class.
    static {
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 8;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 59;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 61;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (107 ^ mask));
            }
            strings[count++] = new String(chars).intern();
            pos += partLength;
            if (pos >= packedLength)
                break;
            partLength = packed.charAt(pos);
        }
        STRINGS = strings;
    }

    public SshMsgGlobalRequestCodec$Entry(String requestName, SshMsgGlobalRequestCodec$RequestCodec codec,
            Class... messageClasses) {
        Preconditions.checkNotNull(requestName);
        this.requestName = requestName;
        Preconditions.checkNotNull(codec);
        this.codec = codec;
        Preconditions.checkNotNull(messageClasses);
        this.messageClasses = messageClasses;
    }


    @Override
    public String toString() {
        return STRINGS[2] +
                requestName + '\'' +
                STRINGS[0] + codec +
                STRINGS[1] + Arrays.toString(messageClasses) +
                '}';
    }

}
