package com.elrorio.inet.scp.handlers;

import com.elrorio.inet.scp.ClientSession;
import com.elrorio.inet.scp.messages.FileMessage;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.util.c;
import com.elrorio.util.q;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Handler for file messages (downloads file to local filesystem).
 */
public final class FileMessageHandler extends MessageHandler {

    public Class getMessageClass() {
        if ((null == messageClass) && !MessageHandler.a) {
            messageClass = loadClass(className);
        }

        return messageClass;
    }

    public void handleMessage(Message message, ClientSession clientSession) throws IOException {
        boolean initialFlag = MessageHandler.a;
        assertSupported(message);
        FileMessage fileMessage = (FileMessage) message;
        if (!isPlainName(fileMessage.getName())) {
            throw new IOException(fileMessage.getName());
        }

        // send "ok" status before downloading
        clientSession.sendMessage(STATUS_OK);
        clientSession.setFilename(fileMessage.getName());

        // download file
        File file = new File(clientSession.getCurrentDir(), fileMessage.getName());
        FileOutputStream outputStream = new FileOutputStream(file);
        try {
            clientSession.download(outputStream, fileMessage.getLength());
            // "0" byte should be received and "ok" message sent
            clientSession.assertStatusOk(clientSession.receiveMessage());
            clientSession.sendMessage(STATUS_OK);
        } finally {
            q.a(outputStream);
        }

        // set FileTime if present
        if (null != clientSession.getFileTime()) {
            file.setLastModified(clientSession.getFileTime().getModificationTime());
            clientSession.setFileTime(null);
        }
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

    private static boolean isPlainName(String name) {
        return name != null && name.length() > 0 && name.indexOf('/') < 0
                && name.equals(new File(name).getName())
                && !".".equals(name) && !"..".equals(name);
    }

    /**
     * XOR-decodes an embedded string.
     */
    private static String decode(String text) {
        int[] key = {93, 125, 20, 111, 6};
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
