package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * {@link DataCodec} implementation that dispatches to a proper codec by message id or message type and
 * represent a message identification number. Each message is prefixed with its id. The received id is
 * read and used to determine the appropriate decoder. If none is found - an instance of {@link UnknownMessage2}
 * is returned. On message encoding the id obtained from the input message inspection is written first.
 * <p>
 * Codec instances should be registered with the {@link #register} method. The {@link #register}
 * and {@link #read} methods are generally not designed to be thread safe.
 */
public class MessageDispatchCodec implements DataCodec<Message4> {

    public MessageDispatchCodec(MessageType2... messages) {
        register(messages);
    }

    public MessageDispatchCodec register(MessageType2... messages) {
        for (MessageType2 message : messages) {
            codecsById.put(message.messageId, message);
            codecsByClass.put(message.messageClass, message);
        }

        return this;
    }

    @Override
    public Message4 read(InputStream is) throws IOException {
        int messageId = ShortCodec.readBigEndianValue(is) & 0xFFFF;
        MessageType2 type = findCodec(messageId);

        return (type != null) ? type.codec.read(is) : new UnknownMessage2(messageId);
    }

    @Override
    public void write(Message4 message, OutputStream os) throws IOException {
        MessageType2 type = findCodecFor(message);

        ShortCodec.writeBigEndianValue((short) type.messageId, os);
        type.codec.write(message, os);
        os.flush();
    }

    private MessageType2 findCodec(int messageId) {
        return codecsById.get(messageId);
    }

    private MessageType2 findCodecFor(Message4 message) {
        MessageType2 type = codecsByClass.get(message.getClass());
        if (type == null) {
            throw new IllegalArgumentException(String.format(unknownTypeFormat, message.getClass()));
        }

        return type;
    }

    // Restores an obfuscated string constant.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 20;
                    break;
                case 4:
                    key = 78;
                    break;
                case 5:
                    key = 37;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (103 ^ key));
        }
        return new String(chars).intern();
    }

    private final Map<Integer, MessageType2> codecsById = new HashMap<Integer, MessageType2>();
    private final Map<Class, MessageType2> codecsByClass = new HashMap<Class, MessageType2>();
    private static final String unknownTypeFormat = decode("");
}
