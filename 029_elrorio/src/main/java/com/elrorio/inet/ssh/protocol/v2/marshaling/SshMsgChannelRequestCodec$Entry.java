package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.util.Preconditions;

import java.util.Arrays;

public class SshMsgChannelRequestCodec$Entry {

    public final String requestType;
    public final SshMsgChannelRequestCodec$RequestCodec codec;
    public final Class[] messageClasses;
    private static final String[] strings;

    // Encrypted string table: every chunk after the first is preceded by its length
    static {
        String[] decoded = new String[3];
        int count = 0;
        String blob = "";
        int index = 0;
        int chunkLength = 17;
        while (true) {
            decoded[count++] = decrypt(blob.substring(index, index + chunkLength), 64);
            index += chunkLength;
            if (index >= blob.length()) {
                break;
            }
            chunkLength = blob.charAt(index);
            index++;
        }
        strings = decoded;
    }

    private static String decrypt(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 3;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 41;
                    break;
                case 4:
                    mask = 33;
                    break;
                case 5:
                    mask = 103;
                    break;
                default:
                    mask = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public SshMsgChannelRequestCodec$Entry(String requestType, SshMsgChannelRequestCodec$RequestCodec codec, Class... messageClasses) {
        Preconditions.checkNotNull((Object) requestType);
        this.requestType = requestType;
        Preconditions.checkNotNull(codec);
        this.codec = codec;
        Preconditions.checkNotNull(messageClasses);
        this.messageClasses = messageClasses;
    }

    @Override
    public String toString() {
        return strings[1] + requestType + '\'' +
                strings[2] + codec +
                strings[0] + Arrays.toString(messageClasses) +
                '}';
    }

}
