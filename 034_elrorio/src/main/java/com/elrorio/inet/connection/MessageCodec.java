package com.elrorio.inet.connection;

import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MessageCodec {
    private static final int NO_TYPE = 0;
    private Map handlersById;
    private Map handlersByType;

    private static final String ASSERT_MESSAGE = decryptString(toXorChars(""));

    public MessageCodec(MessageHandler[] handlerArray) {
        int breakFlag = Constants.breakFlag;
        Assert.notNull(handlerArray);
        handlersById = new HashMap();
        handlersByType = new HashMap();
        for (int i = 0; i < handlerArray.length; i++) {
            MessageHandler handler = handlerArray[i];
            handlersById.put(new Integer(handler.getTypeId()), handler);
            handlersByType.put(handler.getMessageClass(), handler);
            if (breakFlag != 0) {
                break;
            }
        }
    }

    public MessageHandler[] getHandlers() {
        Collection handlerCollection = handlersById.values();
        return (MessageHandler[]) handlerCollection.toArray(new MessageHandler[handlerCollection.size()]);
    }

    public byte[] encode(Message[] messageArray) {
        int breakFlag = Constants.breakFlag;
        ByteArrayOutputStream byteArrayOutput = new ByteArrayOutputStream();
        try {
            for (int j = 0; j < messageArray.length; j++) {
                Message message = messageArray[j];
                MessageHandler handler = (MessageHandler) handlersByType.get(message.getClass());
                Assert.isTrue(handler != null, ASSERT_MESSAGE);
                handler.write(message, byteArrayOutput);
                if (breakFlag != 0) {
                    break;
                }
            }
            // a zero byte terminates the encoded list
            byteArrayOutput.write(NO_TYPE);
            return byteArrayOutput.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public Message[] decode(byte[] input) {
        int breakFlag = Constants.breakFlag;
        ByteArrayInputStream byteArrayInput = new ByteArrayInputStream(input);
        List messageList = new ArrayList();
        try {
            int messageByte;
            // read type ids until end of input or the zero terminator
            while ((messageByte = byteArrayInput.read()) != -1 && messageByte != NO_TYPE) {
                MessageHandler handler = (MessageHandler) handlersById.get(new Integer(messageByte));
                Assert.isTrue(handler != null, ASSERT_MESSAGE);
                messageList.add(handler.read(byteArrayInput));
                if (breakFlag != 0) {
                    break;
                }
            }
            return (Message[]) messageList.toArray(new Message[messageList.size()]);
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    private static char[] toXorChars(String input) {
        char[] charArray = input.toCharArray();
        if (charArray.length < 2)
            charArray[0] ^= 0x5B;
        return charArray;
    }
    private static String decryptString(char[] charArray) {
        for(int i = 0, length = charArray.length; i < length; i++)
            charArray[i] ^= ((i % 5) == 0 ? 4 : ((i % 5) == 1 ? 74 : ((i % 5) == 2 ? 41 : ((i % 5) == 3 ? 50 : 91))));
        return (new String(charArray)).intern();
    }
}
