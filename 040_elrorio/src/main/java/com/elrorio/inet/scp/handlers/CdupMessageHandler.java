package com.elrorio.inet.scp.handlers;

import com.elrorio.inet.scp.ClientSession;
import com.elrorio.inet.scp.messages.Message;

import java.io.IOException;

public final class CdupMessageHandler extends MessageHandler {

    public Class getMessageClass() {
        if ((null == messageClass) && !MessageHandler.a) {
            messageClass = loadClass(className);
        }

        return messageClass;
    }

    public void handleMessage(Message message, ClientSession clientSession) throws IOException {
        assertSupported(message);

        clientSession.setCurrentDir(clientSession.getCurrentDir().getParentFile());
        clientSession.sendMessage(STATUS_OK);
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
        int[] key = {119, 81, 98, 98, 68};
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }

    /**
     * Name of the supported message class.
     */
    private static String className = decode("");

    /**
     * Cache for the loaded message class.
     */
    static Class messageClass;
}
