package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

public class MessageType3 {
    public final int id;
    public final Class messageClass;
    public final DataCodec<TftpPacket> codec;

    //EFFECTS: initializes the type id, the message class and its codec.
    public MessageType3(int id, Class messageClass, DataCodec<TftpPacket> codec) {
        this.id = id;

        Parameters.assertNotNull(messageClass);
        this.messageClass = messageClass;

        Parameters.assertNotNull(codec);
        this.codec = codec;
    }

    //EFFECTS: output the string representation
    @Override
    public String toString() {
        getCachedLabels();
        String result = new StringBuilder()
                .append(labels[1])
                .append(id)
                .append(labels[2])
                .append(messageClass)
                .append(labels[0])
                .append(codec)
                .append('}')
                .toString();
        if (Parameters.getState() == null) {
            setCachedLabels(new String[4]);
        }
        return result;

    }


    // constants
    // -----------------------------------------------------------------------
    private static String[] cachedLabels;
    private final static String[] labels;

    public static void setCachedLabels(String[] cachedLabels) {
        MessageType3.cachedLabels = cachedLabels;
    }

    public static String[] getCachedLabels() {
        return cachedLabels;
    }

    static {
        String[] decoded = new String[3];
        String labelString = "";
        int len = labelString.length();
        setCachedLabels(new String[5]);
        int count = 0;
        int step = 8;
        int pos = -1;
        while (true) {
            pos++;
            char[] buf = labelString.substring(pos, pos + step).toCharArray();
            int i = 0;
            do {
                //decode label
                buf[i] = (char) (buf[i] ^ (12 ^ (i % 7 == 0 ? 50 :
                        i % 7 == 1 ? 63 :
                                i % 7 == 2 ? 96 :
                                        i % 7 == 3 ? 96 :
                                                i % 7 == 4 ? 96 :
                                                        i % 7 == 5 ? 61 :
                                                                29)));
                i++;
            } while (i < buf.length);
            String label = new String(buf).intern();
            decoded[count++] = label;
            pos += step;
            if (pos >= len) break; // done
            step = labelString.charAt(pos);
        }
        labels = decoded;
    }
}
