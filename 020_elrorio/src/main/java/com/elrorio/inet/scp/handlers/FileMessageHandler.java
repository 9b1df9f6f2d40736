/*
 * Receives one file in an SCP session. It checks the name, acknowledges, records the name on the
 * session and streams the announced number of bytes into that name in the session's current
 * directory. It then checks the peer's status and acknowledges again. If a TimeMessage was stored
 * on the session earlier, its modification time is applied to the new file and then cleared, so
 * one time record affects only the next file that succeeds.
 */
package com.elrorio.inet.scp.handlers;

import com.elrorio.inet.scp.ClientSession;
import com.elrorio.inet.scp.messages.FileMessage;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.util.j;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Handles <code>FileMessage</code> objects.
 */
public final class FileMessageHandler extends MessageHandler {

    static Class messageClass;

    private static final String STRING = decode("");

    public Class getMessageClass() {
        if (messageClass == null) {
            messageClass = loadClass(STRING);
        }
        return messageClass;
    }

    public void handleMessage(Message message, ClientSession session) throws IOException {
        assertSupported(message);

        FileMessage msg = (FileMessage) message;
        // The name is checked before anything is sent or created, so a bad name gets an
        // IOException and no OK.
        assertValidName(msg.getName());

        session.sendMessage(STATUS_OK);

        session.setFilename(msg.getName());

        File file = new File(session.getCurrentDir(), msg.getName());
        // Opening the stream creates or truncates the file. This happens after OK was sent, so a
        // failure here reaches the caller after the acknowledgement.
        FileOutputStream out = new FileOutputStream(file);

        try {
            // Copies msg.getLength() bytes. The peer's following message then goes through
            // assertStatusOk before the second OK is sent.
            session.download(out, msg.getLength());
            session.assertStatusOk(session.receiveMessage());

            session.sendMessage(STATUS_OK);

        } finally {
            // Sits in finally so that j.a gets the stream whether or not the transfer threw.
            j.a(out);
        }

        // Runs only after the try block finished without throwing. On failure the stored time
        // stays on the session.
        if (session.getFileTime() != null) {
            file.setLastModified(session.getFileTime().getModificationTime());
            session.setFileTime(null);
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
     * Rejects null, empty, "." and "..", and any name containing '/' or the platform separator, so
     * the name cannot point outside the current directory through separators or dot entries.
     */
    private static void assertValidName(String name) throws IOException {
        if (name == null || name.length() == 0 || name.equals(".") || name.equals("..")
                || name.indexOf('/') >= 0 || name.indexOf(File.separatorChar) >= 0) {
            throw new IOException("Invalid file name: " + name);
        }
    }

    // XOR with a key that repeats every five characters
    private static String decode(String encoded) {
        // Each character is XORed with the key chosen by its index mod 5. The result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
