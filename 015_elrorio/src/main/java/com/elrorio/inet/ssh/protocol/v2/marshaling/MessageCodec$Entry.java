package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.Preconditions;
import com.elrorio.util.PublicApi;
import com.elrorio.util.io.Codec;

import java.util.Arrays;

@PublicApi
public class MessageCodec$Entry {

    public final int                        messageCode;

    public final Codec<Message>       codec;

    public final Class[]                    messageClasses;

    private static final String[] strings;

    static {
        strings = new String[]{decode(""), decode(""), decode("")};
    }

    // строки хранятся зашифрованными XOR с пятибайтовым ключом
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public MessageCodec$Entry(int messageCode, Codec<Message> codec, Class... messageClasses) {
        this.messageCode = messageCode;
        Preconditions.checkNotNull(messageClasses);
        this.messageClasses = messageClasses;
        Preconditions.checkNotNull(codec);
        this.codec = codec;
    }

    @Override
    public String toString() {
        return strings[0] + messageCode + strings[1] + codec + strings[2] + Arrays.toString(messageClasses) + '}';
    }
}
