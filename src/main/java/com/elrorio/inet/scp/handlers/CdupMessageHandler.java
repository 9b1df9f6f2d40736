/*
 * Moves an SCP session up one directory. After the class check, it replaces the session's current
 * directory with that directory's parent and then acknowledges with the shared OK message. The
 * handled message class is loaded by name on first request and kept in a static field.
 */
package com.elrorio.inet.scp.handlers;

import com.elrorio.inet.scp.ClientSession;
import com.elrorio.inet.scp.messages.Message;

import java.io.IOException;

/**
 * Handles <code>CdupMessage</code> objects.
 */
public final class CdupMessageHandler extends MessageHandler {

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
        // getParentFile returns null when the path has no parent part, for example "/" or a bare
        // "work". That null is stored on the session as it is.
        session.setCurrentDir(session.getCurrentDir().getParentFile());
        
        // OK is sent only after the directory change, so the acknowledgement reflects the new
        // state.
        session.sendMessage(STATUS_OK);
    }

    /**
     * Turns ClassNotFoundException into the unchecked NoClassDefFoundError.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // XOR with a key that repeats every five characters
    private static String decode(String encoded) {
        // The same XOR loop both encodes and decodes, and the output is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
