/*
 * Base type for handlers that each act on one SCP message class. A subclass reports its class
 * through getMessageClass and does its work in handleMessage, which receives the message and the
 * ClientSession it came on. assertSupported lets a subclass check first that the message's runtime
 * class matches the one it reports.
 */
package com.elrorio.inet.scp.handlers;

import com.elrorio.inet.scp.ClientSession;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.scp.messages.OkMessage;
import com.elrorio.util.Assert;

import java.io.IOException;

/**
 * The abstract base class for all scp message handlers.
 */
public abstract class MessageHandler {

    /**
     * One OkMessage instance that every handler sends as its acknowledgement. It is shared across
     * all handlers and sessions.
     */
    protected static final Message STATUS_OK = new OkMessage();

    public static int a;

    private static final String TEXT = decode("");

    public abstract Class getMessageClass();

    public abstract void handleMessage(Message message, ClientSession session) throws IOException;

    protected void assertSupported(Message message) {
        // Compares Class objects directly rather than using instanceof, so a subclass of the
        // expected message class does not match. TEXT is passed along as the failure text.
        Assert.areEqual(message.getClass(), getMessageClass(), TEXT);
    }

    // XOR with a key that repeats every five characters
    private static String decode(String encoded) {
        // XORs each character with the key chosen by index mod 5, then interns the result.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
