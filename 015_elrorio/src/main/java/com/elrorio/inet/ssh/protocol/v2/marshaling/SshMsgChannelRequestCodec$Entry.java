package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.util.Preconditions;

import java.util.Arrays;

public class SshMsgChannelRequestCodec$Entry {

    public final String requestType;
    public final SshMsgChannelRequestCodec$RequestCodec codec;
    public final Class[] messageClasses;
    private static final String[] strings;

    // Decodes the masked text table used by toString.
    static {
        String[] table = new String[3];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int step = -1;
        while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            for (int pos = 0; length > pos; pos++) {
                char c = chars[pos];
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 110;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 103;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    default:
                        mask = 100;
                        break;
                }
                chars[pos] = (char) (c ^ mask);
            }
            String decoded = new String(chars).intern();
            switch (current) {
                case 0:
                    target[index] = decoded;
                    target = table;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;
                case 1:
                    target[index] = decoded;
                    strings = table;
                    break;
                default:
                    target[index] = decoded;
                    target = table;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }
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
        final StringBuilder sb = new StringBuilder(strings[2]);
        sb.append(requestType).append('\'');
        sb.append(strings[1]).append(codec);
        sb.append(strings[0]).append(Arrays.toString(messageClasses));
        sb.append('}');
        return sb.toString();
    }
}
