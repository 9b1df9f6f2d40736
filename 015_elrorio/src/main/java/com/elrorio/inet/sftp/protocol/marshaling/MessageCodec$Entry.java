/*
 * Binds one SFTP message code to the codec that reads and writes the message body, and to the
 * message classes sent under that code. MessageCodec indexes each entry both ways: by code when
 * reading a frame and by class when writing one. Several classes can therefore share one code and
 * one codec.
 */
package com.elrorio.inet.sftp.protocol.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.io.Codec;
import com.elrorio.util.Preconditions;

import java.util.Arrays;

public class MessageCodec$Entry {

    public final int messageCode;
    public final Codec<Message> codec;
    /**
     * Each class listed here maps back to this entry when writing; the varargs array is kept as
     * passed rather than copied.
     */
    public final Class[] messageClasses;

    private static final String[] STR;

    // the strings are stored XOR-encoded and decoded when the class loads
    static {
        String[] encoded = {"", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // Each character is XORed with a key chosen by its position modulo 5, so positions
                // 0, 5 and 10 all use the same key.
                switch (pos % 5) {
                    case 0:
                        key = 39;
                        break;
                    case 1:
                        key = 40;
                        break;
                    case 2:
                        key = 7;
                        break;
                    case 3:
                        key = 15;
                        break;
                    default:
                        key = 86;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Interning lets equal decoded strings share one instance.
            decoded[index] = new String(chars).intern();
        }
        STR = decoded;
    }

    /**
     * A null codec or class array is rejected, but messageCode is not range-checked here, although
     * MessageCodec writes only its low eight bits.
     */
    public MessageCodec$Entry(int messageCode, Codec<Message> codec, Class... messageClasses) {
        this.messageCode = messageCode;
        Preconditions.checkNotNull(messageClasses);
        this.messageClasses = messageClasses;
        Preconditions.checkNotNull(codec);
        this.codec = codec;
    }

    @Override
    public String toString() {
        return STR[1] + messageCode + STR[0] + codec + STR[2]
                + Arrays.toString(messageClasses) + '}';
    }
}
