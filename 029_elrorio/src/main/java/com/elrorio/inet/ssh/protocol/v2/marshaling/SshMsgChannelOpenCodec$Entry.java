package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.util.Preconditions;

import java.util.Arrays;

public class SshMsgChannelOpenCodec$Entry {

    public final String channelType;
    public final SshMsgChannelOpenCodec$TypeCodec codec;
    public final Class[] messageClasses;
    private static final String[] strings;

    // Encrypted string table: every chunk after the first is preceded by its length
    static {
        String[] decoded = new String[3];
        int count = 0;
        String blob = "";
        int index = 0;
        int chunkLength = 8;
        while (true) {
            decoded[count++] = decrypt(blob.substring(index, index + chunkLength), 15);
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
                    mask = 38;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 36;
                    break;
                case 4:
                    mask = 122;
                    break;
                case 5:
                    mask = 52;
                    break;
                default:
                    mask = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public SshMsgChannelOpenCodec$Entry(String channelType, SshMsgChannelOpenCodec$TypeCodec codec, Class... messageClasses) {
        Preconditions.checkNotNull((Object) channelType);
        this.channelType = channelType;
        Preconditions.checkNotNull(codec);
        this.codec = codec;
        Preconditions.checkNotNull(messageClasses);
        this.messageClasses = messageClasses;
    }

    @Override
    public String toString() {
        return strings[1] + channelType + '\'' +
                strings[0] + codec +
                strings[2] + Arrays.toString(messageClasses) +
                '}';
    }

}
