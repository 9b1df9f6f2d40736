package com.elrorio.inet;

import com.elrorio.MessageConnection;

import java.io.InputStream;
import java.util.Arrays;

public class ChannelRequest extends Request<ChannelRequestVisitor> {
    private static final String[] labels;

    public ChannelRequest(final String user, final String host, final RadixValue[] thicknessControl, final InputStream uuid) {
        super(host, user, thicknessControl, uuid);
    }

    @Override
    public void accept(final ChannelRequestVisitor annotationsV, final MessageConnection<IntArrayHolder> circle) {
        annotationsV.visit(this, circle);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(ChannelRequest.labels[2]).append(this.url).append('\'').append(ChannelRequest.labels[3]).append(this.name).append('\'').append(ChannelRequest.labels[0]).append(Arrays.toString(this.headers)).append(ChannelRequest.labels[1]).append(this.body).append('}').toString();
    }

    // Decodes the obfuscated labels used by toString.
    static {
        final String[] decoded = new String[4];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\n';
        int position = -1;
        outer:
        while (true) {
            int key = 53;
            ++position;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                final String value = decodeString(key, decodeKey(chunk));
                switch (stage) {
                    case 0: {
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        break outer;
                    }
                    default: {
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0013';
                        position = -1;
                        break;
                    }
                }
                key = 93;
                ++position;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        labels = decoded;
    }

    private static char[] decodeKey(String str) {
        char[] array = str.toCharArray();
        if (array.length < 2) {
            array[0] = (char) (array[0] ^ 86);
        }
        return array;
    }

    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            chars[index] = (char) (chars[index] ^ (key ^ (index % 7 != 0 ? index % 7 != 1 ? index % 7 != 2 ? index % 7 != 3 ? index % 7 != 4 ? index % 7 != 5 ? 86 : 90 : 90 : 63 : 61 : 65 : 20)));
            index++;
        }
        return new String(chars).intern();
    }
}
