/*
 * Serializes and restores the quit manager message, which has no body. store only checks that it
 * was handed exactly a QuitMsg and writes nothing to the stream. restore builds a QuitMsg from the
 * session and id its caller supplies, without reading from the stream. Message type 6 and the
 * QuitMsg class tie the two directions together, so the reader must pick this assembler by the
 * same type code the writer used.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class QuitMsg$Assembler implements ManagerMsgAssembler {
    /**
     * Failure text passed to the class check in store; it is built once, when the class loads.
     */
    private static final String mismatchMessage = decodeString(toXorChars(""));
    public int getMessageType() {
        return 6;
    }

    public Class getMessageClass() {
        return QuitMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
        // The check compares the exact runtime class with QuitMsg.class, so a subclass of QuitMsg
        // would not match either.
        Assert.areEqual(getMessageClass(), msg.getClass(), mismatchMessage);
    }

    public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
        return new QuitMsg(session, id);
    }
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length<2) chars[0]^=113;
        return chars;
    }
    // XOR-decodes an obfuscated string constant with a repeating five-value key
    private static String decodeString(char[] encryptedChars) {
        int end = encryptedChars.length;
        char[] chars = encryptedChars;
            for (int i = 0; end > i; ++i) {
                switch (i % 5) {
                    case 0:
                        chars[i] = (char)(chars[i] ^ 56);
                        break;
                    case 1:
                        chars[i] = (char)(chars[i] ^ 120);
                        break;
                    case 2:
                        chars[i] = (char)(chars[i] ^ 6);
                        break;
                    case 3:
                        chars[i] = (char)(chars[i] ^ 82);
                        break;
                    default:
                        chars[i] = (char)(chars[i] ^ 113);
                        break;
                }
            }
            return new String(chars).intern();
    }
}
