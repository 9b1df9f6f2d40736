package com.elrorio.inet.scp.handlers;

import com.elrorio.inet.scp.ClientSession;
import com.elrorio.inet.scp.messages.DirectoryMessage;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.util.c;

import java.io.File;
import java.io.IOException;

/**
 * Handler for directory messages (creates new directory).
 */
public final class DirectoryMessageHandler extends MessageHandler {

    public Class getMessageClass() {
        if ((null == messageClass) && !MessageHandler.a) {
            messageClass = loadClass(strings[0]);
        }

        return messageClass;
    }

    public void handleMessage(Message message, ClientSession clientSession) throws IOException {
        boolean initialFlag = MessageHandler.a;
        assertSupported(message);

        String dirName = ((DirectoryMessage) message).getName();
        if (!isPlainName(dirName)) {
            throw new IOException(strings[1]);
        }
        File newDir = new File(clientSession.getCurrentDir(), dirName);
        if (newDir.isFile()) {
            throw new IOException(strings[1]);
        }
        if (!newDir.exists() && !newDir.mkdir()) {
            throw new IOException(strings[1]);
        }

        // set FileTime if present
        if (null != clientSession.getFileTime()) {
            newDir.setLastModified(clientSession.getFileTime().getModificationTime());
            clientSession.setFileTime(null);
        }

        clientSession.setCurrentDir(newDir);
        clientSession.sendMessage(STATUS_OK);
        if (c.a) {
            MessageHandler.a = !initialFlag;
        }
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static boolean isPlainName(String name) {
        return name != null && name.length() > 0 && name.indexOf('/') < 0
                && name.equals(new File(name).getName())
                && !".".equals(name) && !"..".equals(name);
    }

    /**
     * XOR-decodes an embedded string.
     */
    private static String decode(String text) {
        int[] key = {11, 108, 124, 113, 45};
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
     * Message class name and error text.
     */
    private static String[] strings = new String[]{
            decode(""),
            decode("")
    };
}
