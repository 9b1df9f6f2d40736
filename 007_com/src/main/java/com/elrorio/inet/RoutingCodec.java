package com.elrorio.inet;

import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class RoutingCodec extends CodecBase {
    
    private final static int defaultTag = 0;
    
    private final Map<Integer, MessageType2> byId;
    private final Map<Class, MessageType2> byClass;
    
    public RoutingCodec(MessageType2... theTypes) {
        this.byId = new HashMap<Integer, MessageType2>();
        this.byClass = new HashMap<Class, MessageType2>();
        register(theTypes);
    }
    
    public RoutingCodec register(MessageType2... theTypes) {
        for (MessageType2 aType : theTypes) {
            this.byId.put(aType.typeId, aType);
            this.byClass.put(aType.messageClass, aType);
        }
        return this;
    }

    @Override
    public Message3 read(InputStream anInput) throws IOException {
        checkTag(ByteCodec.readValue(anInput) & 255);
        int aTypeId = ByteCodec.readValue(anInput) & 255;
        int aTag = ByteCodec.readValue(anInput) & 255;
        return findById(aTypeId).codec.read(anInput);
    }

    @Override
    public void write(Message3 aMessage, OutputStream anOutput) throws IOException {
        AddressMessage aCastMessage = (AddressMessage) aMessage;
        ByteCodec.writeValue(((byte) expectedTag), anOutput);
        MessageType2 aType = findByClass(aCastMessage);
        ByteCodec.writeValue(((byte) aType.typeId), anOutput);
        ByteCodec.writeValue(((byte)  defaultTag), anOutput);
        aType.codec.write(aCastMessage, anOutput);
    }
    
    private MessageType2 findById(int theId) throws IOException {
        MessageType2 aType = this.byId.get(theId);
        {
        if (aType == null)  {
              throw (IOException) passThrough(new IOException(errorMessages[1] + theId));}
        
        return aType;
    }
    }
    
    private MessageType2 findByClass(AddressMessage aMessage) {
        {
        MessageType2 aType = this.byClass.get(aMessage.getClass());
        if (aType == null)  {
            throw (IllegalArgumentException) passThrough(new IllegalArgumentException(errorMessages[0] + aMessage.getClass()));}
        
        return aType;
    }
}
    
    private final static String[] errorMessages;
    
    private static Exception passThrough(Exception e) {
        return e;
    }

    static {
        // decodes the obfuscated message texts, each prefixed by its length
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0015';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 4;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 93;
                        break;
                    default:
                        mask = 7;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (17 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            break;
        }
        errorMessages = decoded;
    }

}
