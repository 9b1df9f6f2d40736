package com.elrorio.inet.scp.handlers;

import com.elrorio.inet.scp.ClientSession;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.scp.messages.OkMessage;
import com.elrorio.util.c;

import java.io.IOException;

public abstract class MessageHandler {

    private static String errorText = decode("");

    protected static final Message STATUS_OK = new OkMessage();

    public static boolean a;

    public abstract Class getMessageClass();

    public abstract void handleMessage(Message message, ClientSession clientSession) throws IOException;

    protected void assertSupported(Message message) {
        c.a(message.getClass(), this.getMessageClass(), errorText);
    }

    /**
     * XOR-decodes an embedded string.
     */
    private static String decode(String text) {
        int[] key = {108, 14, 22, 119, 70};
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }
}
