package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class MessageCodec3 implements DataCodec<TftpPacket> {

    private final Map<Integer, MessageType3> byId = new HashMap<>();
    private final Map<Class, MessageType3> byClass = new HashMap<>();

    //REQUIRES: messageType != null
    //EFFECTS: initializes mapping between classes and their ids.
    public MessageCodec3(MessageType3... messageType) {
        register(messageType);
    }

    //MODIFIES: this
    //EFFECTS: registers the passed in message types.
    public MessageCodec3 register(MessageType3... messageType) {
        for (MessageType3 type : messageType) {
            byId.put(type.id, type);
            byClass.put(type.messageClass, type);
        }
        return this;
    }

    //REQUIRES: inputStream != null
    //EFFECTS: creates new TftpPacket from the passed in inputStream reads in the first two bytes of the stream,
    //         looksup the associated TftpPacket id and passes the rest of the stream with the class id to the
    //         appropriate codec. Returns the new packet, or an UnknownMessage for an unregistered id.
    @Override
    public TftpPacket read(InputStream inputStream) throws IOException {
        int id = ShortCodec.readBigEndianValue(inputStream) & 0xFFFF;
        MessageType3 type = findById(id);

        return type == null ? new UnknownMessage(id) : type.codec.read(inputStream);
    }

    //MODIFIES: stream
    //EFFECTS: uses appropriate MessageType to write out the TftpPacket to the passed in stream.
    //The id is written out as a two byte number, the codec writes out the data and the stream is flushed.
    @Override
    public void write(TftpPacket message, OutputStream stream) throws IOException {
        MessageType3 type = findByMessage(message);
        ShortCodec.writeBigEndianValue((short) type.id, stream);
        type.codec.write(message, stream);
        stream.flush();
    }

    //REQUIRES: id >= 0
    //EFFECTS returns the appropriate MessageType
    private MessageType3 findById(int id) {
        return byId.get(id);
    }

    //REQUIRES: inputStream != null
    //EFFECTS: Returns the message type from the codecs list.
    //if no message type is found a run-time exception (IllegalArgumentException) is thrown
    private MessageType3 findByMessage(TftpPacket inputStream) {
        MessageType3 type = byClass.get(inputStream.getClass());
        if (type == null) {
            throw new IllegalArgumentException(String.format(unknownTypeFormat, inputStream.getClass()));
        }

        return type;
    }

    // decodes an obfuscated string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 77;
                    break;
                case 4:
                    key = 108;
                    break;
                case 5:
                    key = 14;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (20 ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }


    //constants for the error messages
    //---------------------------------------------------------------
    private static final String unknownTypeFormat = decode("");
}
