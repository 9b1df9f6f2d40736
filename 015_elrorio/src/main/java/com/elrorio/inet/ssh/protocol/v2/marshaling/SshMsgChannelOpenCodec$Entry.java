package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.util.Preconditions;

import java.util.Arrays;

public class SshMsgChannelOpenCodec$Entry {

    public final String channelType;
    public final SshMsgChannelOpenCodec$TypeCodec codec;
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
                        mask = 17;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 64;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    default:
                        mask = 2;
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
        final StringBuilder sb = new StringBuilder(strings[0]);
        sb.append(channelType).append('\'');
        sb.append(strings[2]).append(codec);
        sb.append(strings[1]).append(Arrays.toString(messageClasses));
        sb.append('}');
        return sb.toString();
    }
}
