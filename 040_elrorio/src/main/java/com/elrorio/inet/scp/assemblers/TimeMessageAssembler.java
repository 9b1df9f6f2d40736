package com.elrorio.inet.scp.assemblers;

import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.scp.messages.TimeMessage;
import com.elrorio.util.c;
import com.elrorio.util.v;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class TimeMessageAssembler extends MessageAssembler {

    private static final byte MESSAGE_CODE = 'T';
    private static final int MILLIS_PER_SECOND = 1000;

    public byte getMessageCode() {
        return MESSAGE_CODE;
    }

    public Class getMessageClass() {
        if ((null == messageClass) && !MessageAssembler.a) {
            messageClass = loadClass(strings[1]);
        }

        return messageClass;
    }

    public Message restoreMessage(InputStream inputStream) throws IOException {
        String message = readMessageLine(inputStream);
        String[] parts = v.a(message, " ", false);

        long modificationTime = Long.parseLong(parts[0]) * MILLIS_PER_SECOND;
        // skip micro seconds of modification time
        long accessTime = Long.parseLong(parts[2]) * MILLIS_PER_SECOND;

        return new TimeMessage(modificationTime, accessTime);
    }

    public void storeMessage(Message message, OutputStream outputStream) throws IOException {
        boolean initialFlag = MessageAssembler.a;
        assertSupported(message);

        StringBuffer buffer = new StringBuffer();
        buffer.append('T');
        buffer.append(((TimeMessage) message).getModificationTime() / MILLIS_PER_SECOND);
        buffer.append(" ");
        buffer.append("0");
        buffer.append(" ");
        buffer.append(((TimeMessage) message).getAccessTime() / MILLIS_PER_SECOND);
        buffer.append(" ");
        buffer.append("0");
        buffer.append('\n');

        byte[] bytes = buffer.toString().getBytes(strings[0]);
        outputStream.write(bytes);
        if (initialFlag) {
            c.a = !c.a;
        }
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
        int[] key = {14, 74, 61, 73, 19};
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

    /**
     * Charset name and message class name.
     */
    private static String[] strings = new String[]{
            decode(""),
            decode("")
    };
}
