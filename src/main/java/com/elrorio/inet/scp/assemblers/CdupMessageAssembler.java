/*
 * Handles a message that carries no data, framed as the code byte followed by a newline.
 * restoreMessage only checks that the newline comes next and returns one shared CdupMessage.
 * storeMessage writes the same two bytes after the class check.
 */
package com.elrorio.inet.scp.assemblers;

import com.elrorio.inet.scp.messages.CdupMessage;
import com.elrorio.inet.scp.messages.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CdupMessageAssembler extends MessageAssembler {

    // Constants -------------------------------------------------------------------

    /**
     * Message type code (command).
     */
    private static final byte CODE = 69;

    /**
     * Message instance.
     */
    private static final CdupMessage MESSAGE = new CdupMessage();


    // MessageAssembler Implementation ---------------------------------------------

    public byte getMessageCode() {
        return CODE;
    }

    static Class messageClass;

    public Class getMessageClass() {
        return messageClass == null
            ? (messageClass = classForName("com.elrorio.inet.scp.messages.CdupMessage"))
            : messageClass;
    }

    public Message restoreMessage(InputStream is) throws IOException {
        int c = is.read();
        // Fails with IOException both at end of stream and on any byte other than the newline.
        if (c == -1 || c != EOL)
            throw new IOException("bad data");
        // Every successful read returns this same instance, never a new one.
        return MESSAGE;
    }

    public void storeMessage(Message m, OutputStream os) throws IOException {
        assertSupported(m);
        // The frame is exactly two bytes: the code, then the newline.
        byte[] bs = new byte[2];
        bs[0] = CODE;
        bs[1] = (byte)EOL;
        os.write(bs);
    }


    // helper methods

    static Class classForName(String name) throws NoClassDefFoundError {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            // Keeps the lookup failure as the cause of the unchecked error.
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
        }
    }
}
