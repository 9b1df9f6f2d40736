package com.elrorio.inet.scp.assemblers;

import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.scp.messages.OkMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class OkMessageAssembler extends MessageAssembler {

    private static final byte MESSAGE_CODE = 0;

    /**
     * Name of the supported message class.
     */
    private static String className = decode("");

    private static final OkMessage OK_MESSAGE = new OkMessage();

    public byte getMessageCode() {
        return MESSAGE_CODE;
    }

    public Class getMessageClass() {
        if ((null == messageClass) && !MessageAssembler.a) {
            messageClass = loadClass(className);
        }

        return messageClass;
    }

    public Message restoreMessage(InputStream inputStream) {
        return OK_MESSAGE;
    }

    public void storeMessage(Message message, OutputStream outputStream) throws IOException {
        assertSupported(message);
        outputStream.write(MESSAGE_CODE);
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * XOR-decodes an embedded string.
     */
    private static String decode(String text) {
        int[] key = {75, 106, 56, 64, 5};
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }

    /**
     * Cache for the loaded message class.
     */
    static Class messageClass;
}
